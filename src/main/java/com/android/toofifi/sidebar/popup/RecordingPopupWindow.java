/*
 * Floating overlay with a stop button and the elapsed time of a screen recording. It is kept as
 * one process-wide view: addToWindow must run first to build the shared layout params and attach
 * the view, and showAt then places it beside a sidebar view, makes it visible and starts
 * ScreenRecordService if it is not running. The service reports back through the static listener
 * that the constructor installs, which announces the start, updates the time text each tick, and
 * on finish scans the file and resets the time. The stop button stops the service and hides the
 * overlay.
 */
package com.android.toofifi.sidebar.popup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.toofifi.sidebar.service.ScreenRecordService;
import com.android.toofifi.ui.ClientApplication;
import com.android.torsavel.utils.MediaFileUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ToastUtil;
import com.quatetor.common.utils.CtxUtil;

public class RecordingPopupWindow extends LinearLayout implements View.OnClickListener {

    private static RecordingPopupWindow instance;
    /**
     * Static and created only in addToWindow, so showAt needs addToWindow to have been called
     * first; every later show moves the view by updating these same params.
     */
    private static WindowManager.LayoutParams layoutParams;

    private ImageButton stopButton;
    private TextView durationText;

    public RecordingPopupWindow() {
        super(ClientApplication.getInstance());

        View contentView = View.inflate(CtxUtil.getContext(), R.layout.recoding_popup_layout, null);
        addView(contentView);

        stopButton = contentView.findViewById(R.id.btn_stop_recording);
        durationText = contentView.findViewById(R.id.tv_recording_duration);

        stopButton.setOnClickListener(this);
        durationText.setOnClickListener(this);

        // Set in the constructor, so the service reports to whichever popup was constructed last;
        // getInstance builds just one.
        ScreenRecordService.recordListener = new ScreenRecordService.RecordListener() {
            @Override
            public void onStarted() {
                showToast(ClientApplication.getInstance().getResources().getString(ResourceUtil.getStringId("toast_start_recording")));
            }

            @Override
            public void onTick(int duration) {
                setRecordingDuration(duration);
            }

            @Override
            public void onFinished(String fileName) {
                // A null file name skips the scan, the toast and the reset, so the last time stays
                // on screen.
                if (fileName != null) {
                    // The file is handed to MediaFileUtils for scanning before the toast tells the
                    // user it was saved to the album.
                    MediaFileUtils.scanMediaFile(fileName);
                    showToast(ClientApplication.getInstance().getResources().getString(ResourceUtil.getStringId("video_saved_album")));
                    setRecordingDuration(0);
                }
            }
        };
    }

    public static RecordingPopupWindow getInstance() {
        if (instance == null) {
            synchronized (RecordingPopupWindow.class) {
                if (instance == null) {
                    instance = new RecordingPopupWindow();
                }
            }
        }
        return instance;
    }

    public static void addToWindow(WindowManager windowManager) {
        // Uses the overlay window type on Android 8.0 and above and the phone window type below
        // it. FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y in showAt plain offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(getInstance(), layoutParams);
    }

    /**
     * Only hides the view; a running recording service is not stopped here.
     */
    public static void hide() {
        if (getInstance().getVisibility() == View.VISIBLE) {
            getInstance().setVisibility(View.GONE);
        }
    }

    public static void showAt(WindowManager windowManager, View v, boolean isLeftSidebar) {
        int[] location = new int[2];
        int w = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("popup_window_width"));
        int sw = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("sidebar_width"));
        v.getLocationOnScreen(location);

        if (isLeftSidebar) {
            // Left sidebar: the popup starts just right of the sidebar, e.g. an anchor at x 0 with
            // a sidebar width of 80 gives x 95.
            layoutParams.x = location[0] + sw + 15;
        } else {
            // Right sidebar: the popup width is subtracted so the popup lies left of the anchor,
            // e.g. an anchor at x 1000 with a width of 300 gives 735.
            layoutParams.x = location[0] - w + 35;
        }

        // Puts the popup's top 8 px above the anchor's top edge.
        layoutParams.y = location[1] - 8;
        windowManager.updateViewLayout(getInstance(), layoutParams);
        getInstance().setVisibility(View.VISIBLE);

        // Showing the popup again while recording keeps the running service instead of starting it
        // again.
        if (!ScreenRecordService.isRunning()) {
            CtxUtil.getContext().startService(new Intent(CtxUtil.getContext(), ScreenRecordService.class));//开始录屏
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the duration text reach this method too, but they do nothing.
        if (v.getId() == R.id.btn_stop_recording) {
            if (ScreenRecordService.isRunning()) {
                CtxUtil.getContext().stopService(new Intent(CtxUtil.getContext(), ScreenRecordService.class));
            }
            // Hides the popup whether or not a service was running to stop.
            setVisibility(View.GONE);
        }
    }

    /**
     * Splits the seconds into minutes and seconds, e.g. 125 gives "02:05". Minutes above 99 print
     * with more than two digits.
     */
    public void setRecordingDuration(int seconds) {
        if (durationText != null) {
            int min = seconds / 60;
            int sec = seconds % 60;
            durationText.setText(String.format("%02d:%02d", min, sec));
        }
    }

    private void showToast(String text) {
        ToastUtil.showToast(CtxUtil.getContext(), text, Toast.LENGTH_SHORT);
    }
}
