/*
 * Plays an H.264 or HEVC elementary stream on a Surface through a MediaCodec decoder. The expected
 * call order is createDecoder, then setSurface, then start10. After that, feedFrame is called per
 * frame and stop3 ends playback. feedFrame copies each frame into a queue bounded at 8.
 * DecodeThread moves frames from the queue into the codec, and RenderThread releases decoded
 * buffers to the surface. stop3 queues a size -1 item, which becomes an end-of-stream buffer that
 * makes both threads finish before the decoder is released.
 */
package com.quatetor.extra.sharecamera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import app.text.LogMessages;

import com.quatetor.common.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class HardVideoPlayer {
    private MediaCodec decoder;
    private Surface surface;
    private MediaFormat format;
    DecodeThread decodeThread;
    RenderThread renderThread;
    /**
     * 0 while the thread's loop is running and -1 once it has exited. stop3 uses these to decide
     * whether a thread that outlived its join wait needs interrupting.
     */
    private int decodeThreadState = -1;
    private int renderThreadState = -1;

    private boolean running;
    /**
     * Capacity 8 makes feedFrame block once eight frames are waiting, which throttles the caller
     * to the decoder's speed.
     */
    public BlockingQueue<FrameItem> frameQueue = new LinkedBlockingDeque<FrameItem>(8);
    /**
     * Set for the duration of stop3 so that feedFrame drops new frames and renderFrame stops
     * drawing to the surface.
     */
    private boolean stopRequested;

    /**
     * Returns -1 when createDecoder has not succeeded, 1 when the surface is missing or invalid,
     * and 0 once the codec and both threads are running. running is set before the threads start
     * because both loops depend on it.
     */
    public synchronized int start10()
    {
        int r = -1;
        for (;;)
        {
            if (decoder == null || format == null)
                break;
            if (surface == null || !surface.isValid())
            {
                LogUtil.w("HardVideoPlayer", "start() failed, surface == null || !surface.isValid().");
                r = 1;
                break;
            }

            decoder.configure(format, surface, null, 0);
            decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            decoder.start();
            decodeThread = new DecodeThread();
            renderThread = new RenderThread();
            running = true;
            decodeThread.start();
            renderThread.start();
            r = 0;
            break;
        }
        return r;
    }

    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Clears pending frames so the end-of-stream marker fits, then gives each thread up to 3
     * seconds to finish. A thread still marked running is interrupted. The decoder is stopped and
     * always released, so createDecoder must be called again before the next start10.
     */
    public synchronized void stop3()
    {
        stopRequested = true;
        do
        {
            if (!running)
                break;
            frameQueue.clear();
            Log.d("HardVideoPlayer", "stop: frame_queue.put");

            FrameItem cureFrameItem = new FrameItem();
            cureFrameItem.size = -1;
            // If the offer fails, clearing running lets DecodeThread leave its loop after its next
            // take.
            if (!frameQueue.offer(cureFrameItem))
            {
                LogUtil.w("HardVideoPlayer", "stop() frame_queue.offer failed");
                running = false;
            }
            Log.d("HardVideoPlayer", "stop: frame_queue.put ok");
            try
            {
                if (decodeThread != null)
                {
                    decodeThread.join(3000);
                    if (decodeThreadState == 0)
                        decodeThread.interrupt();
                    decodeThread = null;
                }
            }
            catch (InterruptedException e)
            {
            }
            try
            {
                if (renderThread != null)
                {
                    renderThread.join(3000);
                    if (renderThreadState == 0)
                        renderThread.interrupt();
                    renderThread = null;
                }
            }
            catch (InterruptedException e)
            {
            }
            decodeThread = null;
            renderThread = null;
            surface = null;
            frameQueue.clear();
            running = false;
        } while (false);
        if (decoder != null)
        {
            try
            {
                decoder.stop();
            }
            catch (Exception e)
            {
                Log.e("mediaCodec", "mediaCodec stop caurht Exception,ex.name=" + e.toString() + ",ex_Message=" + e.getMessage());
            } finally {
                decoder.release();
                decoder = null;
            }
        }
        stopRequested = false;
    }

    /**
     * Returns 0 when a decoder already exists or one was created, and -1 when creation throws
     * IOException. encodeType 1 selects HEVC and any other value selects AVC. The format carries
     * only the MIME type and size.
     */
    public synchronized int createDecoder(int encodeType, int frameWidth, int frameHeight)
    {
        int r = 0;		// r=0 表示创建成功
        do
        {
            if (decoder != null)
                break;
            r = -1;

            for (;;)
            {
                try
                {
                    decoder = MediaCodec.createDecoderByType(encodeType==1 ? "video/hevc" : "video/avc");
                    format = MediaFormat.createVideoFormat(encodeType==1 ? "video/hevc" : "video/avc", frameWidth, frameHeight);
                    r = 0;

                }
                catch (IOException e)
                {
                }
                break;
            }
        } while (false);
        return r;
    }

    /**
     * Copies the bytes because the caller's array may be reused after return. Frames are dropped
     * while stopping or before start10.
     */
    public synchronized void feedFrame(byte[] encodeFrame, int offset, int lenth, long timestamp) {
        if (stopRequested)
            return;
        FrameItem cureFrameItem = new FrameItem();
        cureFrameItem.size = lenth;
        cureFrameItem.timestampUs = timestamp;

        if (lenth > 0)
        {
            cureFrameItem.data = new byte[lenth];
            System.arraycopy(encodeFrame, offset, cureFrameItem.data, 0, lenth);
        }

        if (running)
        {
            try
            {
                frameQueue.put(cureFrameItem);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    private class DecodeThread extends Thread
    {
        @Override
        public void run() {
            decodeThreadState = 0;
            while (running)
            {
                FrameItem encodeFrame = null;
                try
                {
                    // take blocks until a frame arrives. An interrupt just retries the loop, so
                    // the thread ends only through running or the end marker.
                    encodeFrame = frameQueue.take();
                    if (encodeFrame == null)
                        continue;
                }
                catch (InterruptedException e)
                {
                    continue;
                }
                // The end marker is also passed to the decoder so it emits an end-of-stream
                // output, which ends RenderThread.
                putFrameToDecoder2(encodeFrame);
                if (encodeFrame.size == -1)
                {
                    LogUtil.d("HardVideoPlayer", "DecoderThread.run() encodeFrame.length == -1 break");
                    running = false;
                    while (frameQueue.size() > 0)
                        frameQueue.poll();
                    break;
                }
            }
            decodeThreadState = -1;
            int tag = decodeThreadState;
            LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("EncodeThread.run() exit tag_runDecoderThread "), tag, "HardVideoPlayer");
        }
    }

    private class RenderThread extends Thread
    {
        @Override
        public void run() {
            // Loops while renderFrame returns 0; -1 or -2 ends the thread and stays in
            // renderThreadState.
            renderThreadState = 0;
            do
            {
                renderThreadState = renderFrame();
            } while (renderThreadState == 0);
            int tag = HardVideoPlayer.this.renderThreadState;
            LogMessages.logInfoAppendedInt(LogMessages.newBuilderFrom("RenderThread.run() exit, tag_runRenderThread="), tag, "HardVideoPlayer");
        }
    }

    /**
     * A size of -1 marks end of stream and carries no data.
     */
    private class FrameItem {
        public byte[] data;
        public int size;
        public long timestampUs;
    }

    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    void putFrameToDecoder2(FrameItem fi)
    {
        try
        {
            // Waits without a limit for a free input buffer, so DecodeThread blocks while the
            // decoder is full.
            int inputIndex = decoder.dequeueInputBuffer(-1);
            if (inputIndex >= 0)
            {
                if (fi.size == -1)
                {
                    LogUtil.d("HardVideoPlayer", "putFrameToDecoder() MediaCodec.BUFFER_FLAG_END_OF_STREAM");
                    decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                else
                {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                    inputBuffer.put(fi.data, 0, fi.size);
                    decoder.queueInputBuffer(inputIndex, 0, fi.size, fi.timestampUs, 0);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("putFrameToDecoder", LogMessages.newBuilderFrom("Exception,ex.name=").append(e.toString()).append(",ex_Message=").append(e.getMessage()).toString());
        }
    }

    /**
     * Returns 0 to continue, -1 after the end-of-stream buffer and -2 without a surface. Waits up
     * to 10 ms for output. Exceptions are logged and count as -1.
     */
    int renderFrame()
    {
        int r = 0;
        do
        {
            try
            {
                if (surface == null)
                {
                    r = -2;
                    break;
                }
                boolean renderToSurface = (surface != null && surface.isValid());
                int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (outputIndex >= 0)
                {
                    // Output is still released while stopping or without a valid surface, just not
                    // drawn, so the decoder keeps freeing buffers and can reach end of stream.
                    if (!stopRequested && renderToSurface)
                        decoder.releaseOutputBuffer(outputIndex, true);
                    else
                        decoder.releaseOutputBuffer(outputIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        LogUtil.d("HardVideoPlayer", "renderFrameToScreen() releaseOutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        r = -1;
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("renderFrame", LogMessages.newBuilderFrom("Exception,ex.name=").append(e.toString()).append(",ex_Message=").append(e.getMessage()).toString());
                r = -1;
            }
        } while (false);
        return r;
    }
}
