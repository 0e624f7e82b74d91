/*
 * On a long press, opens the log-submission dialog activity from the application context; the
 * settings activity passed in is not kept.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.view.View;

import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.SubmitAppLogDialogActivity;

class SubmitAppLogLongClickListener implements View.OnLongClickListener {
    SubmitAppLogLongClickListener(Settings3200Activity settings3200Activity) {
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        Intent intent = new Intent(ClientApplication.getInstance().getApplicationContext(), SubmitAppLogDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
        // from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ClientApplication.getInstance().getApplicationContext().startActivity(intent);
        // Returning false does not consume the long press, so a normal click on the view may still
        // follow.
        return false;
    }
}
