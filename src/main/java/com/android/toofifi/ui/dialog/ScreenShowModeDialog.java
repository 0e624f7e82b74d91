/*
 * Shows a transparent, undimmed dialog with three radio choices for the screen show mode,
 * pre-selecting the current global TorsavelSupport.screenShowMode. selectedMode holds the pending
 * choice while the user browses. ModeRadioCheckListener is attached to the group, and
 * indexOfButton maps a button back to its mode index. OK commits the choice to the global, to the
 * saved preference and to the ScreenManager display mode, then dismisses. Cancel only dismisses.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.screen.ScreenManager;

import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ResourceUtil;

public class ScreenShowModeDialog extends Dialog {
    private Button cancelButton;
    private Button okButton;
    private RadioGroup modeGroup;
    /**
     * Array positions 0 to 2 are the mode values themselves. onCreate indexes this array with
     * screenShowMode, so that value must be 0, 1 or 2.
     */
    private RadioButton[] modeButtons = new RadioButton[3];
	/**
	 * Holds the pending choice, which is written anywhere only when OK is pressed.
	 */
	int selectedMode = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            int id = v.getId();
            // Clicks on any other view return without dismissing. Cancel skips straight to
            // dismiss. OK commits first and then falls through to the same dismiss.
            if (id != ResourceUtil.getViewId("bt_hl_screen_show_mode_cancel")) {
                if (id != ResourceUtil.getViewId("bt_hl_screen_show_mode_ok")) {
                    return;
                }
                // The assignment inside the call sets the global and saves the very same value in
                // one step.
                DeviceUtils.savePreference("screen_show_mode", TorsavelSupport.screenShowMode = selectedMode);
				ScreenManager.getInstance().setDisplayMode(TorsavelSupport.screenShowMode);
            }
            dismiss();
        }
    };

    /**
     * Returns the button's position in modeButtons, so the third button gives 2. A button that
     * matches none, including null, yields 0, the same as the first mode.
     */
    static int indexOfButton(ScreenShowModeDialog dialog, RadioButton button) {
        int index = 0;
        for (int i = 0; i < dialog.modeButtons.length; i++) {
            if (button == dialog.modeButtons[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("subview_screenshowmode_settings"));
        setCanceledOnTouchOutside(false);
        cancelButton = (Button) findViewById(ResourceUtil.getViewId("bt_hl_screen_show_mode_cancel"));
        okButton = (Button) findViewById(ResourceUtil.getViewId("bt_hl_screen_show_mode_ok"));
        modeGroup = (RadioGroup) findViewById(ResourceUtil.getViewId("rg_screen_mode_settings"));
        modeButtons[0] = (RadioButton) findViewById(ResourceUtil.getViewId("rb_screen_mode_1"));
        modeButtons[1] = (RadioButton) findViewById(ResourceUtil.getViewId("rb_screen_mode_2"));
        modeButtons[2] = (RadioButton) findViewById(ResourceUtil.getViewId("rb_screen_mode_3"));
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(0xffffffff);
        }
        selectedMode = TorsavelSupport.screenShowMode;
        modeGroup.clearCheck();
        modeGroup.check(modeButtons[selectedMode].getId());
		modeButtons[selectedMode].requestFocus();
        // The listener is attached after the initial check, so pre-selecting the stored mode does
        // not trigger it.
        modeGroup.setOnCheckedChangeListener(new ModeRadioCheckListener(this));
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    public ScreenShowModeDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A dim amount of 0 plus a transparent window background leave only the layout's own views
        // drawn over the screen behind.
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
