/*
 * Forwards every call to the shared manager from LamyFbManager.getManager() and returns its int
 * result unchanged. No state is kept here, so all FbManager objects act on that same manager. Pen
 * strokes and eraser strokes each arrive as down, move and up calls with x and y, next to setup
 * calls for init, clear, alpha, surface post, eraser bitmaps and release.
 */
package lamy.support.fb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.lamy.fb.LamyFbManager;

public class FbManager {

    /**
     * The Context is ignored, and building an FbManager has no side effects.
     */
    public FbManager(Context context) {

    }

    public int init() {
        return LamyFbManager.getManager().initNative();
    }

    public int getFb() {
        return LamyFbManager.getManager().getFb();
    }

    public int clear() {
        return LamyFbManager.getManager().clear();
    }

    public int touchDown(float x, float y) {
        return LamyFbManager.getManager().touchDown(x, y);
    }

    public int touchMove(float x, float y) {
        return LamyFbManager.getManager().touchMove(x, y);
    }

    public int touchUp(float x, float y) {
        return LamyFbManager.getManager().touchUp(x, y);
    }

    public int setAlpha(int alpha) {
        return LamyFbManager.getManager().setAlpha(alpha);
    }

    public int release() {
        return LamyFbManager.getManager().release();
    }

    public int setSurfacePost(int surfacePost) {
        return LamyFbManager.getManager().setSurfacePost(surfacePost);
    }

    public int setEraserBackground(Bitmap bitmap) {
        return LamyFbManager.getManager().setEraserBackground(bitmap);
    }

    public int getSurfacePost() {
        return LamyFbManager.getManager().getSurfacePost();
    }

    public int setEraser(Bitmap bitmap) {
        return LamyFbManager.getManager().setEraser(bitmap);
    }

    public int eraserTouchDown(float x, float y) {
        return LamyFbManager.getManager().eraserTouchDown(x, y);
    }

    /**
     * The damageRect array goes straight to the manager's eraserTouchMove, and the int that call
     * returns comes back unchanged.
     */
    public int eraserTouchMove(float x, float y, Rect[] damageRect) {
        return LamyFbManager.getManager().eraserTouchMove(x, y, damageRect);
    }

    public int eraserTouchUp(float x, float y) {
        return LamyFbManager.getManager().eraserTouchUp(x, y);
    }

}
