/*
 * Shows a cursor image in a small overlay window that takes no input and moves it to positions
 * given in another device's coordinates. initMouse2 must run first: it creates the window manager,
 * view and layout parameters the other methods use, and leaves the cursor hidden. Methods that
 * touch the view repost themselves to the main thread, while moveMouseByAbs2 computes the position
 * on the caller's thread and sends message 1 for the handler to apply. removeMouse tears the
 * window down so initMouse2 can run again.
 */
package app.mouse.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.Rs;

public class MouseOverlay {

    //region 单例模式
    private MouseOverlay() {

    }
    private interface SingletonHolder {
        MouseOverlay instance = new MouseOverlay();
    }
    public static MouseOverlay getInstance() {
        return SingletonHolder.instance;
    }
    //endregion

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView mouseView;
    private int mouseWidth = 36;
    private int mouseHeight = 36;
    /**
     * Written by updateMouseShape2 on the caller's thread and read by refreshMouseShape2 on the
     * main thread, hence volatile.
     */
    private volatile byte[] mouseShape = null;
    /**
     * While false, updateMouseShape2 redraws even an unchanged shape.
     */
    private boolean shapeApplied = false;
    /**
     * Bound to the main looper, so posts and message 1 run on the UI thread; message 1 pushes the
     * current layoutParams to the view once the overlay exists.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && mouseView != null && windowManager != null) {
                windowManager.updateViewLayout(mouseView, layoutParams);
            }
        }
    };
    public static int sourceWidth;
    public static int sourceHeight;
    public static int targetWidth;
    /**
     * moveMouseByAbs2 divides by this width and by receiveDeviceHeight, so both must be set before
     * moves arrive.
     */
    public static int receiveDeviceWidth;
    public static int touchSensitivity;
    public static int pointerSpeed;
    public static int receiveDeviceHeight;
    public static int mouseAlpha;
    public static int bindPortOffset;
    public static int playModeFlag;

