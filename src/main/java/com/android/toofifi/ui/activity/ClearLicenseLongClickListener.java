/*
 * On a long press, wipes the stored activation data by saving an empty string, confirms with a
 * toast and opens the clear-data exit dialog activity.
 */
package com.android.toofifi.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.dialog.ClearDataExitAppDialogActivity;
import com.android.toofifi.utils.ToastUtil;

class ClearLicenseLongClickListener implements View.OnLongClickListener {
    final Settings3200Activity activity;

    ClearLicenseLongClickListener(Settings3200Activity settings3200Activity) {
        this.activity = settings3200Activity;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        TorsavelSupport.saveActivatedData("");
        ToastUtil.cancelToast();
        Settings3200Activity settings3200Activity = this.activity;
        ToastUtil.showToast(settings3200Activity, settings3200Activity.getString(R.string.clear_license_data_success), 0);
        Log.e(Settings3200Activity.TAG, "Your long click  ll_activate_code to license data success!!!");
        // The dialog activity is started from the application instance rather than from this
        // activity, with its flags set just before the start.
        Intent intent = new Intent(ClientApplication.getInstance(), ClearDataExitAppDialogActivity.class);
        intent.setFlags(268435456);
        ClientApplication.getInstance().startActivity(intent);
        // Returning false leaves the long press unconsumed, so Android may still deliver a normal
        // click to the same view.
        return false;
    }
}
