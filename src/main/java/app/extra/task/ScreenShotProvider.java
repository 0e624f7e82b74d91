package app.extra.task;

import android.graphics.Bitmap;

import app.mirror.control.ExtraSnapshotSender;
import app.screenshot.ScreenCapture;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.presentersdk.listener.ScreenShotListener;

/*package*/ class ScreenShotProvider implements ScreenShotListener {

    ScreenShotProvider(ExtraTaskManager service) {}

    @Override
    public Bitmap onScreenShot(int width, int height) {
        // Captures through this method never overlap, because each one holds the ScreenCapture
        // class lock.
        synchronized (ScreenCapture.class) {
            int[] size = new int[]{960, 540}; // 未指定宽高时的默认尺寸。
            // Both sizes must be nonzero; for example 1280x0 falls back to 960x540.
            if(width != 0 && height != 0) {
                size[0] = width;
                size[1] = height;
            }
            // screenrecordType takes precedence over screenshotType.
            if(BuiltConfig.i("screenrecordType") == 1) {
                return ExtraSnapshotSender.getInstance().captureScreen(size[0], size[1]);
            }else if(BuiltConfig.i("screenshotType") == 1) {
                return ScreenCapture.captureMediaProjection(size[0], size[1]);
            } else {
                return ScreenCapture.captureSurfaceControl(size[0], size[1]);
            }
        }
    }
}