    public void showMouse2() {
        // Visibility is read on the main thread, so an already visible cursor is left alone.
        if (Looper.getMainLooper() == Looper.myLooper() && mouseView != null && mouseView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {/*当前不是在主线程*/
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMouse2();
                }
            });
            return;
        }
        if (mouseView != null && windowManager != null) {
            LogUtil.v("RedCdnMouse", "showMouse()");
            mouseView.setVisibility(View.VISIBLE);

            windowManager.updateViewLayout(mouseView, layoutParams);
        }
    }

    public void hideMouse2() {
        // On the main thread, a missing or already hidden view needs no work.
        if (Looper.getMainLooper() == Looper.myLooper() && (mouseView == null || mouseView.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideMouse2();
                }
            });
            return;
        }
        if (mouseView != null && windowManager != null) {
            LogUtil.v("RedCdnMouse", "hideMouse()");
            mouseView.setVisibility(View.GONE);

            windowManager.updateViewLayout(mouseView, layoutParams);
        }
    }

    /**
     * Needs mouseView from initMouse2. It reads mouseShape when it runs, so queued calls all draw
     * the newest bytes. A shape that fails to decode shows the packaged default image and leaves
     * shapeApplied false, so the next update retries; with the drawIconTest tag at VERBOSE the
     * default image is shown but the shape counts as applied.
     */
    private void refreshMouseShape2() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshMouseShape2();
                }
            });
            return;
        }
        shapeApplied = false;
        byte[] shape = mouseShape;
        Bitmap bm = BitmapFactory.decodeByteArray(shape, 0, shape.length);
        if (bm != null) {
            boolean enableDrawIconTest = Log.isLoggable("drawIconTest", Log.VERBOSE);
            if (enableDrawIconTest) {
                mouseView.setImageResource(Rs.drawable("image_mouse_view"));
            } else {
                mouseView.setImageBitmap(bm);
            }
            shapeApplied = true;
            LogUtil.v("RedCdnMouse", "refreshMouseShape() refreshed=true");
        } else {
            mouseView.setImageResource(Rs.drawable("image_mouse_view"));
        }
    }

    public void updateMouseShape2(byte[] data, int off, int cb) {
        // Redraws only when the length or bytes differ from the cached shape, or the last shape
        // never applied. For example, resending the same 100-byte shape does nothing. A new
        // buffer is allocated for each redraw.
        boolean equal = true;
        byte[] shape = mouseShape;
        if (shape == null || shape.length != cb) {
            equal = false;
        } else {
            for (int i = 0; i < cb; ++i) {
                if (shape[i] != data[off + i]) {
                    equal = false;
                    break;
                }
            }
        }
        if (!equal || !shapeApplied) {
            LogUtil.v("RedCdnMouse", "updateMouseShape() equal=" + equal);
            // The copy lets the caller reuse data at once, since the main thread may decode the
            // shape later.
            shape = new byte[cb];
            System.arraycopy(data, off, shape, 0, cb);
            mouseShape = shape;
            refreshMouseShape2();
        }
    }

    /**
     * Clearing windowManager lets initMouse2 run again; removing every queued post and message
     * keeps pending redraws and moves from reaching the removed view.
     */
    public void removeMouse() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeMouse();
                }
            });
            return;
        }
        if (windowManager != null && mouseView != null) {
            windowManager.removeView(mouseView);
            windowManager = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A non-null windowManager means already initialized. The view is sized by the y32 dimension
     * on both sides, and its flags pass input to the windows below.
     */
    public synchronized void initMouse2() {
        if (Looper.getMainLooper() != Looper.myLooper()) {/*当前不是在主线程*/
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initMouse2();
                }
            });
            return;
        }
        LogUtil.i("RedCdnMouse", "initMouse() enter.");
        if (windowManager != null) {
            LogUtil.w("RedCdnMouse", "initMouse() failure, because: already inited.");
            return;
        }
        mouseWidth = CtxUtil.getContext().getResources().getDimensionPixelOffset(Rs.dimen("y32"));
        mouseHeight = CtxUtil.getContext().getResources().getDimensionPixelOffset(Rs.dimen("y32"));
        windowManager = (WindowManager) CtxUtil.getContext().getApplicationContext().getSystemService("window");
        mouseView = new ImageView(CtxUtil.getContext());
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = mouseWidth;
        layoutParams.height = mouseHeight;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // From Android O on, apps may only add overlays as TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.x = 0;
        layoutParams.y = 0;
        try {
            windowManager.addView(mouseView, layoutParams);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            // With windowManager null, show, hide and handler updates skip the view, and a later
            // initMouse2 can retry.
            windowManager = null;
        }
        mouseView.setVisibility(View.GONE);
        LogUtil.i("RedCdnMouse", "initMouse() exit.");
    }

    /**
     * Maps a point from the source device's size to an offset from the display's middle, plus half
     * the cursor size. Example: display width 1920, receiveDeviceWidth 1280, x 640, cursor 36
     * gives 1920*640/1280 - 960 + 18 = 18. Needs layoutParams from initMouse2.
     */
    public void moveMouseByAbs2(float x, float y, int SCREEN_DISPLAY_WIDTH, int SCREEN_DISPLAY_HEIGHT) {
        int castmouseDrawableMode = BuiltConfig.i("castmouseDrawableMode");
        // In drawable mode 2 incoming coordinates are halved first, so x 1280 is treated as 640.
        if (castmouseDrawableMode == 2) {
            x /= 2;
            y /= 2;
        }
        // With receiveDeviceWidth 0 the float division gives infinity or NaN, which the int cast
        // turns into Integer.MAX_VALUE, MIN_VALUE or 0.
        layoutParams.x = (int) (SCREEN_DISPLAY_WIDTH * x / receiveDeviceWidth - ((float) SCREEN_DISPLAY_WIDTH) / 2 + (((float) mouseWidth) / 2));
        layoutParams.y = (int) (SCREEN_DISPLAY_HEIGHT * y / receiveDeviceHeight - ((float) SCREEN_DISPLAY_HEIGHT) / 2 + (((float) mouseHeight) / 2));

        LogUtil.v("RedCdnMouse", "moveMouseByAbs(" + x + ", " + y + ") " +
                "mParams.x=" + layoutParams.x + ", mParams.y=" + layoutParams.y +
                ", mouseW=" + mouseWidth + ", mouseH=" + mouseHeight +
                ", SCREEN_DISPLAY_WIDTH=" + SCREEN_DISPLAY_WIDTH + ", RECEIVE_DEVICE_WIDTH=" + receiveDeviceWidth +
                ", SCREEN_DISPLAY_HEIGHT=" + SCREEN_DISPLAY_HEIGHT + ", RECEIVE_DEVICE_HEIGHT=" + receiveDeviceHeight);
        handler.sendEmptyMessage(1);
    }

}
