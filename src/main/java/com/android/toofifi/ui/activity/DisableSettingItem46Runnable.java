/*
 * Runnable that switches row 46 of the activity's rowSwitches off with setOn(false).
 */
package com.android.toofifi.ui.activity;

class DisableSettingItem46Runnable implements Runnable {
    DisableSettingItem46Runnable(SettingsActivity activity) {
        this.activity = activity;
    }

    final SettingsActivity activity;

    public void run() {
        this.activity.rowSwitches[46].setOn(false);
    }
}
