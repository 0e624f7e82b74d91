/*
 * Click handler for UpdateCheckDialog that runs checkUpdate while upgradeTag is 0 and
 * showUpdateTip for any other value.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final UpdateCheckDialog owner;

    ToggleClickListener(UpdateCheckDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (owner.upgradeTag == 0) {
            UpdateCheckDialog.checkUpdate(owner);
        } else {
            UpdateCheckDialog.showUpdateTip(owner);
        }
    }
}
