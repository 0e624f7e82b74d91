/*
 * Click handler that switches the fragment's searchlight keep switch on, whichever view was
 * clicked.
 */
package com.android.toofifi.ui.presenter;

import android.view.View;

class ClosePanelClickListener implements View.OnClickListener {
    final FuncSettingFragment owner;

    ClosePanelClickListener(FuncSettingFragment ownerFragment) {
        owner = ownerFragment;
    }

    @Override
    public void onClick(View v) {
        owner.searchlightKeepSwitch.setOn(true);
    }
}
