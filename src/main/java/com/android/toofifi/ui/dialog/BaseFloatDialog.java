/*
 * Shows a full-screen translucent overlay that centers one content view and closes on a back-key
 * release or a tap outside that content. The constructor gets the WindowManager and window
 * parameters through initLayoutParams and builds the overlay root. show attaches the content view
 * and the outside-tap listener to that root. dismiss removes the overlay from the window manager
 * and is the common exit for both the back key and outside taps; it acts only while the protected
 * showing flag is true.
 */
package com.android.toofifi.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.text.LogMessages;

public abstract class BaseFloatDialog {

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;

    // 记录弹窗显示状态
    protected boolean showing = false;
    /**
     * When false, outside taps are ignored, but the back key still dismisses, since
     * KeyInterceptLayout does not check this flag.
     */
    private boolean cancelable = true;

    protected ViewGroup overlayView; // WindowManager 需要的根 View

    private Context appContext;

    protected View contentView;

    public BaseFloatDialog(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        initLayoutParams();

        // 创建遮罩层 FrameLayout
        if (contentView == null && overlayView == null) {
            // Both fields are still null here unless an overriding initLayoutParams assigned them,
            // so the root is normally built at construction.
            KeyInterceptLayout root = new KeyInterceptLayout(appContext);
            root.setBackListener(() -> dismiss());
            root.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            // An ARGB value: translucent black behind the content.
            root.setBackgroundColor(Color.parseColor("#90000000"));

            overlayView = root;
        }
    }

    public void show(View view) {

        // Only reached if overlayView became null after construction; the rebuilt root has the
        // same back handling and background.
        if (overlayView == null) {
            KeyInterceptLayout root = new KeyInterceptLayout(appContext);
            root.setBackListener(() -> dismiss());
            root.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            root.setBackgroundColor(Color.parseColor("#90000000"));
            overlayView = root;
        }

        // A null view keeps any earlier contentView. The view must have no parent yet, because
        // addView throws for a view that already has one.
        if (view != null) {
            this.contentView = view;
            overlayView.addView(view);

            // After addView, the FrameLayout has generated or converted the view's params to
            // FrameLayout params, so the cast holds.
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.gravity = Gravity.CENTER;
            }
        }

        // 外部点击监听放在 overlayView，而不是 contentView
        overlayView.setFocusable(true);
        overlayView.setFocusableInTouchMode(true);

        // The listener re-checks the content bounds itself, so a tap inside the content that the
        // content does not consume is not taken as an outside tap.
        overlayView.setOnTouchListener(outsideTouchListener);
    }

    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    // ===============================
    //  关闭弹窗
    // ===============================
    public void dismiss() {
        // Clearing showing before removeView makes later calls return early even if removal
        // throws; a failure is only logged.
        if (overlayView == null || windowManager == null || !showing) return;
        try {
            showing = false;
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            Log.e("BaseFloatDialog", LogMessages.newBuilderFrom("dismiss() failed: ").append(e.getMessage()).toString());
        }
    }

    public Context getContext() {
        return appContext;
    }

    protected void initLayoutParams() {
        // TYPE_APPLICATION_OVERLAY is used on O and later and TYPE_PHONE before that; both need
        // the draw-over-other-apps permission. FLAG_NOT_TOUCH_MODAL lets touches outside the
        // window go to the windows behind it.
        windowManager =
                (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
    }


    // =====================================================
    // 外部点击监听：仅当点击区域不在 contentView 内时才生效
    // =====================================================
    private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!cancelable) return false;
            // 只监听按下事件（ACTION_DOWN）
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getRawX();
                float y = event.getRawY();

                // 1. 获取 contentView 的屏幕坐标
                int[] location = new int[2];
                // Needs a contentView set by an earlier show(view). Example: content at screen
                // (100, 200) sized 300x400 spans x 100..400 and y 200..600, edges included; a
                // press at raw (50, 300) is outside, so the dialog is dismissed and the event is
                // consumed.
                contentView.getLocationOnScreen(location);

                int left = location[0];
                int top = location[1];
                int right = left + contentView.getWidth();
                int bottom = top + contentView.getHeight();

                // 2. 判断点击是否在 contentView 内
                boolean insideContent =
                        x >= left && x <= right && y >= top && y <= bottom;

                // 3. 如果不在 contentView → 外部 → 关闭弹窗
                if (!insideContent) {
                    dismiss();
                    return true; // 拦截事件，不继续传递
                }
            }
            return false;
        }
    };


// ------------------------------
// 内部类：拦截返回键
// ------------------------------
    class KeyInterceptLayout extends FrameLayout {

        private BackPressedListener backListener;

        public KeyInterceptLayout(Context ctx) {
            super(ctx);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the release of BACK calls the listener and is consumed. The press, and any BACK
            // event when no listener is set, go to normal dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
                    backListener.onBackPressed();
                    return true; // 消费事件，不传递给系统
                }
            }
            return super.dispatchKeyEvent(event);
        }

        public void setBackListener(BackPressedListener listener) {
            this.backListener = listener;
        }
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

}
