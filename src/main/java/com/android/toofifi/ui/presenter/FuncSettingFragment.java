/*
 * Builds and runs the presenter settings screen, where five tabs switch a ViewFlipper among pages
 * for the searchlight, laser, zoom, mark and common settings. Once the view exists, initViews
 * looks up each control through the host activity and restores its state from the setting objects
 * held by the PresenterHelper singleton. It then attaches listener objects built with this
 * fragment, such as ZoomWidthListener, which writes a change back into a setting and redraws a
 * preview. Tab clicks and tab focus changes both go through showSpeechPage and highlightSpeechTab,
 * which keeps the shown page and the activated tab paired. showResetDialog shows a confirm or
 * cancel prompt and reports the choice to a callback supplied by the caller.
 */
package com.android.toofifi.ui.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseFragment;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.view.widget.CheckBoxCtrl;
import com.android.torsavel.view.widget.ShSwitchView;
import com.quatetor.main.widget.Paintview;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.presentersdk.setting.LaserSetting;
import com.quatetor.presentersdk.setting.LightSetting;
import com.quatetor.presentersdk.setting.MarkSetting;
import com.quatetor.presentersdk.setting.OtherSetting;
import com.quatetor.presentersdk.setting.ZoomSetting;
import com.quatetor.presentersdk.view.PresenterCtrlView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields without private are package-visible because the listener classes in this package reach
 * them through their host reference; ZoomWidthListener, for one, reads zoomSetting, widthOffset
 * and zoomExampleView.
 */
