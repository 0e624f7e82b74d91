/*
 * Turns a radio choice in the screen-mode dialog into a screen count stored in the activity's
 * currentScreenMode, which the confirm listener later applies.
 */
package com.android.toofifi.ui.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class ScreenModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final HorionSettingsActivity activity;
    final RadioButton oneScreenButton;
    final RadioButton twoScreenButton;
    final RadioButton threeScreenButton;
    final RadioButton sixScreenButton;
    final RadioButton nineScreenButton;

    ScreenModeRadioListener(HorionSettingsActivity settingsActivity, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5) {
        this.activity = settingsActivity;
        this.oneScreenButton = radioButton;
        this.twoScreenButton = radioButton2;
        this.threeScreenButton = radioButton3;
        this.sixScreenButton = radioButton4;
        this.nineScreenButton = radioButton5;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Button ids map in order to 1, 2, 4, 6 and 9, so the button held as threeScreenButton
        // yields 4; an id matching none of the five leaves the previous mode in place.
        if (i == this.oneScreenButton.getId()) {
            this.activity.currentScreenMode = 1;
        } else if (i == this.twoScreenButton.getId()) {
            this.activity.currentScreenMode = 2;
        } else if (i == this.threeScreenButton.getId()) {
            this.activity.currentScreenMode = 4;
        } else if (i == this.sixScreenButton.getId()) {
            this.activity.currentScreenMode = 6;
        } else if (i == this.nineScreenButton.getId()) {
            this.activity.currentScreenMode = 9;
        }
    }
}
