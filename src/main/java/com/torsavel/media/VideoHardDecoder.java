/*
 * Drives a hardware H.264 or HEVC decoder that renders to a surface. createDecoder2 builds the
 * codec and its format, setMediaFormatInteger2 and setSurface2 adjust them, and start11 configures
 * the codec and launches a decoder thread and a render thread. Callers push encoded frames with
 * putEncodeFrame2 into a six-slot queue; the decoder thread moves each into a codec input buffer,
 * and the render thread drains output buffers to the surface and reports size changes to the
 * handler. stop4 queues an end-of-stream marker, waits for both threads, then stops and releases
 * the codec.
 */
package com.torsavel.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.text.LogMessages;

import com.quatetor.common.bean.PicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class VideoHardDecoder {
    private MediaCodec codec;
    private boolean started = false;
    private Surface surface;
    private int renderMode;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Bounded to six frames, so putEncodeFrame2 blocks up to its timeout when the decoder thread
     * falls behind.
     */
    private BlockingQueue<PicBean> frameQueue = new LinkedBlockingDeque<>(6);
    private int width = 0;
    private int height = 0;
    /**
     * Guards width and height, which the render thread writes and getVideoSize reads from other
     * threads.
     */
    private ReentrantReadWriteLock sizeLock = new ReentrantReadWriteLock();
    /**
     * 0 while the decoder thread runs and -1 otherwise; stop4 reads it after the join timeout to
     * decide whether to interrupt.
     */
    private int decoderState = -1;
    /**
     * 0 while the render loop runs, then the nonzero code that ended it.
     */
    private int renderState = -1;
    private String sourceName = "";
    // Set when queuing an input frame took too long; the next output frame is then dropped.
    private volatile boolean slowDecode = false;
    RenderThread renderThread;
    DecoderThread decoderThread;
    /**
     * running and stopping both gate putEncodeFrame2; running also ends the decoder loop, and
     * stopping makes renderFrame release output without drawing it.
     */
    private volatile boolean running;
    private volatile boolean stopping;
    /**
     * Volatile because the render thread replaces it with the codec's output format on a format
     * change.
     */
    private volatile MediaFormat format;
    private Handler handler;

    public VideoHardDecoder(Handler handler) {
        this.handler = handler;
    }

    public synchronized int start11() {
        LogUtil.i("VideoHardDecoder", "start() enter");
        int ret = -1;
        try {
            // Needs a successful createDecoder2 first; otherwise nothing starts and -1 is
            // returned.
            if (codec != null && format != null) {
                // The surface must already be set here, since setSurface2 ignores changes once
                // started.
                codec.configure(format, this.surface, null, 0);
                // Mode 1 is MediaCodec's VIDEO_SCALING_MODE_SCALE_TO_FIT.
                codec.setVideoScalingMode(1);
                codec.start();
                decoderThread = new DecoderThread();
                renderThread = new RenderThread();
                // running is set before the threads start so the decoder loop does not exit at
                // once; renderMode 1 means output frames are drawn.
                running = true;
                renderMode = 1;
                decoderThread.start();
                renderThread.start();
                ret = 0;
            }
        } catch (Exception e) {
            // Any configure or start failure yields -2 and leaves started false.
            LogUtil.w("VideoHardDecoder", "start() failed, ret=-2, e=" + e.toString());
            ret = -2;
        }
        if (ret == 0) {
            started = true;
        }
        LogUtil.i("VideoHardDecoder", "start() exit, ret=" + ret);
        return ret;
    }

    public synchronized void setSurface2(Surface surface) {
        LogUtil.i("VideoHardDecoder", "setSurface() surface=" + surface);
        // Once started, the codec is already configured with the old surface, so a new one is
        // ignored.
        if (this.started) {
            return;
        }
        this.surface = surface;
    }

    // Key 101 selects the render mode; other keys are ignored.
    public int setFlag(int key, int value) {
        if (key == 101) {
            this.renderMode = value;
        }
        return 0;
    }

    public synchronized void stop4() {
        LogUtil.i("VideoHardDecoder", "mediaCodec stop() enter");
        // Set first so putEncodeFrame2 rejects new frames and renderFrame stops drawing while
        // shutdown proceeds.
        stopping = true;
        if (codec != null) {
            if (running) {
                try {
                    // Queued frames are freed so the end-of-stream marker fits even when the queue
                    // was full.
                    while (frameQueue.size() > 0) {
                        PicBean pic = frameQueue.poll();
                        BeanMemMgr.freePicBean(pic);
                    }

                    // A frame with data_len == -1 tells the decoder thread to end the stream.
                    PicBean pic = new PicBean(0);
                    pic.data_len = -1;
                    pic.objMgr = null;
                    // If the marker cannot be queued within 3 s, running is cleared so the decoder
                    // loop ends on its next check instead.
                    boolean offer = frameQueue.offer(pic, 3000, TimeUnit.MILLISECONDS);
                    if (!offer) {
                        LogUtil.w("VideoHardDecoder", "stop() frame_queue.offer failed");
                        running = false;
                    }
                } catch (InterruptedException e) {
                }

                try {
                    LogUtil.d("VideoHardDecoder", "stop() call mDecoderThread.join();");
                    if (decoderThread != null) {
                        // Each thread gets up to 3 s; one whose state is still 0 after that is
                        // interrupted rather than awaited further.
                        decoderThread.join(3000);
                        if (decoderState == 0)
                            decoderThread.interrupt();
                        decoderThread = null;
                    }
                    LogUtil.d("VideoHardDecoder", "stop() mDecoderThread.join(); ok");
                    if (renderThread != null) {
                        renderThread.join(3000);
                        if (renderState == 0)
                            renderThread.interrupt();
                        renderThread = null;
                    }
                    this.surface = null;
                    LogUtil.d("VideoHardDecoder", "stop() mRenderThread.join(); ok");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cleared again here in case an interrupted join skipped the assignments above.
                decoderThread = null;
                renderThread = null;
                running = false;
            }
            if (codec != null) {
                try {
                    try {
                        LogUtil.d("VideoHardDecoder", "stop() call mediaCodec.stop()");
                        // stop may throw, for example after a codec error; release still runs in
                        // the finally block, and clearing codec makes a later stop4 skip this
                        // block.
                        codec.stop();
                    } catch (Exception e) {
                        Log.e("mediaCodec", "mediaCodec stop caurht Exception,ex.name=" + e.toString() + ",ex_Message=" + e.getMessage());
                    }
                } finally {
                    LogUtil.d("VideoHardDecoder", "stop() call mediaCodec.release()");
                    codec.release();
                    codec = null;
                }
            }
        }
        // Reset even when no codec existed, so setSurface2 accepts a surface again.
        started = false;
        stopping = false;
        LogUtil.i("VideoHardDecoder", "mediaCodec stop() exit");
    }

    /**
     * Returns 1 while not running or while stopping, and 2 if interrupted. It returns 0 even when
     * the 2000 ms offer times out and the frame is not queued; the frame is then freed here.
     */
    public synchronized int putEncodeFrame2(PicBean pic) {
        if (!running || stopping) {
            return 1;
        }
        try {
            long ts = System.currentTimeMillis();
            // On a 0 return pic belongs to the queue or has been freed here; on a 1 or 2 return it
            // is left untouched.
            boolean offer = frameQueue.offer(pic, 2000, TimeUnit.MILLISECONDS);
            long cost = System.currentTimeMillis() - ts;
            if (cost > 350)
                LogUtil.d("VideoHardDecoder", "putEncodeFrame() enter frame_queue.size=" + frameQueue.size() + ", diff=" + cost);
            if (!offer) {
                LogUtil.e("VideoHardDecoder", "putEncodeFrame() error, frame_queue offer failed.");
                BeanMemMgr.freePicBean(pic);
            }
            return 0;
        } catch (InterruptedException e) {
            return 2;
        }
    }

    void putFrameToDecoder3(PicBean encodeFrame) {
        try {
            long ts = SystemClock.uptimeMillis();
            // A negative timeout makes dequeueInputBuffer wait indefinitely for a free input
            // buffer.
            final int timeout = -1;
            int inputBufferId = codec.dequeueInputBuffer(timeout);
            if (inputBufferId >= 0) {
                // The marker frame queues an empty buffer flagged end of stream, which the render
                // thread later sees on its final output buffer.
                if (encodeFrame.data_len == -1) {
                    LogUtil.d("VideoHardDecoder", "putFrameToDecoder() MediaCodec.BUFFER_FLAG_END_OF_STREAM");
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                    // Copies data_len bytes from the start of the frame's backing array and passes
                    // pts through as the presentation time.
                    inputBuffer.put(encodeFrame.data.array(), 0, encodeFrame.data_len);
                    codec.queueInputBuffer(inputBufferId, 0, encodeFrame.data_len, encodeFrame.pts, 0);
                }
            }
            // Queuing slower than 150 ms sets slowDecode, and renderFrame then drops the next
            // output frame.
            if (SystemClock.uptimeMillis() - ts > 150) {
                slowDecode = true;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the decoder thread still frees the frame and
            // continues.
            Log.e("putFrameToDecoder", LogMessages.newBuilderFrom("Exception,ex.name=").append(e.toString()).append(",ex_Message=").append(e.getMessage()).toString());
        }
    }

    public synchronized void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public synchronized int createDecoder2(int decodeType, int hard, int width, int height) {
        int ret = 0;
        LogUtil.i("VideoHardDecoder", "createDecoder() decoder=" + decodeType + ", mode=" + hard + ", width=" + width + ", height=" + height);
        try {
            // decodeType 1 selects HEVC and any other value selects AVC; hard is only logged.
            String mime = decodeType == 1 ? "video/hevc" : "video/avc";
            codec = MediaCodec.createDecoderByType(mime);
            format = MediaFormat.createVideoFormat(mime, width, height);
        } catch (Exception e) {
            // Returns 1 if creating the codec or the format throws.
            ret = 1;
        }
        return ret;
    }

    public void getVideoSize(int[] wh) {
        // wh needs at least two slots; it receives width then height, both 0 until the first
        // output format change.
        sizeLock.readLock().lock();
        wh[0] = width;
        wh[1] = height;
        sizeLock.readLock().unlock();
    }

    public synchronized int setMediaFormatInteger2(String name, int value) {
        LogUtil.i("VideoHardDecoder", "setMediaFormatInteger() name=" + name + ", value=" + value);
        // Only takes effect on the codec when called before start11, which configures the codec
        // with this format.
        if (codec != null) {
            format.setInteger(name, value);
            return 0;
        }
        return -1;
    }

    private class DecoderThread extends Thread {
        @Override
        public void run() {
            // The name gets sourceName from its last dot on, or all of it if there is no dot; for
            // example "clip.mp4" gives "DecoderThr.mp4".
            setName("DecoderThr" + (TextUtils.isEmpty(sourceName) ? "" : sourceName.substring(Math.max(0, sourceName.lastIndexOf(".")))));
            decoderState = 0;
            PicBean pic = null;
            while (running) {
                try {
                    // The 500 ms poll timeout lets the loop recheck running when no frames arrive.
                    pic = frameQueue.poll(500, TimeUnit.MILLISECONDS);
                    if (pic == null)
                        continue;
                    putFrameToDecoder3(pic);
                    // data_len is read before the frame is freed, because the frame is not touched
                    // after freeing.
                    int len = pic.data_len;
                    BeanMemMgr.freePicBean(pic);
                    pic = null;
                    // After the end-of-stream marker the loop stops and frees anything still
                    // queued.
                    if (len == -1) {
                        LogUtil.d("VideoHardDecoder", "DecoderThread.run() encodeFrame.length == -1 break");
                        running = false;
                        while (frameQueue.size() > 0) {
                            BeanMemMgr.freePicBean(frameQueue.poll());
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    // On interrupt the loop ends, and a frame still held is freed below.
                    break;
                }
            }
            decoderState = -1;
            if (pic != null)
                BeanMemMgr.freePicBean(pic);
        }
    }

    /**
     * Loops until renderFrame returns -1 (end of stream or codec error) or -2 (no surface), and keeps that code
     * in renderState.
     */
    private class RenderThread extends Thread {
        @Override
        public void run() {
            setName("RenderThr" + (TextUtils.isEmpty(sourceName) ? "" : sourceName.substring(Math.max(0, sourceName.lastIndexOf(".")))));
            renderState = 0;
            int ret = 0;
            while (ret == 0) {
                ret = renderFrame();
            }
            renderState = ret;
            LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("RenderThread.run() exit, " + "tag_runRenderThread="), renderState, "VideoHardDecoder");
        }
    }

    /**
     * Returns 0 to keep the render loop going, -1 after the end-of-stream buffer or a codec error, and -2 when
     * there is no surface.
     */
    int renderFrame() {
        try {
            if (this.surface == null) {
                return -2;
            }
            // Validity is sampled once per call; with an invalid surface output is still dequeued
            // and released, just not drawn.
            boolean validSurface = this.surface.isValid();
            int timeoutUs = 20000;
            // Waits up to 20 ms for a decoded buffer.
            int index = codec.dequeueOutputBuffer(this.bufferInfo, (long) timeoutUs);
            if (index < 0) {
                // On INFO_OUTPUT_FORMAT_CHANGED the new size is published and posted as message
                // 1001 with width and height as its two arguments. Other negative indexes, such as
                // a timeout, just return 0.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    this.format = codec.getOutputFormat();
                    int width2 = this.format.getInteger("width");
                    int height2 = this.format.getInteger("height");
                    this.sizeLock.writeLock().lock();
                    // Only changed dimensions are stored, but the message is posted on every
                    // format change.
                    if (!(width2 == this.width && height2 == this.height)) {
                        this.width = width2;
                        this.height = height2;
                    }
                    this.sizeLock.writeLock().unlock();
                    Log.i("renderFrameToScreen", "renderFrameToScreen() mediaFormat_width=" + width2 + ", mediaFormat_height=" + height2 + ", stride=" + (this.format.containsKey("stride") ? this.format.getInteger("stride") : 0));
                    Message msg = this.handler.obtainMessage(1001, width2, height2);
                    this.handler.sendMessage(msg);
                }
                return 0;
            }
            if (!(stopping || !validSurface)) {
                // A slow input queue drops exactly one output frame and clears the flag; otherwise
                // the frame is drawn only in render mode 1.
                if (!slowDecode) {
                    boolean render = renderMode == 1;
                    codec.releaseOutputBuffer(index, render);
                } else {
                    slowDecode = false;
                    codec.releaseOutputBuffer(index, false);
                }
            } else {
                // The buffer is released even when not drawn, so it goes back to the codec for
                // reuse.
                codec.releaseOutputBuffer(index, false);
            }
            // The end-of-stream flag is checked after releasing, so the last buffer is returned to
            // the codec before the loop exits with -1.
            int flags = this.bufferInfo.flags;
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                LogUtil.i("VideoHardDecoder", "renderFrameToScreen() releaseOutputBuffer BUFFER_FLAG_END_OF_STREAM");
                return -1;
            }
        } catch (Exception e) {
            Log.e("VideoHardDecoder", LogMessages.newBuilderFrom("renderFrameToScreen Exception,ex.name=").append(e.toString()).append(",ex_Message=").append(e.getMessage()).toString());
            return -1;
        }
        return 0;
    }
}
