/*
 * Floating overlay with volume, brightness and system-settings buttons. The first two toggle
 * slider rows that write the music stream volume and the system screen brightness directly. It is
 * one shared instance: addToWindow creates the static layout params and attaches it, and showAt
 * places it above the anchor and shows it. Toggling a slider restarts a 10-second delayed
 * broadcast of message 1310, while opening settings broadcasts 1310 at once. hide collapses both
 * slider rows so that the next show starts closed.
 */
package com.android.toofifi.sidebar.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.toofifi.R;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.common.utils.CtxUtil;

public class ToolbarPopupWindow extends LinearLayout implements View.OnClickListener {
    private static ToolbarPopupWindow instance;

    private ImageButton volumeButton;
    private ImageButton brightnessButton;
    private ImageButton systemSettingButton;

    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;

    private LinearLayout volumeSeekBarLayout;
    private LinearLayout brightnessSeekBarLayout;

    private static WindowManager.LayoutParams layoutParams;

    public ToolbarPopupWindow() {
        super(ClientApplication.getInstance());

        View contentView = View.inflate(ClientApplication.getInstance(), R.layout.toolbar_popup_layout, null);
        addView(contentView);

        volumeButton = contentView.findViewById(R.id.btn_volume_control);
        brightnessButton = contentView.findViewById(R.id.btn_brightness_control);
        systemSettingButton = contentView.findViewById(R.id.btn_system_setting);

        volumeSeekBar = contentView.findViewById(R.id.seek_bar_volume);
        brightnessSeekBar = contentView.findViewById(R.id.seek_bar_brightness);

        volumeSeekBarLayout = contentView.findViewById(R.id.ll_seek_bar_volume);
        brightnessSeekBarLayout = contentView.findViewById(R.id.ll_seek_bar_brightness);

        volumeButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        systemSettingButton.setOnClickListener(this);

        // Both slider rows start INVISIBLE, which keeps their space, and the click handler lets at
        // most one show at a time.
        volumeSeekBarLayout.setVisibility(INVISIBLE);
        // The maximum and current volume are read only here, when the instance is built.
        volumeSeekBar.setMax(getMaxSysVolume());
        volumeSeekBar.setProgress(getCurSysVolume());
        // The listener is attached after the initial setProgress, so reading the current volume
        // does not write it back.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rejects values outside 0 to the stream maximum. Changes not made by the user
                // also pass through, since fromUser is not checked.
                if (progress < 0 || progress > getMaxSysVolume()) {
                    return;
                }
                setStreamVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessSeekBarLayout.setVisibility(INVISIBLE);
        // The brightness slider covers 0 to 255; an unset brightness setting starts it at 0.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(Settings.System.getInt(ClientApplication.getInstance().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0));
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether made by the user or not, writes the system
                // brightness.
                setSystemBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stop auto brightness
                Settings.System.putInt(ClientApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public static ToolbarPopupWindow getInstance() {
        if (instance == null) {
            synchronized (ToolbarPopupWindow.class) {
                if (instance == null) {
                    instance = new ToolbarPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Collapses both slider rows before hiding, so the next show starts with neither open.
     */
    public static void hide() {
        if (getInstance().getVisibility() == View.VISIBLE) {
            getInstance().volumeSeekBarLayout.setVisibility(INVISIBLE);
            getInstance().brightnessSeekBarLayout.setVisibility(INVISIBLE);
            getInstance().setVisibility(View.GONE);
        }
    }

    public static void addToWindow(WindowManager windowManager) {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(getInstance(), layoutParams);
    }

    public static void showAt(WindowManager windowManager, View v, boolean isLeftSidebar) {
        int[] location = new int[2];
        int w = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("popup_window_width"));
        int sw = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("sidebar_width"));
        // The dimension named "x175" serves as the toolbar height, so the popup can be lifted
        // above the anchor.
        int toolbarHeight = (int) CtxUtil.getContext().getResources().getDimension(ResourceUtil.getDimenId("x175"));
        v.getLocationOnScreen(location);

        if (isLeftSidebar) {
            layoutParams.x = location[0] + sw + 15;
        } else {
            layoutParams.x = location[0] - w + 10;
        }

        // The popup ends 8 px above the anchor's top, e.g. an anchor at y 600 with a height of 175
        // gives y 417.
        layoutParams.y = location[1] - toolbarHeight - 8;

        windowManager.updateViewLayout(getInstance(), layoutParams);

        getInstance().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_volume_control) {
            brightnessSeekBarLayout.setVisibility(INVISIBLE);
            // Toggles the tapped slider row and always hides the other one.
            volumeSeekBarLayout.setVisibility(volumeSeekBarLayout.getVisibility() == View.VISIBLE ? INVISIBLE : View.VISIBLE);
        } else if (id == R.id.btn_brightness_control) {
            volumeSeekBarLayout.setVisibility(INVISIBLE);
            brightnessSeekBarLayout.setVisibility(brightnessSeekBarLayout.getVisibility() == View.VISIBLE ? INVISIBLE : View.VISIBLE);
        } else if (id == R.id.btn_system_setting) {
            Intent systemSettingIntent = new Intent(Settings.ACTION_SETTINGS);
            systemSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtxUtil.getContext().startActivity(systemSettingIntent);
            // Broadcasts 1310 at once and collapses both rows, then returns before the delayed
            // broadcast is rescheduled.
            HandlerBroadcaster.getInstance().broadcastEmpty(1310);
            volumeSeekBarLayout.setVisibility(INVISIBLE);
            brightnessSeekBarLayout.setVisibility(INVISIBLE);
            return;
        } else {
            // An unknown id neither toggles a row nor touches the pending broadcast.
            return;
        }

        // Cancels the pending message and posts it again, so each slider toggle restarts one
        // 10,000 ms countdown to message 1310 instead of stacking several.
        HandlerBroadcaster.getInstance().cancelMessages(1310);
        HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1310, 10000);
    }

    public int getCurSysVolume() {
        AudioManager audioManager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return streamVolume;
    }

    public int getMaxSysVolume() {
        AudioManager audioManager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return streamVolume;
    }

    public void setStreamVolume(int sysVolume) {
        AudioManager audioManager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        // FLAG_SHOW_UI makes the system volume panel appear on every change made from the slider.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sysVolume, AudioManager.FLAG_SHOW_UI);
    }

    public void setSystemBrightness(int sysBrightness) {
        // 低于 Android 8.0 时，修改亮度不能低于 25
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && sysBrightness < 25) {
            sysBrightness = 25;
        }
        // On Android 8.0 and above, the slider value from 0 to 255 is written as it is.
        Settings.System.putInt(ClientApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, sysBrightness);
    }
}
