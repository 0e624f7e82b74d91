/*
 * Reacts to picks in a device spinner of SelectUvccameraDialogActivity3 by reading and writing
 * that activity's fields directly. The first callback only marks audioRecordStarted. Each later
 * callback clears audioRecordPending, passes the chosen ByomDeviceBean to speakerViewModel and
 * sets cameraOpened.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;

class MicSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final SelectUvccameraDialogActivity3 activity;

    MicSpinnerSelectListener(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        AppLog.logDebug(
                SelectUvccameraDialogActivity3.TAG,
                LogMessages.newBuilderFrom("onItemSelected isMicSpinnerInitialized=").append(this.activity.audioRecordStarted).toString());
        // An AdapterView can report its starting selection without any user action, so the first
        // call only sets the flag and returns without choosing a device; the user's first real
        // pick is handled on the second call.
        if (!this.activity.audioRecordStarted) {
            this.activity.audioRecordStarted = true;
            return;
        }

        if (this.activity.audioRecordPending) {
            this.activity.audioRecordPending = false;
        }

        // getItemAt may give null; then no device is selected, but cameraOpened is still set
        // below.
        ByomDeviceBean deviceBean = this.activity.speakerAdapter.getItemAt(i);
        if (deviceBean != null) {
            this.activity.speakerViewModel.selectDevice(deviceBean, true);
        }

        this.activity.cameraOpened = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
