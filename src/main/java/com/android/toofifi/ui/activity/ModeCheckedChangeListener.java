/*
 * Records a compound button's state in the settings activity's autoTipState: 1 when checked and 2
 * when unchecked.
 */
package com.android.toofifi.ui.activity;

import android.widget.CompoundButton;

class ModeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final Settings3200Activity activity;

    ModeCheckedChangeListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.autoTipState = z ? 1 : 2;
    }
}
