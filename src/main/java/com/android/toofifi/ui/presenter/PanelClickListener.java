/*
 * Click listener that toggles the owning FuncSettingFragment's zoomKeepSwitch through
 * performSwitch, so a tap on the panel around it works like a tap on the switch.
 */
package com.android.toofifi.ui.presenter;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final FuncSettingFragment fragment;

    PanelClickListener(FuncSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.zoomKeepSwitch.performSwitch(true);
    }
}
