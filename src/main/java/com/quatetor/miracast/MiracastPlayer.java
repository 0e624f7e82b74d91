/*
 * Wraps one native Miracast sink session and converts local touch input into the coordinate space
 * the source expects. The object holds the native handle mNativePlayer, and every native call
 * passes it back. setControl picks the touch mode and setLocalResolution records the view and
 * decoded video sizes; both recompute the scale factors. setTouchEvent sends touches only when
 * touch is enabled and the scale was set successfully.
 */
package com.quatetor.miracast;

import android.view.MotionEvent;

public class MiracastPlayer {

    private static final String TAG = MiracastPlayer.class.getSimpleName();

    private static final int HIDC_MOUSE = 2;

    private static final int GENERIC_MOUSE = 1;
    /**
     * Fixed range used for HIDC_MOUSE: touches map to 0..32767 on both axes whatever the video
     * size.
     */
    private static final int WIN_SCREEN_WIDTH = 32767;

    private long mNativePlayer;
    private double widthScale;
    private double heightScale;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;

    private int videoHeight;
    private boolean isSetScale;
    private int touchType;
    private boolean isEnableTouch;
    private MiracastTouchHandler touchHandler = new MiracastTouchHandler(this);

    protected String mac;
    protected String name;
    protected String ip;
    protected int port;
    protected MiracastPlayerCallback onEventListener;

    MiracastPlayer() {
        native_setup();
    }

    /**
     * Any zero or negative size, or a touch type of 0, leaves isSetScale false. GENERIC_MOUSE
     * scales to decoded video pixels: 1920x1080 video in a 960x540 view gives 2.0 on both axes.
     * HIDC_MOUSE scales to WIN_SCREEN_WIDTH: a 1920-wide view gives about 17.07.
     */
    private void setScale() {
        isSetScale = false;

        if (touchType == GENERIC_MOUSE) {

            if (videoWidth <= 0)
                return;
            if (videoHeight <= 0)
                return;
            if (viewWidth <= 0)
                return;
            if (videoHeight <= 0)
                return;
            if (viewHeight <= 0)
                return;

            widthScale = (float) videoWidth / (float) viewWidth;
            heightScale = (float) videoHeight / (float) viewHeight;

        } else if (touchType == HIDC_MOUSE) {

            if (viewWidth <= 0)
                return;
            if (viewHeight <= 0)
                return;
            if (videoHeight <= 0)
                return;

            widthScale = (float) WIN_SCREEN_WIDTH / (float) viewWidth;
            heightScale = (float) WIN_SCREEN_WIDTH / (float) viewHeight;

        } else {

            return;
        }

        isSetScale = true;
    }

    /**
     * Returns the native handle boxed as a Long; MiracastManager uses it as the player map key.
     */
    public Long getId() {
        return mNativePlayer;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public int getTouchType() {
        return touchType;
    }

    /**
     * Overwrites slots 2 and 3 of touchData with the scaled x and y, so the array needs at least
     * four entries; for example, tx 100 at scale 2.0 sends 200.
     */
    public void sendTouchEvent(TouchPacket packet, float tx, float ty) {

        packet.touchData[2] = (int) (tx * widthScale);
        packet.touchData[3] = (int) (ty * heightScale);
        sendTouchEvent(mNativePlayer, packet.touchData, packet.count, touchType);

    }

    /**
     * hidc 0 with device 1 selects GENERIC_MOUSE, and hidc 1 with device 1 selects HIDC_MOUSE.
     * Anything else sets 0, which disables touch until a later setControl.
     */
    void setControl(int hidc, int device, int isEnable) {

        if (hidc == 0 && device == 1) {
            touchType = GENERIC_MOUSE;
        } else if (hidc == 1 && device == 1) {
            touchType = HIDC_MOUSE;
        } else {
            touchType = 0;
        }

        setScale();

        this.isEnableTouch = isEnable != 0;
    }

    public void setLocalResolution(int vw, int vh, int decw, int dech) {

        viewWidth = vw;
        viewHeight = vh;
        videoWidth = decw;
        videoHeight = dech;

        setScale();
    }

    public void setOnEventListener(MiracastPlayerCallback listener) {
        this.onEventListener = listener;
    }

    private native void native_setup();

    private native int start(long mNativePlayer, String ip, int port);

    private native void stop(long mNativePlayer);

    private native void sendTouchEvent(long mNativePlayer, int[] touchData, int length, int touchType);

    private native void setResolution(long mNativePlayer, int resolution);

    public void setResolution(int resolution) {
        setResolution(mNativePlayer, resolution);
    }

    /**
     * Packets with a count of 0 are not sent; in HIDC_MOUSE mode the event is also passed to the
     * touch handler after sending.
     */
    public void setTouchEvent(MotionEvent event) {
        if (isEnableTouch && isSetScale) {

            TouchPacket touch = touchHandler.buildTouchEvent(event, widthScale, heightScale);
            if (touch.count > 0) {
                sendTouchEvent(mNativePlayer, touch.touchData, touch.count, touchType);
                if (touchType == HIDC_MOUSE) {
                    touchHandler.onTouchEvent(event);
                }
            }
        }
    }

    public int start() {
        return start(mNativePlayer, ip, port);
    }

    void stop() {
        stop(mNativePlayer);
    }
}
