/*
 * Decodes ADTS-framed AAC through Android's MediaCodec. configure2() must run before open(),
 * because open() builds the codec format, including the csd-0 AudioSpecificConfig, from the fields
 * configure2() sets, and returns false without them. Each decode() call queues at most one frame
 * and drains at most one output buffer, so the PCM for a frame may come out on a later call. After
 * release(), open() can be called again.
 */
package com.torsavel.media.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.text.LogMessages;
import com.quatetor.common.log.LogUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AacHardDecoder extends AudioDecoder {
    private MediaCodec codec;

    private byte[] codecConfig = null;
    private int channelCount;
    private int sampleRate;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Reused PCM output that grows to fit a larger output buffer and never shrinks.
     */
    private byte[] pcmBuffer = new byte[10*1024];


    @Override
    public boolean open() {
        if (codecConfig == null) return false;

        final String MIME = "audio/mp4a-latm";

        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, MIME);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(codecConfig));
        try {
            codec = MediaCodec.createDecoderByType(MIME);
            codec.configure(mediaFormat, null, null, 0);
            codec.start();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    public byte[] decode(byte[] aacFrame, int frameLen, int[] decodeLen) {
        // Stays -1 when no PCM is drained this call, yet pcmBuffer is still returned, so callers
        // must check decodeLen[0].
        decodeLen[0] = -1;

        boolean err = false;
        // The timeout is in microseconds: 10 * 1000 = 10 ms.
        int index = codec.dequeueInputBuffer(10 * 1000);
        if (index >= 0) {
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            inputBuffer.clear();
            // An oversized frame is dropped, and the call returns null without draining any
            // output.
            if (frameLen > inputBuffer.capacity()) {
                LogUtil.w("AACHardDecoder", LogMessages.concatStringIntString2("AAC frame too large! frameLen=", frameLen, ", capacity=")
                        .append(inputBuffer.capacity()).toString());
                err = true;
            } else {
                inputBuffer.put(aacFrame, 0, frameLen);
                // Timestamps come from System.nanoTime() converted to microseconds, not from the
                // stream.
                codec.queueInputBuffer(index, 0, frameLen, System.nanoTime()/1000, 0);
            }
        }
        if (err) return null;

        index = codec.dequeueOutputBuffer(bufferInfo, 10 * 1000);
        if (index >= 0) {
            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            if (bufferInfo.size > 0) {
                if (pcmBuffer.length < bufferInfo.size) {
                    pcmBuffer = new byte[bufferInfo.size];
                }
                outputBuffer.position(0);
                outputBuffer.get(pcmBuffer, 0, bufferInfo.size);
                outputBuffer.clear();
                decodeLen[0] = bufferInfo.size;
            }

            codec.releaseOutputBuffer(index, false);
        }
        return pcmBuffer;
    }

    @Override
    public void release() {
        if (codec != null) {
            try {
                // If stop() throws, release() still runs, and codec is cleared.
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            codec = null;
        }
    }

    @Override
    public boolean configure2(int audioObjectType, int sampleRateIndex, int channelCount) {
        byte[] asc = new byte[2];
        // Packs the first 13 bits of an MPEG-4 AudioSpecificConfig: 5 bits of object type, a 4-bit
        // sampling-frequency index split across both bytes, then 4 bits of channel configuration.
        // For example, type 2, index 4 and 2 channels give asc[0] = (2<<3)|(4>>1) = 0x12 and
        // asc[1] = (0<<7)|(2<<3) = 0x10.
        asc[0] = (byte)(((audioObjectType&0x1F)<<3) | ((sampleRateIndex&0x0E)>>1));
        asc[1] = (byte)(((sampleRateIndex&0x01)<<7) | ((channelCount&0x0F)<<3));
        this.codecConfig = asc;
        this.channelCount = channelCount;
        // Indices 13 to 15 map to -1, and indices above 15 throw.
        this.sampleRate = AudioDecoder.sampleRates[sampleRateIndex];
        return true;
    }
}
