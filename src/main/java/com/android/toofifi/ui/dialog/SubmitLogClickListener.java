/*
 * Submit handler for the app-log dialog. With a non-blank description it finishes the activity
 * and, on a new thread, starts LogcatThread and waits up to three seconds. It then kills logcat
 * through the shell and passes the typed text to submitAppLog2. With blank input it shows the
 * input hint in tipsView instead.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.view.View;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.ShellExecutor;

class SubmitLogClickListener implements View.OnClickListener {

    final SubmitAppLogDialogActivity activity;

    SubmitLogClickListener(SubmitAppLogDialogActivity submitAppLogDialogActivity) {

        this.activity = submitAppLogDialogActivity;
    }

    @Override
    public void onClick(View v) {

        // Whitespace-only input counts as empty.
        if (this.activity.editText.getText() != null && !this.activity.editText.getText().toString().trim().isEmpty()) {

            this.activity.finish();

            // The text is read untrimmed into a local before the background thread starts.
            String input_str = this.activity.editText.getText().toString();

            new Thread(new Runnable() {

                public void run() {

                    Thread mThread = new LogcatThread(SubmitLogClickListener.this.activity);

                    mThread.start();
                    try {
                        // join returns after at most 3000 ms even if LogcatThread is still
                        // running; pkill then stops the logcat processes.
                        mThread.join(3000);
                        String cmd = "pkill logcat";

                        AppLog.logMessage("submit_tag", "cmd2=" + cmd);

                        ShellExecutor.execute(cmd);

                        Log.e("submit_tag",
                            "SubmitAppLogDialogActivity.simpleBuilderDialog() before call submitAppLog() input_str=" +
                                input_str);

                        // The submission runs on this background thread, after the activity has
                        // already been finished.
                        SubmitLogClickListener.this.activity.submitAppLog2(input_str);
                    } catch (Exception e) {

                        // If the join is interrupted or a step fails, only the trace is printed
                        // and the log is not submitted.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            this.activity.tipsView.setText(this.activity.getText(R.string.applog_input_hint));
            this.activity.tipsView.setVisibility(View.VISIBLE);
        }
    }
}