public class FuncSettingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FuncSettingFragment.class
            .getSimpleName();

    private TextView searchlightSpeechText;
    private TextView laserSpeechText;
    private TextView zoomSpeechText;
    private TextView markSpeechText;
    private TextView commonSettingText;
    private ViewFlipper settingsFlipper;

    /**
     * Holds the five tab labels only so highlightSpeechTab can clear them all; its order
     * (searchlight, laser, mark, zoom, common) differs from the flipper page order and is never
     * used as an index.
     */
    private List<TextView> speechTabs;
    Activity activity;
    /**
     * Kept so showResetDialog can tell whether a prompt is already on screen and skip opening a
     * second one.
     */
    private ResetDialog resetDialog;
    long lastClickTime = 0;
    /**
     * Offsets between stored searchlight and zoom sizes and seek bar progress: initViews subtracts
     * them and the listeners add them back. The value 100 is only a default until initViews reads
     * the x100 and y100 dimensions.
     */
    int widthOffset = 100, heightOffset = 100;

    PresenterCtrlView searchlightExampleView, zoomExampleView, laserExampleView;
    private SeekBar searchlightWidthSeek, searchlightHeightSeek, searchlightAlphaSeek;
    private SeekBar zoomWidthSeek, zoomHeightSeek, zoomAlphaSeek;
    SeekBar markWidthSeek ,sensorFactorSeek;
    CheckBoxCtrl adaptiveCheckBox;
    ImageView laserRedImage;
    Paintview markExampleView;
    private LinearLayout shakeFactorLayout,searchlightSwitchLayout,zoomSwitchLayout,laserSwitchLayout;
    private RadioGroup shakeFactorGroup,markColorGroup,zoomFactorGroup;
    RadioGroup laserColorGroup;
    private RadioButton shakeWeakRadio, shakeMiddleRadio, shakeStrongRadio,
            markColoursRadio, markRedRadio, markGreenRadio, markBlueRadio,
            laserRedRadio, laserGreenRadio, laserBlueRadio,
            zoomFactor15Radio, zoomFactor2Radio, zoomFactor3Radio;
    ShSwitchView searchlightKeepSwitch, laserKeepSwitch, zoomKeepSwitch;
    private Button resetAllButton;

    /**
     * Fetched from the PresenterHelper singleton when the fragment is constructed; the listeners
     * change these same objects through their host, so edits made here land in the objects the
     * helper hands out.
     */
    LightSetting lightSetting = PresenterHelper.getInstance().getLightSetting();
    LaserSetting laserSetting = PresenterHelper.getInstance().getLaserSetting();
    ZoomSetting zoomSetting = PresenterHelper.getInstance().getZoomSetting();
    MarkSetting markSetting = PresenterHelper.getInstance().getMarkSetting();
    OtherSetting otherSetting = PresenterHelper.getInstance().getOtherSetting();

    /**
     * Static, so it is shared by every instance; it starts at 90 and initViews replaces it with
     * the value from otherSetting.
     */
    static int defaultMoveSpeed = 90;

    /**
     * Must run after activity is set, since every lookup uses activity.findViewById. Within each
     * section, stored values are applied to the controls before the change listeners are attached,
     * so restoring the state does not cause writes back into the settings.
     */
    final void initViews() {

        searchlightSpeechText = activity.findViewById(R.id.tv_speech_searchlight);
        laserSpeechText = activity.findViewById(R.id.tv_speech_layser);
        zoomSpeechText = activity.findViewById(R.id.tv_speech_zoom);
        markSpeechText = activity.findViewById(R.id.tv_speech_mark);
        commonSettingText = activity.findViewById(R.id.tv_common_setting);
        settingsFlipper = activity.findViewById(R.id.settings_filpper);


        speechTabs = new ArrayList<>();
        speechTabs.add(searchlightSpeechText);
        searchlightSpeechText.setVisibility(View.VISIBLE);
        speechTabs.add(laserSpeechText);
        laserSpeechText.setVisibility(View.VISIBLE);
        speechTabs.add(markSpeechText);
        markSpeechText.setVisibility(View.VISIBLE);
        speechTabs.add(zoomSpeechText);
        zoomSpeechText.setVisibility(View.VISIBLE);
        speechTabs.add(commonSettingText);
        searchlightSpeechText.setOnClickListener(this);
        laserSpeechText.setOnClickListener(this);
        zoomSpeechText.setOnClickListener(this);
        markSpeechText.setOnClickListener(this);
        commonSettingText.setOnClickListener(this);

        // getDimensionPixelOffset gives whole pixels, so the offsets can be subtracted from the
        // integer sizes held in the settings.
        widthOffset = getResources().getDimensionPixelOffset(R.dimen.x100);
        heightOffset = getResources().getDimensionPixelOffset(R.dimen.y100);

        searchlightExampleView = activity.findViewById(R.id.searchlight_example_view);
        searchlightWidthSeek = activity.findViewById(R.id.sb_searchlight_width);
        searchlightHeightSeek = activity.findViewById(R.id.sb_searchlight_height);
        searchlightAlphaSeek = activity.findViewById(R.id.sb_bg_alpha);
        searchlightKeepSwitch = activity.findViewById(R.id.swiitchview_searchlight_keep_status);
        searchlightSwitchLayout = activity.findViewById(R.id.ll_switch_searchlight);
        searchlightSwitchLayout.setOnClickListener(new ClosePanelClickListener(this));

        // Progress is the stored size minus the offset: a light width of 300 with an offset of 100
        // puts the bar at 200, and a size below the offset gives a negative value that SeekBar
        // clamps to its minimum.
        searchlightWidthSeek.setProgress(lightSetting.getLightWidth()-widthOffset);
        searchlightHeightSeek.setProgress(lightSetting.getLightHeight()-heightOffset);
        // alpha 0.1..1.0 mapped onto the seek bar range
        searchlightAlphaSeek.setProgress((int)((lightSetting.getLightBgAlpha()-0.1f)*50));
        searchlightExampleView.setSwitchMode(1);
        // Registered on the view tree instead of run now, because the preview has no size until
        // layout has happened; the listener gets this fragment so it can reach the preview.
        searchlightExampleView.getViewTreeObserver().addOnGlobalLayoutListener(new ZoomImageLayoutListener(this));
        searchlightKeepSwitch.setOn(lightSetting.getLightKeepStatus()==1);
        searchlightKeepSwitch.setOnSwitchStateChangeListener(new KeepStatusSwitchListener(this));

        searchlightWidthSeek.setOnSeekBarChangeListener(new LightWidthSeekListener(this));
        searchlightHeightSeek.setOnSeekBarChangeListener(new LightHeightSeekListener(this));
        searchlightAlphaSeek.setOnSeekBarChangeListener(new LightAlphaSeekListener(this));

        laserExampleView = activity.findViewById(R.id.layser_example_view);
        laserColorGroup = activity.findViewById(R.id.rg_colors);
        laserRedRadio = (RadioButton) activity.findViewById(R.id.rb_layser_color_red);
        laserGreenRadio = (RadioButton) activity.findViewById(R.id.rb_layser_color_green);
        laserBlueRadio = (RadioButton) activity.findViewById(R.id.rb_layser_color_blue);
        laserKeepSwitch = activity.findViewById(R.id.swiitchview_layser_keep_status);
        laserRedImage = activity.findViewById(R.id.img_laser_red);
        laserSwitchLayout = activity.findViewById(R.id.ll_switch_layser);
        laserSwitchLayout.setOnClickListener(new OpenPanelClickListener(this));

        applyCheckDrawable(laserRedRadio);
        applyCheckDrawable(laserGreenRadio);
        applyCheckDrawable(laserBlueRadio);

        laserExampleView.setSwitchMode(2);
        laserExampleView.getViewTreeObserver().addOnGlobalLayoutListener(new CenterLayoutListener(this));
        laserExampleView.setVisibility(View.VISIBLE);
        laserRedImage.setVisibility(View.GONE);
        // Only exact RED, GREEN or BLUE check a radio; any other stored color leaves the group
        // with nothing checked, though the preview below is still given the stored color.
        if( laserSetting.getLaserColor() == Color.RED) {
            laserColorGroup.check(R.id.rb_layser_color_red);
        } else if(laserSetting.getLaserColor() == Color.GREEN) {
            laserColorGroup.check(R.id.rb_layser_color_green);
        } else if(laserSetting.getLaserColor() == Color.BLUE) {
            laserColorGroup.check(R.id.rb_layser_color_blue);
        }
        laserKeepSwitch.setOn(laserSetting.getLaserKeepStatus()==1);
        laserKeepSwitch.setOnSwitchStateChangeListener(new LaserKeepSwitchListener(this));

        laserExampleView.changeLayserColor(laserSetting.getLaserColor());
        laserColorGroup.setOnCheckedChangeListener(new LaserColorChangeListener(this));

        zoomExampleView = activity.findViewById(R.id.zoom_example_view);
        zoomWidthSeek = activity.findViewById(R.id.sb_zoom_width);
        zoomHeightSeek = activity.findViewById(R.id.sb_zoom_height);
        zoomAlphaSeek = activity.findViewById(R.id.sb_zoom_bg_alpha);
        zoomFactorGroup = activity.findViewById(R.id.rg_zoom_factors);
        zoomFactor15Radio = activity.findViewById(R.id.rb_zoom_factor_1_5);
        zoomFactor2Radio = activity.findViewById(R.id.rb_zoom_factor_2);
        zoomFactor3Radio = activity.findViewById(R.id.rb_zoom_factor_3);
        zoomKeepSwitch = activity.findViewById(R.id.swiitchview_zoom_keep_status);
        zoomSwitchLayout = activity.findViewById(R.id.ll_switch_zoom);
        zoomSwitchLayout.setOnClickListener(new PanelClickListener(this));

        zoomWidthSeek.setProgress(zoomSetting.getZoomWidth()-widthOffset);
        zoomHeightSeek.setProgress(zoomSetting.getZoomHeight()-heightOffset);
        // Same mapping as the searchlight alpha: a stored alpha of 0.6 gives (0.6 - 0.1) * 50 =
        // 25, and the int cast drops any fraction.
        zoomAlphaSeek.setProgress((int)((zoomSetting.getZoomBgAlpha()-0.1f)*50));
        applyCheckDrawable(zoomFactor15Radio);
        applyCheckDrawable(zoomFactor2Radio);
        applyCheckDrawable(zoomFactor3Radio);


        zoomExampleView.setSwitchMode(3);
        zoomExampleView.getViewTreeObserver().addOnGlobalLayoutListener(new ZoomBitmapLayoutListener(this));
        // Exact float comparison: only factors stored as exactly 1.5, 2.0 or 3.0 select a radio,
        // and any other value leaves the group unchecked.
        if(zoomSetting.getZoomFactor() == 1.5f) {
            zoomFactorGroup.check(R.id.rb_zoom_factor_1_5);
        } else if(zoomSetting.getZoomFactor() == 2.0f) {
            zoomFactorGroup.check(R.id.rb_zoom_factor_2);
        } else if(zoomSetting.getZoomFactor() == 3.0f) {
            zoomFactorGroup.check(R.id.rb_zoom_factor_3);
        }
        zoomKeepSwitch.setOn(zoomSetting.getZoomKeepStatus()==1);
        zoomKeepSwitch.setOnSwitchStateChangeListener(new ZoomKeepSwitchListener(this));

        zoomFactorGroup.setOnCheckedChangeListener(new ZoomFactorListener(this));
        zoomWidthSeek.setOnSeekBarChangeListener(new ZoomWidthListener(this));
        zoomHeightSeek.setOnSeekBarChangeListener(new ZoomHeightSeekListener(this));
        zoomAlphaSeek.setOnSeekBarChangeListener(new ZoomAlphaListener(this));

        markExampleView = activity.findViewById(R.id.mark_example_view);
        markColorGroup = activity.findViewById(R.id.rg_mark_colors);
        markColoursRadio = (RadioButton) activity.findViewById(R.id.rb_mark_color_colours);
        markRedRadio = (RadioButton) activity.findViewById(R.id.rb_mark_color_red);
        markGreenRadio = (RadioButton) activity.findViewById(R.id.rb_mark_color_green);
        markBlueRadio = (RadioButton) activity.findViewById(R.id.rb_mark_color_blue);
        markWidthSeek = (SeekBar) activity.findViewById(R.id.sb_mark_width);

        // Mark width uses a fixed offset of 3 rather than a dimension, so a width of 5 shows as
        // progress 2.
        markWidthSeek.setProgress(markSetting.getMarkWidth()-3);

        // The registration is replaced with null in onDestroy().
        PresenterHelper.getInstance().addMarkListener((new MarkChangeListener(this)));

        applyCheckDrawable(markColoursRadio);
        applyCheckDrawable(markRedRadio);
        applyCheckDrawable(markGreenRadio);
        applyCheckDrawable(markBlueRadio);
        markExampleView.getViewTreeObserver().addOnGlobalLayoutListener(new PenLayoutListener(this));
        // Mark colors are stored as indexes: 0 selects the colours radio, 1 red, 2 green, 3 blue;
        // any other value checks nothing.
        if(markSetting.getMarkColor() == 0) {
            markColorGroup.check(R.id.rb_mark_color_colours);
        } else if(markSetting.getMarkColor() == 1) {
            markColorGroup.check(R.id.rb_mark_color_red);
        } else if(markSetting.getMarkColor() == 2) {
            markColorGroup.check(R.id.rb_mark_color_green);
        } else if(markSetting.getMarkColor() == 3) {
            markColorGroup.check(R.id.rb_mark_color_blue);
        }
        markColorGroup.setOnCheckedChangeListener(new MarkColorChangeListener(this));
        markWidthSeek.setOnSeekBarChangeListener(new MarkWidthListener(this));

        shakeFactorLayout = activity.findViewById(R.id.ll_shake_factor);
        sensorFactorSeek = (SeekBar) activity.findViewById(R.id.sb_sensor_factor);
        adaptiveCheckBox = (CheckBoxCtrl) activity.findViewById(R.id.cb_adaptive);
        shakeFactorGroup = activity.findViewById(R.id.rg_shake_factors);
        shakeWeakRadio = (RadioButton) activity.findViewById(R.id.rb_shake_factor_weak);
        shakeMiddleRadio = (RadioButton) activity.findViewById(R.id.rb_shake_factor_middle);
        shakeStrongRadio = (RadioButton) activity.findViewById(R.id.rb_shake_factor_strong);
        resetAllButton = activity.findViewById(R.id.btn_reset_all);

        int state = TimerState.timerFlag;
        shakeFactorLayout.setVisibility(View.VISIBLE);

        applyCheckDrawable(shakeWeakRadio);
        applyCheckDrawable(shakeMiddleRadio);
        applyCheckDrawable(shakeStrongRadio);

        defaultMoveSpeed = otherSetting.getDefaultMoveSpeed();
        // Move speed becomes progress directly, with no offset, matching applyMoveSpeed, which
        // stores the raw progress.
        sensorFactorSeek.setProgress(otherSetting.getMoveSpeed());

        // Shake strengths 30, 50 and 70 select weak, middle and strong; any other stored strength
        // leaves all three unchecked.
        if(otherSetting.getShakeStrong() == 30) {
            shakeFactorGroup.check(R.id.rb_shake_factor_weak);
        } else if(otherSetting.getShakeStrong() == 50) {
            shakeFactorGroup.check(R.id.rb_shake_factor_middle);
        } else if(otherSetting.getShakeStrong() == 70) {
            shakeFactorGroup.check(R.id.rb_shake_factor_strong);
        }
        shakeFactorGroup.setOnCheckedChangeListener(new ShakeFactorListener(this));
        sensorFactorSeek.setOnSeekBarChangeListener(new AdaptiveSeekListener(this));

        // Read from the stored preference sensorAuto, with Boolean.TRUE passed as the fallback
        // value.
        boolean adaptive = DeviceUtils.getPreference("sensorAuto", Boolean.TRUE).booleanValue();
        adaptiveCheckBox.setChecked(adaptive);
        adaptiveCheckBox.setOnCheckedChangeListener(new AdaptiveCheckListener(this));

        resetAllButton.setOnClickListener(new ResetClickListener(this));

        // These focus listeners mirror onClick, so moving focus between tabs without clicking also
        // switches pages; they ignore hasFocus, so a tab losing focus runs the same switch as one
        // gaining it.
        searchlightSpeechText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSpeechPage(0);
                highlightSpeechTab(searchlightSpeechText);
            }
        });
        laserSpeechText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSpeechPage(1);
                highlightSpeechTab(laserSpeechText);
            }
        });
        zoomSpeechText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSpeechPage(2);
                highlightSpeechTab(zoomSpeechText);
            }
        });
        markSpeechText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSpeechPage(3);
                highlightSpeechTab(markSpeechText);
            }
        });
        commonSettingText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showSpeechPage(4);
                highlightSpeechTab(commonSettingText);
            }
        });


    }

    /**
     * Pages are 0 searchlight, 1 laser, 2 zoom, 3 mark and 4 common settings. A call for the page
     * already shown leaves the flipper untouched, and an index outside its children is wrapped by
     * ViewAnimator to the first or last child.
     */
    private void showSpeechPage(int pageNo) {
        if(settingsFlipper.getDisplayedChild() == pageNo){
            return;
        }
        settingsFlipper.setDisplayedChild(pageNo);
    }
    /**
     * Static and given the fragment explicitly, so a listener holding only its host can call it;
     * the progress is stored as the move speed unchanged.
     */
    static void applyMoveSpeed(FuncSettingFragment fragment,int progress) {
        fragment.otherSetting.setMoveSpeed(progress);
    }

    /**
     * setCompoundDrawables draws the drawable at the bounds it already has, so the square x22
     * bounds are set before it is attached as the left drawable.
     */
    private void applyCheckDrawable(RadioButton button) {
        Drawable drawableLeft = getResources().getDrawable(R.drawable.selector_presenter_checkbox);
        drawableLeft.setBounds(0, 0, (int) getResources().getDimension(R.dimen.x22), (int) getResources().getDimension(R.dimen.x22));
        button.setCompoundDrawables(drawableLeft,null,null,null);
    }
    /**
     * Clears every tab in speechTabs and then activates the given one, so at most one listed tab
     * looks selected; the argument is activated even if it is not in the list.
     */
    private void highlightSpeechTab(TextView textView) {
        for(TextView tv : speechTabs) {
            tv.setActivated(false);
        }
        textView.setActivated(true);
    }
    /**
     * Returns at once while a prompt is showing, so a second reset request cannot stack another
     * dialog. Each call builds a fresh ResetDialog, both buttons dismiss it before the callback
     * runs, and a null callback simply closes it.
     */
    public void showResetDialog(final ConfirmCallback callback,int messageResId) {
        if (resetDialog != null && resetDialog.isShowing()) {
            return;
        }
        resetDialog = new ResetDialog(activity);
        resetDialog.setTitle(R.string.reset_hint_title);
        resetDialog.setMessage(messageResId);
        resetDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        resetDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        if (resetDialog != null && !resetDialog.isShowing()) {
            resetDialog.show();
        } else {
            resetDialog.dismiss();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView()");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frg_func_setting, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the mark listener registered in initViews, so the PresenterHelper singleton,
        // which outlives this fragment, no longer holds the listener built with it.
        PresenterHelper.getInstance().addMarkListener(null);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same id-to-page mapping as the focus listeners; a click from any other view leaves selected
     * null, so neither the page nor the highlight changes.
     */
    @Override
    public void onClick(View v) {
        TextView selected = null;
        switch (v.getId()) {
            case R.id.tv_speech_searchlight:
                showSpeechPage(0);
                selected = searchlightSpeechText;
                break;
            case R.id.tv_speech_layser:
                showSpeechPage(1);
                selected = laserSpeechText;
                break;
            case R.id.tv_speech_zoom:
                showSpeechPage(2);
                selected = zoomSpeechText;
                break;
            case R.id.tv_speech_mark:
                showSpeechPage(3);
                selected = markSpeechText;
                break;
            case R.id.tv_common_setting:
                showSpeechPage(4);
                selected = commonSettingText;
                break;
            default:
                break;
        }
        if (selected != null) {
            highlightSpeechTab(selected);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The activity must be captured before initViews, which does every lookup through it;
        // afterwards the first page and its tab are shown, so the screen opens on the searchlight
        // settings.
        activity = getActivity();
        initViews();
        showSpeechPage(0);
        highlightSpeechTab(searchlightSpeechText);
    }
}
