/*
 * Click handler that finishes the log-submission activity it holds, closing it without submitting
 * anything.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SubmitAppLogDialogActivity activity;

    FinishClickListener(SubmitAppLogDialogActivity submitAppLogDialogActivity) {

        this.activity = submitAppLogDialogActivity;
    }

    @Override
    public void onClick(View v) {

        this.activity.finish();
    }
}
