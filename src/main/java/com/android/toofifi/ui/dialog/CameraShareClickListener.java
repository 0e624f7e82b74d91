/*
 * Click listener that switches the host activity's camera-share switch on through
 * performSwitch(true), so tapping the attached view acts like flipping the switch.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class CameraShareClickListener implements View.OnClickListener {
    final SelectUvccameraDialogActivity activity;

    CameraShareClickListener(SelectUvccameraDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.shareCameraSwitch.performSwitch(true);
    }
}
