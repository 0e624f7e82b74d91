/*
 * Shows a dialog for choosing the split-screen count. The hosting activity's own content is an
 * empty view, and the activity finishes as soon as it stops. TorsavelSupport.getPlatformMode sets
 * the largest count whose button is visible. The effective screen mode is turned into a label
 * string, and the button with that exact label is checked. Each later check turns the label back
 * into a count in selectedSplitCount, while savedSplitCount keeps the starting value. Both fields
 * are left for the dialog's button and dismiss listeners, which receive this activity.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.ResourceUtil;

public class ScreenModeSettingsDialogActivity extends BaseActivity {
    public static final String TAG = ScreenModeSettingsDialogActivity.class.getSimpleName();

    SimpleDialog dialog;
    /**
     * Count in effect when the dialog opened; it is not changed by later checks.
     */
    int savedSplitCount = 0;
    /**
     * Count for the currently checked button; it starts equal to savedSplitCount.
     */
    int selectedSplitCount = 0;
    private String selectedSplitText = "";
    private View contentView = null;
    private RadioGroup screenModeGroup;

    private RadioButton screen1Radio;
    private RadioButton screen2Radio;
    private RadioButton screen4Radio;
    private RadioButton screen6Radio;
    private RadioButton screen9Radio;
    private RadioButton screen16Radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        this.contentView = getLayoutInflater().inflate(R.layout.subview_screenmode_settings, null);

        screenModeGroup = (RadioGroup)contentView.findViewById(R.id.rg_screen_mode_settings);
        screen1Radio = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_1);
        screen2Radio = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_2);
        screen4Radio = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_4);
        screen6Radio = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_6);
        screen9Radio = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_9);
        // The 16-screen option may be missing from the layout
        screen16Radio = (RadioButton)contentView.findViewById(ResourceUtil
                .getViewId("rb_screen_mode_16"));
        setCheckDrawable(screen1Radio);
        setCheckDrawable(screen2Radio);
        setCheckDrawable(screen4Radio);
        setCheckDrawable(screen6Radio);
        setCheckDrawable(screen9Radio);
        // The 16 button is looked up by name at run time, so each use of it is guarded against
        // null.
        if (null != screen16Radio) {
            setCheckDrawable(screen16Radio);
        }
        // The platform mode is an upper bound on visible counts; for example mode 6 shows 1, 2, 4
        // and 6 and hides 9 and 16.
        int mode = TorsavelSupport.getPlatformMode();
        screen1Radio.setVisibility(mode >= 1 ? View.VISIBLE : View.GONE);
        screen2Radio.setVisibility(mode >= 2 ? View.VISIBLE : View.GONE);
        screen4Radio.setVisibility(mode >= 4 ? View.VISIBLE : View.GONE);
        screen6Radio.setVisibility(mode >= 6 ? View.VISIBLE : View.GONE);
        screen9Radio.setVisibility(mode >= 9 ? View.VISIBLE : View.GONE);
        if (null != screen16Radio) {
            screen16Radio.setVisibility(mode >= 16 ? View.VISIBLE : View.GONE);
        }

        // Converts the effective count to its label so a button can be found by text; a count
        // outside 1, 2, 4, 6, 9 and 16 gives an empty text.
        selectedSplitCount = TorsavelSupport.getEffectiveScreenMode();

        if (selectedSplitCount == 1) {
            selectedSplitText = getText(R.string.split_screen_num_1).toString();
        } else if (selectedSplitCount == 2) {
            selectedSplitText = getText(R.string.split_screen_num_2).toString();
        } else if (selectedSplitCount == 4) {
            selectedSplitText = getText(R.string.split_screen_num_4).toString();
        } else if (selectedSplitCount == 6) {
            selectedSplitText = getText(R.string.split_screen_num_6).toString();
        } else if (selectedSplitCount == 9) {
            selectedSplitText = getText(R.string.split_screen_num_9).toString();
        } else if (selectedSplitCount == 16) {
            selectedSplitText = getText(R.string.split_screen_num_16).toString();
        } else {
            selectedSplitText = "";
        }

        savedSplitCount = selectedSplitCount;

        // The checks here run before the listener is registered, so they do not change
        // selectedSplitCount. Matching is by label only, so a hidden button can still end up
        // checked; for example an effective 9 on platform mode 4 checks the hidden 9 button.
        screenModeGroup.clearCheck();
        if (selectedSplitText.equals(screen1Radio.getText().toString())) {
            screenModeGroup.check(screen1Radio.getId());
            screen1Radio.requestFocus();
        } else if (selectedSplitText.equals(screen2Radio.getText().toString())) {
            screenModeGroup.check(screen2Radio.getId());
            screen2Radio.requestFocus();
        } else if (selectedSplitText.equals(screen4Radio.getText().toString())) {
            screenModeGroup.check(screen4Radio.getId());
            screen4Radio.requestFocus();
        } else if (selectedSplitText.equals(screen6Radio.getText().toString())) {
            screenModeGroup.check(screen6Radio.getId());
            screen6Radio.requestFocus();
        } else if (selectedSplitText.equals(screen9Radio.getText().toString())) {
            screenModeGroup.check(screen9Radio.getId());
            screen9Radio.requestFocus();
        } else if (null != screen16Radio
                && selectedSplitText.equals(screen16Radio.getText().toString())) {
            screenModeGroup.check(screen16Radio.getId());
            screen16Radio.requestFocus();
        }

        screenModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton screenButton = (RadioButton)contentView.findViewById(checkedId);
                String radiotext = screenButton.getText().toString();
                // The platform mode is the fallback when the label matches none of the six
                // strings.
                int radiocount = TorsavelSupport.getPlatformMode();
                if (radiotext.equals(getText(R.string.split_screen_num_1).toString())) {
                    radiocount = 1;
                } else if (radiotext.equals(getText(R.string.split_screen_num_2).toString())) {
                    radiocount = 2;
                } else if (radiotext.equals(getText(R.string.split_screen_num_4).toString())) {
                    radiocount = 4;
                } else if (radiotext.equals(getText(R.string.split_screen_num_6).toString())) {
                    radiocount = 6;
                } else if (radiotext.equals(getText(R.string.split_screen_num_9).toString())) {
                    radiocount = 9;
                } else if (radiotext.equals(getText(R.string.split_screen_num_16)
                        .toString())) {
                    radiocount = 16;
                }

                // For example, checking the button labelled split_screen_num_4 stores 4 here.
                selectedSplitCount = radiocount;

                screenButton.requestFocus();
            }
        });
        final View view = contentView;
        dialog = new SimpleDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.screen_mode_settigns);
        dialog.setDividerVisibility(View.VISIBLE);
        dialog.addCustomView(view);
        dialog.setOnDismissListener(new ScreenModeDismissListener(this));
        dialog.setCancelButton(R.string.str_cancel, new ScreenModeDismissClickListener(this));
        dialog.setOkButton(R.string.confirm, new VolumeConfirmClickListener(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Puts the checkbox drawable on the right of the button as a square of the y30 dimension in
     * pixels. Bounds are needed because setCompoundDrawables uses the drawable's own bounds.
     */
    private void setCheckDrawable(RadioButton radioButton) {
        Drawable draw = getResources().getDrawable(R.drawable.ic_checkbox);
        int size = getResources().getDimensionPixelOffset(R.dimen.y30);
        draw.setBounds(0, 0, size, size);
        radioButton.setCompoundDrawables(null, null, draw, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop ends the activity whenever it leaves the screen, so it is not
        // resumed later with a stale dialog.
        finish();
    }
}
