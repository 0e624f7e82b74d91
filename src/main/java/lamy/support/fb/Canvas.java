/*
 * A Canvas subclass whose native canvas wrapper is set to the handle LamyFbManager.nInitRaster
 * returns for the given bitmap and flags.
 */
package lamy.support.fb;

import android.graphics.Bitmap;
import android.lamy.fb.LamyFbManager;

public class Canvas extends android.graphics.Canvas {

    public Canvas() {
        this(null);
    }

    public Canvas(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public Canvas(Bitmap bitmap, int flags) {
        this.mNativeCanvasWrapper = LamyFbManager.getManager().nInitRaster(bitmap, flags);
    }
}
