/*
 * Decodes and renders a video stream through one of two backends: a native player addressed by the
 * mNativePlayer handle, or a Java VideoHardDecoder created when createDecoder receives
 * MODE_HARD_DECODEC. Most public methods route to the hard decoder if it exists and to the native
 * handle otherwise, so createDecoder should come before start, frames and surface calls. Native
 * events arrive through onEventFromNative, are posted to a main-looper Handler, and only size
 * changes reach EventListener. The surface field is checked by isValid and is frozen once start
 * succeeds.
 */
package com.torsavel.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.quatetor.common.bean.PicBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;

import java.lang.ref.WeakReference;

public final class VideoPlayer {

    /**
     * These values overlap the MODE_HARD* values below; createDecoder tests only for
     * MODE_HARD_DECODEC, and any other mode goes to the native decoder.
     */
    public static final int MODE_SOFT = 0;
    public static final int MODE_EGL = 1;
    public static final int MODE_NATIVEWINDOW = 2;

    /**
     * OPTION_RENDER_STATE is cached in mRenderState as well as forwarded to the backend.
     */
    public static final int OPTION_OVERLAY_ALIGN = 100;
    public static final int OPTION_RENDER_STATE = 101;

    public static final int MODE_HARDWINDOW = 0;
    public static final int MODE_HARD = 1;
    public static final int MODE_HARD_JAVA = 2;
    public static final int MODE_HARD_DECODEC = 3;

    public static final int TYPE_H264 = 0;
    public static final int TYPE_H265 = 1;

    private Surface surface;

    /**
     * Passed as the first argument to every native instance method.
     */
    private long mNativePlayer;
    /**
     * Set only by a successful start(); stop() does not clear it, so after the first start the
     * cached surface is never replaced.
     */
    private boolean isStart = false;

    private static final int MSG_SIZE_CHANGED = 1001;
    private EventListener eventListener;

    /**
     * Holds 1 until setOption sets OPTION_RENDER_STATE.
     */
    private int mRenderState = 1;

    private VideoHardDecoder videoHardDecoder;

