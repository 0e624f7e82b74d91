/*
 * Hosts a yes/no SimpleDialog over an empty content view. The no button gets an
 * ExitAppClickListener carrying the time onCreate ran, and the yes button gets a
 * ClearDataClickListener. Dismissal gets a ClearDataDismissListener, and all three are built with
 * this activity. dismissAndFinish is a static helper that closes the dialog and the activity
 * together. Stopping the activity dismisses the dialog and finishes.
 */
package com.android.toofifi.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;

public class ClearDataExitAppDialogActivity extends Activity {

    static final String logTag = ClearDataExitAppDialogActivity.class.getSimpleName();
    private SimpleDialog dialog = null;

    /**
     * The null check covers calls made after onDestroy has cleared the dialog field.
     */
    static void dismissAndFinish(ClearDataExitAppDialogActivity activity) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        this.dialog = new SimpleDialog(this);
        this.dialog.setTitle(getText(R.string.clear_data_exit));
        this.dialog.setOnDismissListener(new ClearDataDismissListener(this));
        // Captured once, so the no-button listener sees the creation time and not the click time.
        final long onCreateTimeMilliSeconds = System.currentTimeMillis();

        this.dialog.setCancelButton(R.string.btn_text_no, new ExitAppClickListener(this,onCreateTimeMilliSeconds));
        this.dialog.setOkButton(R.string.btn_text_yes, new ClearDataClickListener(this));
        this.dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes later dismissAndFinish calls skip dismiss and only finish.
        this.dialog = null;
    }
}
