/*
 * Records a spinner choice in the activity's selectNumber as a one-based count, warns with a toast
 * when it exceeds the activity's maxNum, and logs the position and the count.
 */
package com.android.toofifi.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.text.LogMessages;

class SelectNumberItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TestToolActivity activity;

    SelectNumberItemSelectedListener(TestToolActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner positions are zero-based, so position 0 gives 1; with maxNum 4, position 4 gives
        // 5 and shows the toast.
        this.activity.selectNumber = position + 1;
        if (this.activity.selectNumber > this.activity.maxNum) {
            Toast.makeText(activity, "选择数量大于硬解个数会影响测试视频效果", Toast.LENGTH_SHORT).show();
        }

        LogMessages.appendAndLog(
                LogMessages.concatStringIntString2("spinner.setOnItemClickListener() position=", position, ", selectNumber="),
                this.activity.selectNumber, TestToolActivity.TAG);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
