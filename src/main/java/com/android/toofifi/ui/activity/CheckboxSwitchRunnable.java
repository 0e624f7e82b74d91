/*
 * Saves the current state of a checkbox as a "1" or "0" setting under the key passed in, then logs
 * which value was sent, with the key appended.
 */
package com.android.toofifi.ui.activity;

import android.widget.CheckBox;

import app.text.LogMessages;

class CheckboxSwitchRunnable implements Runnable {
    final CheckBox checkBox;
    final String toCList;

    CheckboxSwitchRunnable(HorionSettingsActivity settingsActivity, CheckBox checkBox, String str) {
        this.checkBox = checkBox;
        this.toCList = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        StringBuilder builder;
        String message;
        // The box is read when run() executes, not when the runnable is built, so a posted or
        // delayed run saves the state at that moment.
        if (this.checkBox.isChecked()) {
            HorionSettingsActivity.saveSetting(this.toCList, "1");
            builder = new StringBuilder();
            message = "checkboxSwitch:  send 1---";
        } else {
            HorionSettingsActivity.saveSetting(this.toCList, "0");
            builder = new StringBuilder();
            message = "checkboxSwitch: send 0---";
        }
        LogMessages.logErrorAppended(builder.append(message), this.toCList, "HorionSettingsActivity");
    }
}
