/*
 * Clicking the view opens SelectUvccameraDialogActivity3 with an explicit intent started from the
 * settings activity.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.view.View;

import com.android.toofifi.ui.dialog.SelectUvccameraDialogActivity3;

class OpenUvcCameraDialogClickListener implements View.OnClickListener {
    final Settings3200Activity activity;

    OpenUvcCameraDialogClickListener(Settings3200Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.startActivity(new Intent(activity, SelectUvccameraDialogActivity3.class));
    }
}
