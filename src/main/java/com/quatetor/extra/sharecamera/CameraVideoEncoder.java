/*
 * Wraps an H.264 MediaCodec encoder for camera frames. startEncoder3 starts it with either a codec
 * input surface, optionally fronted by an EGL preview surface, or byte-buffer input fed through
 * putFrameToEncoder2. A reader thread started in the constructor loops over readEncodedFrame,
 * copies each encoded output into a pooled PicBean and hands it to the FrameCallback. A read-write
 * lock guards the codec: frame input and output hold the read lock, while start, stop and
 * sync-frame requests take the write lock, so the codec is released only while no dequeue is
 * running.
 */
package com.quatetor.extra.sharecamera;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.bean.PicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;
import com.quatetor.extra.sharecamera.egl.EglManager;

import app.state.GlobalState;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CameraVideoEncoder {
    private static final String TAG = "CameraVideoEncoder";

    private MediaCodec codec;
    private EglManager eglManager;
    private Surface inputSurface, previewSurface;
    private SurfaceTexture surfaceTexture;
    /**
     * Set only after codec.start() succeeds and cleared first in stopEncoder3; every path other
     * than start checks it under the lock before touching codec.
     */
    private AtomicBoolean encoderStarted = new AtomicBoolean(false);
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private ReentrantReadWriteLock codecLock = new ReentrantReadWriteLock();
    private FrameCallback frameCallback = null;
    /**
     * Set at the beginning of startEncoder3 even if the start fails, and cleared at the end of
     * stopEncoder3 whether or not that method got the lock.
     */
    private boolean enabled = false;
    /**
     * Uptime of the previously delivered frame, used only for the frame gap that is logged.
     */
    private long lastFrameTime = 0;
    /**
     * -1 until startEncoder3 takes it from the debug.cameraFps property or from
     * GlobalState.frameRate.
     */
    private int frameRate = -1;
    /**
     * Mirror mode for EglManager, kept here so that a manager created later starts with the
     * current value.
     */
    private int orientation = 0;
    private ReaderThread readerThread;

    /**
     * The reader thread starts at once and idles until an encoder is started, so the same thread
     * serves repeated start and stop cycles.
     */
    public CameraVideoEncoder(FrameCallback callback) {
        frameCallback = callback;
        readerThread = new ReaderThread();
        readerThread.start();
    }

    /**
     * Returns 0 after a dequeue attempt, whether or not a buffer was ready, 1 when the encoder is
     * not started, and 2 when the codec throws; any nonzero result makes ReaderThread sleep for a
     * second. The dequeue waits up to 33000 µs for output.
     */
    static int readEncodedFrame(CameraVideoEncoder encoder) {
        int rstCode = 0;
        encoder.codecLock.readLock().lock();

        if (!encoder.encoderStarted.get()) {
            rstCode = 1;
        } else {
            try {
                int outputBufferId = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, 33000);
                if (outputBufferId >= 0) {
                    ByteBuffer outBuffer = encoder.codec.getOutputBuffer(outputBufferId);
                    // Empty output buffers are released without reaching the callback.
                    if (encoder.bufferInfo.size > 0) {
                        PicBean mem = BeanMemMgr.allocatePicBean(encoder.bufferInfo.size);
                        // Position and limit select exactly the encoded bytes, so put copies size
                        // bytes; for example, offset 0 and size 4096 copy bytes 0 to 4095.
                        outBuffer.position(encoder.bufferInfo.offset);
                        outBuffer.limit(encoder.bufferInfo.offset + encoder.bufferInfo.size);
                        mem.data.put(outBuffer);
                        mem.data_len = encoder.bufferInfo.size;

                        // In byte-buffer mode presentationTimeUs came from System.nanoTime()/1000
                        // in putFrameToEncoder2, so this is the latency from queue to output in
                        // ms. For example, (5000000 - 4980000) / 1000 = 20.
                        long encodeDuration = (System.nanoTime() / 1000 - encoder.bufferInfo.presentationTimeUs) / 1000;
                        long time2 = SystemClock.uptimeMillis() - encoder.lastFrameTime;
                        LogUtil.v(TAG, "readFrameFromEncoder() encode time=" + encodeDuration + ", time2=" + time2);
                        encoder.lastFrameTime = SystemClock.uptimeMillis();

                        // A result of 0 means the callback takes the PicBean. Any other value, or
                        // -1 when there is no callback, returns the PicBean to BeanMemMgr here.
                        int used = encoder.frameCallback != null ? encoder.frameCallback.onFrame(mem) : -1;
                        if (used != 0) {
                            BeanMemMgr.freePicBean(mem);
                        }
                    }

                    // After a successful dequeue the buffer goes back to the codec on every path
                    // that does not throw, so the codec keeps free output slots.
                    encoder.codec.releaseOutputBuffer(outputBufferId, false);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                rstCode = 2;
            }
        }

        encoder.codecLock.readLock().unlock();
        return rstCode;
    }

    /**
     * Returns 0 on success and 1 on any failure, and on failure the codec is released and nulled.
     * The debug.cameraFps and debug.cameraBitrate properties override GlobalState.frameRate and
     * the cameraTargetBitrate config whenever they are not -1.
     */
    public int startEncoder3(int width, int height, boolean useSurface) {
        enabled = true;
        int rstCode = 1;
        int shareCameraColorFormat = BuiltConfig.i("shareCameraColorFormat");
        // A config value of 1 selects flexible YUV420 input; any other value selects semi-planar.
        int colorFormat = shareCameraColorFormat == 1 ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        int fps = PersistUtil.getPropertyVal("debug.cameraFps", -1).intValue();
        int proBitrate = PersistUtil.getPropertyVal("debug.cameraBitrate", -1).intValue();
        frameRate = fps == -1 ? GlobalState.frameRate : fps;
        int cameraBitrate = proBitrate != -1 ? proBitrate : BuiltConfig.i("cameraTargetBitrate");
        LogUtil.i(TAG, "startEncoder() enter, width=" + width + ", height=" + height + ", shareCameraColorFormat=" + shareCameraColorFormat + ", colorFormat=" + colorFormat + ", fps=" + frameRate + ", cameraBitrate=" + proBitrate + ", useEncodeSurface=" + useSurface);

        codecLock.writeLock().lock();

        // Sets the bitrate ceiling by frame height: 2000 and above gives 8 Mbps, 1000 to 1999
        // gives 5 Mbps, 700 to 999 gives 2 Mbps, and below 700 gives 1.5 Mbps.
        int defaultBitrate = 1500000;
        if (height >= 2000)
            defaultBitrate = 8000000;
        else if (height >= 1000)
            defaultBitrate = 5000000;
        else if (height >= 700)
            defaultBitrate = 2000000;

        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mediaFormat.setInteger("color-format", colorFormat);
            // cameraBitrate is in kbps and is capped by the height default. For example, 3000 at
            // height 1080 gives min(3000000, 5000000) = 3000000, while 0 falls back to the
            // default.
            mediaFormat.setInteger("bitrate", cameraBitrate != 0 ? Math.min(cameraBitrate * 1000, defaultBitrate) : defaultBitrate);
            mediaFormat.setInteger("frame-rate", frameRate);
            // Requests a key frame every 3 seconds.
            mediaFormat.setInteger("i-frame-interval", 3);
            mediaFormat.setInteger("max-input-size", 3110400);

            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface must be called between configure and start, which is why it comes
            // here.
            if (useSurface) {
                inputSurface = codec.createInputSurface();
            }
            codec.start();

            // With the cameraPreviewUseEGL config, EglManager is given the codec input surface,
            // and a Surface over its SurfaceTexture becomes previewSurface.
            if (useSurface && BuiltConfig.i("cameraPreviewUseEGL") == 1) {
                LogUtil.i(TAG, "startEncoder() call initEGL eglManager=" + eglManager);
                // An existing manager is reused rather than initialised again; stopEncoder3 nulls
                // it, so each new start after a stop creates a fresh one.
                if (eglManager == null) {
                    eglManager = new EglManager();
                    eglManager.setMirrorMode(orientation);
                    eglManager.initEGL2(width, height, frameRate, inputSurface);
                    surfaceTexture = eglManager.getSurfaceTexture();
                }
                if (surfaceTexture != null) {
                    previewSurface = new Surface(surfaceTexture);
                }
            }

            // Set last, inside the write lock, so the reader and input paths only ever see a fully
            // started codec.
            encoderStarted.set(true);
            rstCode = 0;
        } catch (Exception e) {
            LogUtil.w(TAG, "startEncoder() failed, e=" + e.toString());
            e.printStackTrace();
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }

        codecLock.writeLock().unlock();
        LogUtil.i(TAG, "startEncoder() exit, rstCode=" + rstCode);
        return rstCode;
    }

    /**
     * Waits at most one second for the write lock. If a reader or writer holds the read lock
     * longer than that, nothing is stopped or released and only enabled is cleared.
     */
    public void stopEncoder3() {
        boolean locked = false;
        LogUtil.i(TAG, "stopEncoder() enter, at=" + LogUtil.at(2));

        try {
            locked = codecLock.writeLock().tryLock(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (locked && encoderStarted.get()) {
            // Cleared before teardown so that a failure below still leaves the encoder marked as
            // stopped.
            encoderStarted.set(false);
            try {
                LogUtil.d(TAG, "stopEncoder() before call unInitEGL()");

                // EGL is torn down before the codec because it was given the codec's input
                // surface.
                if (eglManager != null) {
                    eglManager.unInitEGL2();
                    eglManager = null;
                }

                LogUtil.d(TAG, "stopEncoder() before call mediaCodec.signalEndOfInputStream()");
                // Only surface input uses signalEndOfInputStream; byte-buffer mode skips it.
                if (inputSurface != null) {
                    codec.signalEndOfInputStream();
                }

                LogUtil.d(TAG, "stopEncoder() before call mediaCodec.stop()");
                codec.stop();
                LogUtil.d(TAG, "stopEncoder() before call mediaCodec.release()");
                codec.release();
                LogUtil.d(TAG, "stopEncoder() after call mediaCodec.release()");

                codec = null;
            } catch (Exception e) {
                LogUtil.e(TAG, "stopEncoder() failed, e=" + e.toString());
            }
        }

        // The surfaces are released whenever the lock was taken, even if the encoder was already
        // stopped or the teardown threw.
        if (locked) {
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            codecLock.writeLock().unlock();
        }
        enabled = false;
        LogUtil.i(TAG, "stopEncoder() exit, getLocked=" + locked);
    }

    public boolean isEncoding() {
        return encoderStarted.get();
    }

    /**
     * Asks the running codec for a sync frame and does nothing when stopped. The write lock keeps
     * this from racing a stop.
     */
    public void requestIframe2() {
        LogUtil.i(TAG, "requestIframe() enter. call codecLock.writeLock().lock()");
        codecLock.writeLock().lock();
        if (encoderStarted.get()) {
            Bundle params = new Bundle();
            params.putInt("request-sync", 0);
            codec.setParameters(params);
        }
        codecLock.writeLock().unlock();
        LogUtil.i(TAG, "requestIframe() exit. call codecLock.writeLock().unlock()");
    }

    /**
     * Updates EglManager at once if one exists; otherwise startEncoder3 applies the value when it
     * creates a manager.
     */
    public void setOrientation(int val) {
        if (this.orientation != val) {
            this.orientation = val;
            if (eglManager != null) {
                eglManager.setMirrorMode(val);
            }
        }
    }

    /**
     * Copies one raw frame from data starting at off into a codec input buffer, waiting up to
     * 16000 µs. If no buffer frees up in that time, the frame is dropped without any log.
     */
    public void putFrameToEncoder2(byte[] data, int off, int length) {
        ByteBuffer inputBuffer = null;
        codecLock.readLock().lock();

        if (encoderStarted.get()) {
            try {
                int inputBufferId = codec.dequeueInputBuffer(16000);
                if (inputBufferId >= 0) {
                    inputBuffer = codec.getInputBuffer(inputBufferId);
                    if (inputBuffer != null) {
                        inputBuffer.put(data, off, length);
                    }
                    codec.queueInputBuffer(inputBufferId, 0, length, System.nanoTime() / 1000, 0);
                    LogUtil.v(TAG, "putFrameToEncoder() index=" + inputBufferId + ", length=" + length);
                }
            } catch (Exception exception) {
                LogUtil.w(TAG, "putFrameToEncoder() failure, e=" + exception.toString() + ", inputBuffer=" + inputBuffer + ", off=" + off + ", length=" + length);
            }
        }

        codecLock.readLock().unlock();
    }

    /**
     * Starts in byte-buffer mode, where frames arrive through putFrameToEncoder2 and no EGL
     * preview is set up.
     */
    public int startEncoderNoSurface(int width, int height) {
        return this.startEncoder3(width, height, false);
    }

    /**
     * The reader loop ends at its next check or during its one-second sleep, and nothing in this
     * class starts a new reader afterwards.
     */
    public void interruptReader() {
        if (readerThread != null) {
            readerThread.interrupt();
        }
    }

    /**
     * Runs for the lifetime of the encoder: while it is started, each pass blocks in dequeue for
     * up to 33 ms, and otherwise it polls once a second.
     */
    private class ReaderThread extends Thread {
        private ReaderThread() {
        }

        @Override
        public void run() {
            this.setName("ReaderThread2");
            LogUtil.i(TAG, "ReaderThread.run() enter, name=" + this.getName());
            while (!Thread.interrupted()) {
                int readResult = CameraVideoEncoder.readEncodedFrame(CameraVideoEncoder.this);
                if (readResult != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        break;
                    }
                }
            }
            LogUtil.i(TAG, "ReaderThread.run() exit.");
        }
    }

    /**
     * Callers get the EGL preview surface when one exists, otherwise the codec input surface, or
     * null if neither was created.
     */
    public Surface getSurface() {
        return this.previewSurface != null ? this.previewSurface : this.inputSurface;
    }

    /**
     * Unlike isEncoding, this is true from the beginning of startEncoder3, even if the start
     * fails, until stopEncoder3 finishes.
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
