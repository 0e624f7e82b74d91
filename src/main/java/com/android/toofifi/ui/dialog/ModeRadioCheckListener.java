/*
 * Keeps the screen-show-mode dialog's selectedMode in step with the checked radio button and moves
 * focus to that button.
 */
package com.android.toofifi.ui.dialog;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class ModeRadioCheckListener implements RadioGroup.OnCheckedChangeListener {


    final ScreenShowModeDialog dialog;

    ModeRadioCheckListener(ScreenShowModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int idx) {

        // idx is the checked button's view id, not its position; indexOfButton turns the button
        // into its position.
        RadioButton rb = (RadioButton) dialog.findViewById(idx);

        dialog.selectedMode = ScreenShowModeDialog.indexOfButton(dialog, rb);

        rb.requestFocus();

    }
}
