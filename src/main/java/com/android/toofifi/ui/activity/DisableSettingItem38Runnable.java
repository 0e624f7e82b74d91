/*
 * Runnable that switches row 38 of the activity's rowSwitches off with setOn(false).
 */
package com.android.toofifi.ui.activity;

class DisableSettingItem38Runnable implements Runnable {
    DisableSettingItem38Runnable(SettingsActivity activity) {
        this.activity = activity;
    }

    final SettingsActivity activity;

    public void run() {
        this.activity.rowSwitches[38].setOn(false);
    }
}
