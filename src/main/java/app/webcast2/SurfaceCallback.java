/*
 * Logs surface creation and destruction under the WebCastServiceTask tag, and ignores changes to
 * surface format and size.
 */
package app.webcast2;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    /**
     * The service argument is discarded, since nothing here stores or calls it.
     */
    SurfaceCallback(WebCastService service) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("WebCastServiceTask", "WebCastSurfaceView -- surfaceCreated  ");
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("WebCastServiceTask", "WebCastSurfaceView -- surfaceDestroyed ");
    }
}