    public interface EventListener {
        void onEvent(int what, int what2);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Runs on the main thread whichever thread posted the event; eventListener is read at handling
     * time, and any message other than MSG_SIZE_CHANGED is discarded. For example, a native event
     * (1001, 1920, 1080) becomes onEvent(1920, 1080).
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (eventListener != null) {
                switch (message.what) {

                    case MSG_SIZE_CHANGED:
                        eventListener.onEvent(message.arg1, message.arg2);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * The native side gets only a WeakReference, so references it holds do not keep this player
     * from being collected; the static callbacks below receive it back.
     */
    VideoPlayer() {
        native_setup(new WeakReference<VideoPlayer>(this));
    }

    /**
     * The render state is cached before dispatch. With the hard decoder the method returns 0
     * whatever setFlag does; otherwise it returns the native result.
     */
    public synchronized int setOption(int option, int value) {
        if (option == OPTION_RENDER_STATE) {
            mRenderState = value;
        }

        if (videoHardDecoder != null) {
            videoHardDecoder.setFlag(option, value);
        } else {
            return setOption(mNativePlayer, option, value);
        }

        return 0;
    }

    /**
     * Each MODE_HARD_DECODEC call builds a new VideoHardDecoder, replacing any earlier one, and
     * from then on every routing method uses it. Other modes leave videoHardDecoder unchanged.
     */
    public synchronized int createDecoder(int type, int mode, int android_version, int quality) {
        if (mode == MODE_HARD_DECODEC) {
            videoHardDecoder = new VideoHardDecoder(eventHandler);
            return videoHardDecoder.createDecoder2(type, mode, android_version, quality);
        }

        return createDecoder(mNativePlayer, type, mode, android_version, quality);
    }

    /**
     * Fills xy only when a hard decoder exists; otherwise the array keeps its values. Copying the
     * field to a local guards against a concurrent change between the check and the call.
     */
    public void getVideoWidthAndHeight(int[] xy) {
        VideoHardDecoder decoder = videoHardDecoder;
        if (decoder != null) {
            decoder.getVideoSize(xy);
        }
    }

    /**
     * Returns 0 when the decoder accepts the frame, 1 when it rejects it, and 2 when there is no
     * hard decoder; this overload has no native path.
     */
    public synchronized int putEncodeFrame(PicBean encodeImg) {
        int ret = 0;

        if (videoHardDecoder != null) {
            int res = videoHardDecoder.putEncodeFrame2(encodeImg);
            if (res != 0) {
                ret = 1;
            }
        } else {
            ret = 2;
            LogUtil.w("VideoPlayer", "putEncodeFrame(picBean) failed, Call Error");
        }

        return ret;
    }

    /**
     * The bytes are copied into a new PicBean. If the decoder rejects it, it is freed here; if
     * accepted, it passes to the decoder. For example, offset 10 and size 50 copy bytes 10 to 59.
     */
    public synchronized void putEncodeFrame(byte[] data, int offset, int size, long timeStamp) {
        if (videoHardDecoder != null) {
            PicBean img = new PicBean(size);
            img.data_len = size;
            img.pts = timeStamp;
            img.objMgr = null;
            img.data.put(data, offset, size);
            int res = videoHardDecoder.putEncodeFrame2(img);
            if (res != 0) {
                BeanMemMgr.freePicBean(img);
            }
        } else {
            putEncodeFrame(mNativePlayer, data, offset, size, timeStamp);
        }
    }

    /**
     * Always goes to the native handle, even when the hard decoder is active.
     */
    public void setDeviceType(int deviceType) {
        setDeviceType(mNativePlayer, deviceType);
    }

    public void setOrientation(int orientaion) {
        setOrientation(mNativePlayer, orientaion);
    }

    public synchronized int setMediaFormatInteger(String type, int value) {
        int ret;

        if (videoHardDecoder != null) {
            ret = videoHardDecoder.setMediaFormatInteger2(type, value);
        } else {
            ret = setMediaFormatInteger(mNativePlayer, type, value);
        }

        return ret;
    }

    /**
     * isStart becomes true only when the chosen backend returns 0.
     */
    public synchronized int start() {
        int ret;

        if (videoHardDecoder != null) {
            ret = videoHardDecoder.start11();
        } else {
            ret = start(mNativePlayer);
        }

        if (ret == 0) {
            isStart = true;
        }

        return ret;
    }

    /**
     * Frees the native handle, which the constructor sets up on either path; the hard decoder's
     * codec is freed by stop().
     */
    public synchronized void release() {
        release(mNativePlayer);
    }

    /**
     * A no-op on the native path.
     */
    public synchronized void setIp(String szIP) {
        if (videoHardDecoder != null) {
            videoHardDecoder.setSourceName(szIP);
        }
    }

    /**
     * Leaves isStart and videoHardDecoder as they are.
     */
    public synchronized void stop() {
        if (videoHardDecoder != null) {
            videoHardDecoder.stop4();
        } else {
            stop(mNativePlayer);
        }
    }

    public synchronized void setSurface(Surface surface) {
        // the surface checked by isValid() is only replaced before playback starts
        if (!isStart) {
            this.surface = surface;
        }

        // Unlike the cached field, the backend receives every surface, including ones set after
        // start.
        if (videoHardDecoder != null) {
            videoHardDecoder.setSurface2(surface);
        } else {
            setSurface(mNativePlayer, surface);
        }
    }

    /**
     * Ignored while the hard decoder is active.
     */
    public synchronized void setRenderMode(int renderMode) {
        if (videoHardDecoder == null) {
            setRenderMode(mNativePlayer, renderMode);
        }
    }

    private native int createDecoder(long playerObj, int type, int mode, int android_version, int quality);

    private native void setOrientation(long playerObj, int orientation);

    private native int setMediaFormatInteger(long playerObj, String type, int value);

    private native int start(long playerObj);

    private native void release(long playerObj);

    private native void stop(long playerObj);

    private native int setOption(long playerObj, int option, int value);

    private native void setSurface(long playerObj, Surface surface);

    private native void setRenderMode(long playerObj, int renderMode);

    /**
     * Returns false when the player has been collected, or when the surface is still null or the
     * argument is not a WeakReference: the resulting exception is caught.
     */
    @SuppressWarnings("unused")
    private static boolean isValid(Object weak_this) {
        try {
            VideoPlayer p = (VideoPlayer) ((WeakReference) weak_this).get();
            if (p == null)
                return false;

            return p.surface.isValid();
        } catch (Exception e) {

        }

        return false;
    }

    @SuppressWarnings("unused")
    private static void onEventFromNative(Object weak_this, int what, int what2, int what3) {
        if (weak_this == null)
            return;

        VideoPlayer p = (VideoPlayer) ((WeakReference) weak_this).get();
        if (p == null) {
            return;
        }

        Message msg = p.eventHandler.obtainMessage(what, what2, what3);
        p.eventHandler.sendMessage(msg);

        return;
    }

    private native void putEncodeFrame(long playerObj, byte[] data, int position, int limit, long timeUs);

    private native void native_setup(Object weakThis);

    private native void setDeviceType(long playerObj, int deviceType);

    public long getSpeed() {
        return 0;
    }

    public float getFps() {
        float fps = 0;
        return fps;
    }

    /**
     * Reports the last OPTION_RENDER_STATE value passed to setOption, even if the backend rejected
     * it.
     */
    public int getRenderState() {
        return mRenderState;
    }


}
