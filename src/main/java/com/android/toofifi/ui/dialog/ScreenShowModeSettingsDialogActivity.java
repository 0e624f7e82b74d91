/*
 * Shows a dialog with three radio buttons for the screen show mode. A button's position in
 * modeRadios, 0 to 2, is the mode value. TorsavelSupport.screenShowMode picks the first checked
 * button. Each later check is turned back into an index by looking the button up in the array, and
 * the result is kept in selectedMode for the dialog's OK, cancel and dismiss listeners. The
 * activity shows only an empty view and finishes when stopped.
 */
package com.android.toofifi.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.TorsavelSupport;

public class ScreenShowModeSettingsDialogActivity extends BaseActivity {

    int selectedMode = 0;
    SimpleDialog dialog;
    /**
     * Index order defines the mode values: rb_screen_mode_1 is 0, rb_screen_mode_2 is 1 and
     * rb_screen_mode_3 is 2.
     */
    private RadioButton[] modeRadios = new RadioButton[3];
    private View contentView = null;
    private RadioGroup modeGroup;

    // Returns the index of the button in modeRadios, or 0 if not found
    static int indexOfButton(ScreenShowModeSettingsDialogActivity activity, RadioButton button) {
        // Compares references, not ids or labels, so only the exact button objects stored in
        // modeRadios match; any other button gives 0.
        for (int i = 0; i < activity.modeRadios.length; i++) {
            if (button == activity.modeRadios[i]) {
                return i;
            }

        }

        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        this.contentView = getLayoutInflater()
                .inflate(R.layout.subview_screenshowmode_settings, null);

        modeGroup = (RadioGroup)contentView.findViewById(R.id.rg_screen_mode_settings);
        modeRadios[0] = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_1);
        modeRadios[1] = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_2);
        modeRadios[2] = (RadioButton)contentView.findViewById(R.id.rb_screen_mode_3);

        modeRadios[0].setTextColor(Color.WHITE);
        modeRadios[1].setTextColor(Color.WHITE);
        modeRadios[2].setTextColor(Color.WHITE);
        setCheckDrawable(modeRadios[0]);
        setCheckDrawable(modeRadios[1]);
        setCheckDrawable(modeRadios[2]);

        this.selectedMode = TorsavelSupport.screenShowMode;

        modeGroup.clearCheck();

        // screenShowMode is used directly as an array index, so it must be 0, 1 or 2 here. The
        // listener is not yet set, so this check does not reach it.
        modeGroup.check(modeRadios[selectedMode].getId());
        modeRadios[selectedMode].requestFocus();

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)contentView.findViewById(checkedId);
                // For example, checking rb_screen_mode_3 sets selectedMode to 2.
                selectedMode = indexOfButton(ScreenShowModeSettingsDialogActivity.this,
                        radioButton);
                radioButton.requestFocus();

            }
        });

        final View view = contentView;
        dialog = new SimpleDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.screen_show_mode);
        dialog.setDividerVisibility(View.VISIBLE);

        dialog.addCustomView(view);

        dialog.setOnDismissListener(new DismissFinishListener(this));
        dialog.setCancelButton(R.string.str_cancel, new DismissClickListener(this));
        dialog.setOkButton(R.string.confirm, new ScreenModeClickListener(this));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setCheckDrawable(RadioButton radioButton) {
        Drawable draw = getResources().getDrawable(R.drawable.ic_checkbox);
        int size = getResources().getDimensionPixelOffset(R.dimen.y30);
        draw.setBounds(0, 0, size, size);
        radioButton.setCompoundDrawables(null, null, draw, null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog window from outliving it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity ends whenever it stops being visible, which also dismisses the dialog
        // through onDestroy.
        finish();
    }

}
