/*
 * On a long press, overwrites the stored activation data with an empty string, then shows a
 * success toast and writes an error-level log line.
 */
package com.android.toofifi.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.common.TorsavelSupport;

class ClearLicenseLongClickListener2 implements View.OnLongClickListener {
    final HorionSettingsActivity activity;

    ClearLicenseLongClickListener2(HorionSettingsActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        TorsavelSupport.saveActivatedData("");
        // A duration of 0 is the value of Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, R.string.clear_license_data_success, 0).show();
        Log.e("HorionSettingsActivity", "Your long click  ll_activate_code to license data success!!!");
        // Returning false leaves the long press unconsumed, so the view may also deliver a regular
        // click when the finger lifts.
        return false;
    }
}
