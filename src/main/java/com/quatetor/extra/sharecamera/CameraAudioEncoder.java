/*
 * Captures microphone PCM through AudioRecord and hands it to a FrameCallback sink, either as raw
 * PCM chunks or as AAC frames with a 7-byte ADTS header built here. startEncoder4 opens the
 * recorder and, in AAC mode, an AAC MediaCodec encoder. stopEncoder4 tears both down, and
 * restartEncoder2 reopens only the recorder with the saved parameters. Two background threads
 * start in the constructor and run until interruptReaders. One reads PCM and pushes it either into
 * the codec or into a ChunkedWriter. The other drains encoded output. A read/write lock keeps the
 * codec from being released or replaced while either thread is using it.
 */
package com.quatetor.extra.sharecamera;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import app.extra.codec.ChunkedWriter;
import app.text.LogMessages;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.bean.AudioBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

//pcm编码

public class CameraAudioEncoder {
    /**
     * AAC sampling-frequency index table as used in the ADTS header. The position of a rate is its
     * index, so 48000 maps to 3 and 44100 maps to 4. The trailing -1 entries never match a real
     * rate.
     */
    private static final int[] sampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1};
    private int audioFormat;
    private AudioRecord audioRecord;
    private ChunkedWriter aacEncoder;
    private MediaCodec mediaCodec;
    private byte[] audioBuffer;
    private int minBufferSize;
    private int channelCount;
    private int sampleRate;
    private int channelConfig;

    private AtomicBoolean encoding = new AtomicBoolean(false);
    private AtomicBoolean recording = new AtomicBoolean(false);
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Sleep between idle polls of both reader threads. It is 1000 ms while stopped and 10 ms while
     * started, so the idle threads wake rarely.
     */
    private volatile int sleepMillis = 1000;
    /**
     * 0 selects AAC through mediaCodec; 1 selects raw PCM through aacEncoder and pcmListener.
     */
    private int audioType = 0;

    private FrameCallback audioSink;
    private ReaderThread readerThread;
    private AacReaderThread aacReaderThread;
    /**
     * Receives raw PCM chunks from the ChunkedWriter in audioType 1 mode and wraps each one in a
     * pooled AudioBean. A nonzero onFrame result means the sink refused the bean, so it is
     * returned to the pool here; zero means the sink now owns it.
     */
    private ChunkedWriter.ChunkListener pcmListener = new ChunkedWriter.ChunkListener() {
        @Override
        public void onChunk(byte[] data, int start, int lenth) {
            if (audioSink != null) {

                com.quatetor.common.bean.AudioBean audioBean = BeanMemMgr.allocateAudioBean(lenth);
                audioBean.data_len = lenth;
                audioBean.data.put(data, 0, lenth);

                if (audioSink.onFrame(audioBean) != 0) {
                    BeanMemMgr.freeAudioBean(audioBean);
                }

            }
        }
    };

    private class ReaderThread extends Thread {
        @Override
        public void run() {
            setName("ReaderThread1");
            LogUtil.i("CameraAudioEncoder", "ReaderThread.run() enter, name=" + this.getName());
            // A result of 0 means a read was attempted, so the loop goes straight back to the
            // blocking AudioRecord.read, which paces it. Any other result means nothing is open
            // yet, so the thread sleeps sleepMillis.
            while (!Thread.interrupted()) {
                if (readPcmFrame(CameraAudioEncoder.this) == 0) {
                    continue;
                }
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException ie) {
                    // Interruption from interruptReaders during the sleep ends the thread; an
                    // interrupt set while reading is caught by the loop test instead.
                    break;
                }
            }
            LogUtil.i("CameraAudioEncoder", "ReaderThread.run() exit.");
        }
    }

    private class AacReaderThread extends Thread {
        @Override
        public void run() {
            setName("ReaderAacThread");
            LogUtil.i("CameraAudioEncoder", "ReaderAacThread.run() enter, name=" + this.getName());
            while (!Thread.interrupted()) {
                // drainAacOutput returns 0 while encoding, and its 10 ms dequeue wait paces the
                // loop. Otherwise the thread sleeps.
                if (drainAacOutput(CameraAudioEncoder.this) == 0) {
                    continue;
                }
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException ie) {
                    break;
                }
            }
            LogUtil.i("CameraAudioEncoder", "ReaderAacThread.run() exit.");
        }
    }

    /**
     * Returns 1 when no recorder is open and 2 when no ChunkedWriter exists. It returns 0
     * otherwise, including when read returned no data. The recorder and writer are read into
     * locals once, so a concurrent stop that nulls the fields does not affect this pass.
     */
    static int readPcmFrame(CameraAudioEncoder enc) {
        int r = 0;

        do {
            AudioRecord audioRecordTmp = enc.audioRecord;
            if (audioRecordTmp == null) {
                r = 1;
                break;
            }

            int rc = audioRecordTmp.read(enc.audioBuffer, 0, enc.audioBuffer.length);
            if (rc > 0) {
                ChunkedWriter aacEncoderTmp = enc.aacEncoder;
                if (aacEncoderTmp == null) {
                    r = 2;
                    break;
                }

                if (enc.audioType == 0) {
                    byte[] inputArray = enc.audioBuffer;
                    int sampleSize = rc;

                    // The read lock lets this run alongside drainAacOutput but not while start or
                    // stop holds the write lock. The encoding flag is rechecked under the lock
                    // because the codec may have just been released.
                    enc.lock.readLock().lock();
                    if (enc.encoding.get()) {
                        try {
                            // Waits up to 10 ms for a free input buffer. If none is free, this
                            // block of PCM is dropped. The presentation time is the current time
                            // in microseconds.
                            int inputIndex = enc.mediaCodec.dequeueInputBuffer(10000);
                            if (inputIndex >= 0) {
                                ByteBuffer inputBuffer = enc.mediaCodec.getInputBuffer(inputIndex);
                                inputBuffer.put(inputArray, 0, sampleSize);
                                enc.mediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, System.nanoTime() / 1000, 0);
                            }
                        } catch (Exception e) {
                            LogUtil.w("CameraAudioEncoder", LogMessages.newBuilderFrom("putFrameToEncoder() failure, e=").append(e.toString()).toString());
                        }
                    }
                    enc.lock.readLock().unlock();
                } else {
                    aacEncoderTmp.write(enc.audioBuffer, 0, rc);
                }
            }
        } while(false);

        return r;
    }

    /**
     * Pulls every ready AAC frame from the codec in one pass. It waits up to 10 ms for the first
     * frame and does not wait for later ones. Each frame is prefixed with an ADTS header and
     * passed to the sink. Returns 0 while encoding and 1 otherwise.
     */
    static int drainAacOutput(CameraAudioEncoder enc) {
        int r = 0;

        do {
            enc.lock.readLock().lock();
            if (enc.encoding.get()) {
                try {
                    int outputIndex = enc.mediaCodec.dequeueOutputBuffer(enc.bufferInfo, 10000);
                    while (outputIndex >= 0) {
                        // The codec-specific config buffer carries no audio, and ADTS headers
                        // already describe the stream, so it is released unsent. The break leaves
                        // any further ready buffers for the next call.
                        if ((enc.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            enc.mediaCodec.releaseOutputBuffer(outputIndex, false);
                            break;
                        }

                        ByteBuffer outputBuffer = enc.mediaCodec.getOutputBuffer(outputIndex);
                        if (enc.bufferInfo.size > 0) {
                            // The ADTS frame length counts the 7-byte header, so a 200-byte AAC
                            // payload gives frame_len 207.
                            int frame_len = enc.bufferInfo.size + 7;
                            com.quatetor.common.bean.AudioBean ab = BeanMemMgr.allocateAudioBean(frame_len);
                            ByteBuffer encode = ab.data;

                            //AacType:    aacObjectLC=2, aacObjectHEv2=29
                            //addADTStoPacket(), sampleRateType, Sampling Frequencies:96000,88200,64000,48000,44100,32000,24000,22050,16000,12000,11025,8000,7350
                            final int i_sampleRateType = 4;	// 4.	samplingFrequencyIndex (44100), used when the rate is not in the table
                            //addADTStoPacket(), channelCount = Channel Configurations:0,1,2,3,4,5,6,7

                            int i_sample_rate = enc.sampleRate;
                            int i_index_sample_rate = i_sampleRateType;
                            // A rate that is not in the table keeps the default index 4.
                            for (int i_index = 0; i_index < sampleRates.length; i_index++) {
                                if (sampleRates[i_index] == i_sample_rate) {
                                    i_index_sample_rate = i_index;
                                    break;
                                }
                            }

                            // 添加ADTS头
                            // 7个字节头信息长度
                            encode.put(0, (byte) 0xFF); // 11111111     = syncword
                            encode.put(1, (byte) 0xF9); // 1111 1 00 1  = syncword, MPEG-2, layer 0, no CRC
                            // The top two bits are the profile minus one, so 1 means AAC LC,
                            // matching KEY_AAC_PROFILE 2 set on the encoder. Next come the 4-bit
                            // frequency index and the high bit of the 3-bit channel configuration.
                            // For 44100 Hz stereo this is 0x40 + 0x10 + 0 = 0x50.
                            encode.put(2, (byte) (((2 - 1) << 6) + (i_index_sample_rate << 2) + (enc.channelCount >> 2)));
                            // The low two channel bits go to the top, so stereo adds 0x80. The two
                            // high bits of the 13-bit frame length go to the bottom, and these are
                            // 0 for any frame under 2048 bytes.
                            encode.put(3, (byte) (((enc.channelCount & 3) << 6) + (frame_len >> 11)));
                            // Together with bytes 3 and 5 this splits the 13-bit frame length. For
                            // 207, this byte holds the middle 8 bits, (207 & 0x7FF) >> 3 = 25.
                            encode.put(4, (byte) ((frame_len & 0x7FF) >> 3));
                            // The low 3 length bits go on top and the buffer-fullness high bits
                            // are set to ones. For 207 this is (7 << 5) + 0x1F = 0xFF.
                            encode.put(5, (byte) (((frame_len & 7) << 5) + 0x1F));
                            encode.put(6, (byte) 0xFC);

                            // 跳过7个字节的头信息
                            ab.data.position(7);
                            // 设置数据区可读范围
                            outputBuffer.position(enc.bufferInfo.offset);
                            // Position and limit restrict the copy to exactly the bytes the codec
                            // reported in bufferInfo.
                            outputBuffer.limit(enc.bufferInfo.offset + enc.bufferInfo.size);

                            ab.data.put(outputBuffer);
                            ab.data_len = frame_len;

                            int errcode = -1;
                            if (enc.audioSink != null) {
                                errcode = enc.audioSink.onFrame(ab);
                            }
                            // The bean is freed when there is no sink or the sink rejects it. Only
                            // a 0 result hands ownership to the sink.
                            if (errcode != 0) {
                                BeanMemMgr.freeAudioBean(ab);
                            }
                        }
                        enc.mediaCodec.releaseOutputBuffer(outputIndex, false);
                        // Later dequeues use a zero timeout, so the loop ends as soon as no more
                        // output is ready.
                        outputIndex = enc.mediaCodec.dequeueOutputBuffer(enc.bufferInfo, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                r = 0;
            } else {
                r = 1;
            }
            enc.lock.readLock().unlock();
        } while(false);

        return r;
    }

    /**
     * Both reader threads start here and idle at 1000 ms sleeps until startEncoder4 opens the
     * recorder.
     */
    public CameraAudioEncoder(FrameCallback audioSink3) {
        audioSink = audioSink3;
        readerThread = new ReaderThread();
        readerThread.start();
        aacReaderThread = new AacReaderThread();
        aacReaderThread.start();
    }

    /**
     * Stops and releases the recorder and closes the ChunkedWriter. It is called on both stop and
     * restart, and also after a failed start.
     */
    private void stopAudioRecord2()
    {
        LogUtil.i("CameraAudioEncoder", LogMessages.newBuilderFrom("stopAudioRecord() enter, mAudioRecord=").append(audioRecord).toString());
        if (audioRecord != null)
        {
            try {
                LogUtil.d("CameraAudioEncoder", "stopAudioRecord() before call mAudioRecord.stop()");
                // stop is only valid on an initialized recorder, but release is attempted either
                // way.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                LogUtil.d("CameraAudioEncoder", "stopAudioRecord() before call mAudioRecord.release()");
                audioRecord.release();
                LogUtil.d("CameraAudioEncoder", "stopAudioRecord() after call mAudioRecord.release()");
            } catch (Exception e) {
                LogUtil.w("CameraAudioEncoder", LogMessages.newBuilderFrom("stopAudioRecord() exception, e=").append(e.toString()).toString());
            }
            audioRecord = null;
        }
        if (aacEncoder != null)
        {
            aacEncoder.close();
            aacEncoder = null;
        }
        LogUtil.i("CameraAudioEncoder", "stopAudioRecord() exit.");
    }

    /**
     * Returns 0 when a recorder is already open or this call started one. Returns 1 when
     * AudioRecord did not initialize, leaving the uninitialized recorder in the field for
     * stopAudioRecord2 to release. A fresh ChunkedWriter is created before the recorder, so the
     * PCM path always has a writer.
     */
    private int startAudioRecord2(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes)
    {
        final String TAG = "CameraAudioEncoder";
        int read_len = 0, rstCode = -1;
        StringBuilder sbLog = LogMessages.newBuilderFrom("startAudioRecord() enter, mAudioRecord=").append(audioRecord);
        sbLog.append(", sampleRateInHz=").append(sampleRateInHz).append(", channelConfig=");
        LogMessages.appendValues(sbLog, channelConfig, ", audioFormat=", audioFormat, ", bufferSizeInBytes=");
        LogMessages.logInfoAppendedInt(sbLog, bufferSizeInBytes, TAG);
        do
        {
            if (audioRecord != null)
            {
                read_len = 1;
                break;
            }
            read_len = 0;

            aacEncoder = new ChunkedWriter();
            aacEncoder.setListener(pcmListener);


            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
            {
                AudioDeviceInfo preferredDevice = ShareConfig.get_micPreferredDevice();
                // setPreferredDevice needs API 23. The configured device is applied only if it is
                // currently among the input devices. Otherwise the preference is cleared with null
                // so the default routing is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && preferredDevice != null)
                {
                    boolean bFound = false;

                    AudioManager am = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
                    AudioDeviceInfo[] audioDevices = am.getDevices(AudioManager.GET_DEVICES_INPUTS);
                    for (AudioDeviceInfo adi : audioDevices)
                    {
                        if (adi.equals(preferredDevice))
                        {
                            bFound = true;
                            audioRecord.setPreferredDevice(adi);
                            LogUtil.i(TAG, "startAudioRecord() setPreferredDevice, ProductName=" + adi.getProductName());
                            break;
                        }
                    }
                    if (!bFound)
                    {
                        audioRecord.setPreferredDevice(null);
                    }
                }
                audioRecord.startRecording();
                read_len = 1;
            }
        } while (false);
        rstCode = (read_len == 1) ? 0 : 1;
        sbLog = LogMessages.newBuilderFrom("startAudioRecord() exit, mAudioRecord=").append(audioRecord).append(", read_len=").append(read_len);
        LogMessages.logInfoAppendedInt(sbLog.append(", rstCode="), rstCode, TAG);
        return rstCode;
    }
    
    /**
     * Takes the write lock with a 1-second limit so a reader thread stuck inside the codec cannot
     * block stopping forever. It then stops the codec, returns the threads to slow polling, closes
     * the recorder and resets to AAC mode.
     */
    public synchronized void stopEncoder4() {
        final String TAG = "CameraAudioEncoder";
        LogUtil.i(TAG, "stopEncoder() enter.");

        boolean getLocked = false;
        try {
            getLocked = lock.writeLock().tryLock(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (encoding.get()) {
            encoding.set(false);
            try {
                LogUtil.d(TAG, "stopEncoder() before call mediaCodec.stop()");
                mediaCodec.stop();
                LogUtil.d(TAG, "stopEncoder() before call mediaCodec.release()");
                mediaCodec.release();
                LogUtil.d(TAG, "stopEncoder() after call mediaCodec.release()");
                mediaCodec = null;
            } catch (Exception e2) {
                LogUtil.e(TAG, "stopEncoder() failed, e=" + e2.toString());
            }
        }
        if (getLocked) {
            lock.writeLock().unlock();
        }
        sleepMillis = 1000;
        if (recording.get()) {
            recording.set(false);
        }
        LogUtil.i(TAG, "stopEncoder() before call stopAudioRecord()");
        stopAudioRecord2();
        LogUtil.i(TAG, "stopEncoder() after call stopAudioRecord()");
        audioType = 0;
        LogUtil.i(TAG, "stopEncoder() exit, getLocked=" + getLocked);
    }
    /**
     * Ends both reader threads permanently; nothing in this class restarts them.
     */
    public void interruptReaders() {
        if (readerThread != null) {
            readerThread.interrupt();
        }
        if (aacReaderThread != null) {
            aacReaderThread.interrupt();
        }
    }

    /**
     * Reopens only the recorder with the parameters saved by startEncoder4, and does so only when
     * a session is active. The codec, the encoding flag and audioType are left as they are.
     */
    public synchronized void restartEncoder2() {
        final String TAG = "CameraAudioEncoder";
        LogUtil.i(TAG, "restartEncoder() enter.");
        if (recording.get() || encoding.get()) {
            LogUtil.i(TAG, "restartAudioRecord() call stopAudioRecord()");
            stopAudioRecord2();
            LogUtil.i(TAG, "restartAudioRecord() call startAudioRecord()");
            startAudioRecord2(sampleRate, channelConfig, audioFormat, minBufferSize);
        }
        LogUtil.i(TAG, "restartEncoder() exit.");
    }

    public boolean isActive() {
        return encoding.get() || recording.get();
    }
    
    /**
     * Returns 0 on success. Returns 1 if the buffer size is invalid or the recorder fails, leaving
     * nothing open. Returns 2 if the AAC codec fails to start, in which case the recorder stays
     * open but its PCM is dropped because encoding is false. A channelCount of 1 selects mono and
     * any other value selects stereo.
     */
    public synchronized int startEncoder4(final int channelCount3, int sampleRate3, final int audioFormat2, int audioType2) {
        final String TAG = "CameraAudioEncoder";
        channelCount = channelCount3;
        sampleRate = sampleRate3;
        channelConfig = (channelCount == 1) ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        audioFormat = audioFormat2;
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // getMinBufferSize reports errors as zero or negative values.
        if (minBufferSize <= 0) {
            LogUtil.w(TAG, "startEncoder() getMinBufferSize failed, minBufferSize = " + minBufferSize);
            return 1;
        }
        // One read fills this buffer, so each PCM block sent to the codec or writer is at most
        // minBufferSize bytes.
        audioBuffer = new byte[minBufferSize];
        LogUtil.i(TAG, "startEncoder() before call startAudioRecord() minBufferSize = " + minBufferSize);
        int read_len = startAudioRecord2(sampleRate, channelConfig, audioFormat, minBufferSize);
        LogUtil.i(TAG, "startEncoder() after call startAudioRecord()");
        if (read_len != 0) {
            stopAudioRecord2();
            return 1;
        }
        sleepMillis = 10;
        int error = 0;
        if (audioType2 == 1) {
            audioType = 1;
            recording.set(true);
            LogUtil.i(TAG, "startEncoder() return by: (audioType == 1)");
            return 0;
        }
        audioType = 0;
        lock.writeLock().lock();
        try {
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BuiltConfig.i("audioKeyBitRate"));
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount3);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            // A 20% margin over minBufferSize lets every read fit in a single codec input buffer.
            // For example, 3584 gives 4300.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) (((double) minBufferSize) * 1.2d));
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            encoding.set(true);
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            error = 2;
        }
        lock.writeLock().unlock();
        LogUtil.i(TAG, "startEncoder() exit, rstCode=" + error);
        return error;
    }
}
