/*
 * Floating overlay with three buttons: a full-screen capture, a region capture and a list of
 * screenshots. As with the other sidebar popups, one shared instance is attached by addToWindow,
 * which also creates the static layout params, and is then placed and shown by showAt. Each click
 * first notifies the optional callback, then acts and hides the popup. A full capture runs on the
 * handler after a delay and is saved on a pool thread, a region capture is left to
 * RegionScreenshotService, and the list opens OpenFileManageActivity.
 */
package com.android.toofifi.sidebar.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.sidebar.activity.OpenFileManageActivity;
import com.android.toofifi.sidebar.service.RegionScreenshotService;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.utils.MediaFileUtils;
import com.android.toofifi.utils.ResourceUtil;
import app.screenshot.ScreenCapture;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.utils.CtxUtil;

public class ScreenshotPopupWindow extends LinearLayout implements View.OnClickListener {
    private static ScreenshotPopupWindow instance;

    private ImageButton fullScreenshotButton;
    private ImageButton regionScreenshotButton;
    private ImageButton screenshotListButton;

    private static WindowManager.LayoutParams layoutParams;
    /**
     * Optional; stays null until setCallback is called, and clicks still work without it.
     */
    private ScreenshotCallback callback;

    /**
     * Bound to the looper of the thread that constructs the instance, and the delayed full capture
     * runs on that thread.
     */
    private Handler handler = new Handler();

    public ScreenshotPopupWindow() {
        super(ClientApplication.getInstance());

        View contentView = View.inflate(CtxUtil.getContext(), R.layout.screenshot_popup_layout, null);
        addView(contentView);

        fullScreenshotButton = contentView.findViewById(R.id.btn_full_screenshot);
        regionScreenshotButton = contentView.findViewById(R.id.btn_region_screenshot);
        screenshotListButton = contentView.findViewById(R.id.btn_screenshot_list);

        fullScreenshotButton.setOnClickListener(this);
        regionScreenshotButton.setOnClickListener(this);
        screenshotListButton.setOnClickListener(this);
    }

    public static ScreenshotPopupWindow getInstance() {
        if (instance == null) {
            synchronized (ScreenshotPopupWindow.class) {
                if (instance == null) {
                    instance = new ScreenshotPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Needs the layoutParams from addToWindow. On the right side the offset is +10, e.g. an anchor
     * at x 1000 with a width of 300 gives 710.
     */
    public static void showAt(WindowManager windowManager, View v, boolean left) {
        int[] location = new int[2];
        int w = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("popup_window_width"));
        int sw = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("sidebar_width"));
        v.getLocationOnScreen(location);

        if (left) {
            layoutParams.x = location[0] + sw + 15;
        } else {
            layoutParams.x = location[0] - w + 10;
        }
        layoutParams.y = location[1] - 8;

        windowManager.updateViewLayout(getInstance(), layoutParams);

        getInstance().setVisibility(View.VISIBLE);
    }


    public static void addToWindow(WindowManager windowManager) {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(getInstance(), layoutParams);
    }

    public static void hide() {
        if (getInstance().getVisibility() == View.VISIBLE) {
            getInstance().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before any button's action, and for every click, including views whose id matches
        // no branch.
        if (callback != null) {
            callback.onCapture();
        }

        int id = v.getId();
        if (id == R.id.btn_full_screenshot) {
            // The popup is set GONE at the end of onClick, so the capture runs 300 ms after it is
            // hidden.
            handler.postDelayed(() -> {
                // The size asked for is a fixed 1920 by 1080.
                Bitmap bitmap = ScreenCapture.captureSurfaceControl(1920, 1080);
                if (bitmap == null) {
                    AppLog.error("ScreenshotPopupWindow", "screenShot(), bitmap == null");
                } else {
                    // The success toast and both broadcasts come before the file is written;
                    // saving and the media scan follow on a pool thread.
                    Toast.makeText(CtxUtil.getContext(), CtxUtil.getContext().getText(ResourceUtil.getStringId("save_success")), Toast.LENGTH_SHORT).show();
                    // These two message codes are the same ones broadcast when the screenshot list
                    // is opened.
                    HandlerBroadcaster.getInstance().broadcastEmpty(1310);
                    HandlerBroadcaster.getInstance().broadcastEmpty(1311);
                    ThreadPoolManager2.getInstance().execute(() -> {
                        String path = MediaFileUtils.saveBitmap(bitmap);
                        // The bitmap is recycled right after saving; the media scan uses only the
                        // returned path.
                        bitmap.recycle();

                        MediaFileUtils.scanMediaFile(path);
                    });
                }
            }, 300);
        } else if (id == R.id.btn_region_screenshot) {
            // This popup does no capture itself for a region; the service does the work.
            Intent regionSsIntent = new Intent(CtxUtil.getContext(), RegionScreenshotService.class);
            CtxUtil.getContext().startService(regionSsIntent);
        } else if (id == R.id.btn_screenshot_list) {
            Log.d("TAG", "onClick: btn_screenshot_list");
            Intent screenshotIntent = new Intent(CtxUtil.getContext(), OpenFileManageActivity.class);
            // Started as a new task, since this overlay has no activity of its own to launch from.
            screenshotIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtxUtil.getContext().startActivity(screenshotIntent);
            HandlerBroadcaster.getInstance().broadcastEmpty(1310);
            HandlerBroadcaster.getInstance().broadcastEmpty(1311);
        }

        // Hides the popup after every click, including ids that match no branch.
        setVisibility(View.GONE);
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    /**
     * Gets one call at the start of each click, before the button's action.
     */
    public interface ScreenshotCallback {
        void onCapture();
    }
}
