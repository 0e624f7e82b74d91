// Stand-in for the TV platform's LamyFbManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.fb;

import android.lamy.DeviceState;

public class LamyFbManager {
    private static final LamyFbManager INSTANCE = new LamyFbManager();

    public static LamyFbManager getManager() {
        return INSTANCE;
    }

    public long nInitRaster(android.graphics.Bitmap p0, int p1) {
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

    public int touchDown(float p0, float p1) {
        return 0;
    }

    public int touchMove(float p0, float p1) {
        return 0;
    }

    public int touchUp(float p0, float p1) {
        return 0;
    }

    public int setAlpha(int p0) {
        DeviceState.put(DeviceState.key("LamyFbManager", "Alpha"), p0);
        return 0;
    }

    public int release() {
        return 0;
    }

    public int setSurfacePost(int p0) {
        DeviceState.put(DeviceState.key("LamyFbManager", "SurfacePost"), p0);
        return 0;
    }

    public int setEraserBackground(android.graphics.Bitmap p0) {
        DeviceState.put(DeviceState.key("LamyFbManager", "EraserBackground"), p0);
        return 0;
    }

    public int getSurfacePost() {
        return DeviceState.get(DeviceState.key("LamyFbManager", "SurfacePost"), 0);
    }

    public int setEraser(android.graphics.Bitmap p0) {
        DeviceState.put(DeviceState.key("LamyFbManager", "Eraser"), p0);
        return 0;
    }

    public int eraserTouchDown(float p0, float p1) {
        return 0;
    }

    public int eraserTouchMove(float p0, float p1, android.graphics.Rect[] p2) {
        return 0;
    }

    public int eraserTouchUp(float p0, float p1) {
        return 0;
    }
}
