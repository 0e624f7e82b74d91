// Stand-in for the TV platform's LamyFbManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.fb;

import android.lamy.DeviceState;

public class LamyFbManager {
    private static final LamyFbManager INSTANCE = new LamyFbManager();

    public static LamyFbManager getManager() {
        return INSTANCE;
    }

    public long nInitRaster(android.graphics.Bitmap bitmap, int flags) {
        return 0L;
    }

    public int initNative() {
        return 0;
    }

    public int getFb() {
        return DeviceState.get(DeviceState.key("LamyFbManager", "Fb"), 0);
    }

    public int clear() {
        return 0;
    }

    public int touchDown(float value1, float value2) {
        return 0;
    }

    public int touchMove(float value1, float value2) {
        return 0;
    }

    public int touchUp(float value1, float value2) {
        return 0;
    }

    public int setAlpha(int value) {
        DeviceState.put(DeviceState.key("LamyFbManager", "Alpha"), value);
        return 0;
    }

    public int release() {
        return 0;
    }

    public int setSurfacePost(int value) {
        DeviceState.put(DeviceState.key("LamyFbManager", "SurfacePost"), value);
        return 0;
    }

    public int setEraserBackground(android.graphics.Bitmap value) {
        DeviceState.put(DeviceState.key("LamyFbManager", "EraserBackground"), value);
        return 0;
    }

    public int getSurfacePost() {
        return DeviceState.get(DeviceState.key("LamyFbManager", "SurfacePost"), 0);
    }

    public int setEraser(android.graphics.Bitmap value) {
        DeviceState.put(DeviceState.key("LamyFbManager", "Eraser"), value);
        return 0;
    }

    public int eraserTouchDown(float value1, float value2) {
        return 0;
    }

    public int eraserTouchMove(float value1, float value2, android.graphics.Rect[] value3) {
        return 0;
    }

    public int eraserTouchUp(float value1, float value2) {
        return 0;
    }
}
