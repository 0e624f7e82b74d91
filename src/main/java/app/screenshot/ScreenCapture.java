package app.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes one picture of the screen, the way screenshotType selects: 1 through the media
 * projection, 3 through a mirroring virtual display, anything else through the system's
 * SurfaceControl. Each way returns null when it is not available.
 */
public class ScreenCapture {
    private static final String TAG = "screen_capture";

    private ScreenCapture() {
    }

    /**
     * The picture is rotated by angle degrees, scaled to width x height and JPEG-encoded at the
     * given quality.
     */
    public static byte[] captureJpeg(int width, int height, int quality, int angle, int flags) {
        Bitmap bitmap;
        int type = BuiltConfig.i("screenshotType");
        if (type == 1) {
            bitmap = captureMediaProjection(width, height);
        } else if (type == 3) {
            bitmap = captureVirtualDisplay(CtxUtil.getContext(), width, height);
        } else {
            bitmap = captureSurfaceControl(width, height);
        }
        if (bitmap == null) {
            return null;
        }
        if (angle != 0) {
            bitmap = rotateBitmap(bitmap, angle);
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bitmap.recycle();
        return stream.toByteArray();
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap captureMediaProjection(int width, int height) {
        MediaProjection projection = ShareConfig.get_mediaProjection();
        if (projection == null) {
            LogUtil.w(TAG, "captureMediaProjection() failure, because: (mediaProjection == null)");
            return null;
        }
        return captureFrame(width, height, projection, null);
    }

    public static Bitmap captureVirtualDisplay(Context context, int width, int height) {
        return captureFrame(width, height, null, (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
    }

    /**
     * The platform's screenshot call is hidden from apps and exists only on system builds; it is
     * reached by reflection.
     */
    public static Bitmap captureSurfaceControl(int width, int height) {
        try {
            Class<?> clazz = Class.forName("android.view.SurfaceControl");
            Method m = clazz.getMethod("screenshot", Rect.class, int.class, int.class, int.class);
            return (Bitmap) m.invoke(null, new Rect(), width, height, 0);
        } catch (Throwable e) {
            LogUtil.w(TAG, "captureSurfaceControl() failure, e=" + e);
            return null;
        }
    }

    /**
     * Mirrors the screen into an ImageReader through the projection or the display manager and
     * waits up to 1 s for the first image.
     */
    private static Bitmap captureFrame(int width, int height, MediaProjection projection, DisplayManager displayManager) {
        HandlerThread thread = new HandlerThread("ScreenCapture");
        thread.start();
        final BlockingQueue<Bitmap> result = new ArrayBlockingQueue<>(1);
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                Image image = r.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int rowPadding = plane.getRowStride() - plane.getPixelStride() * image.getWidth();
                Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
                padded.copyPixelsFromBuffer(buffer);
                result.offer(Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight()));
                image.close();
            }
        }, new Handler(thread.getLooper()));
        VirtualDisplay display = null;
        Bitmap bitmap = null;
        // Android 14 on asks for a callback before a projection's virtual display is made.
        MediaProjection.Callback callback = new MediaProjection.Callback() {
        };
        try {
            if (projection != null) {
                projection.registerCallback(callback, null);
                display = projection.createVirtualDisplay(TAG, width, height, 1,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
            } else {
                display = displayManager.createVirtualDisplay(TAG, width, height, 1, reader.getSurface(),
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
            }
            bitmap = result.poll(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.w(TAG, "captureFrame() failure, e=" + e);
        } finally {
            if (display != null) {
                display.release();
            }
            if (projection != null) {
                projection.unregisterCallback(callback);
            }
            reader.close();
            thread.quitSafely();
        }
        return bitmap;
    }
}
