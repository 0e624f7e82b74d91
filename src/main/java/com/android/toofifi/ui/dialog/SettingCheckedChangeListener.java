/*
 * Maps a checkbox state onto UpdateCheckDialog.upgradeType: checked sets 1 and unchecked sets 2.
 */
package com.android.toofifi.ui.dialog;

import android.widget.CompoundButton;

class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UpdateCheckDialog dialog;
    SettingCheckedChangeListener(UpdateCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       dialog.upgradeType = isChecked ? 1 : 2;
    }
}
