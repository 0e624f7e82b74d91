/*
 * Handles picks on an audio device spinner in SelectUvccameraDialogActivity3. The first callback
 * only marks the spinner as started. Each later pick stops any running speaker or recording, then
 * hands the chosen device to the mic view model.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;

class AudioSpeakerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SelectUvccameraDialogActivity3 activity;

    AudioSpeakerItemSelectedListener(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("onItemSelected isSpeakerSpinnerInitialized=").append(activity.audioSpeakerStarted).toString());
        // The first callback only sets audioSpeakerStarted and returns, so no device switch
        // happens for it.
        if (!activity.audioSpeakerStarted) {
            activity.audioSpeakerStarted = true;
            return;
        }

        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "spinner_audio_speaker speaker onclick on");
        // If either flag is set, the speaker is stopped before the new device is selected.
        if (activity.audioRecordStopped || activity.speakerTrackPlaying) {
            SelectUvccameraDialogActivity3.stopAudioSpeaker(activity);
        }
        ByomDeviceBean device = (ByomDeviceBean) activity.micAdapter.getItem(position);
        if (device != null) {
            activity.micViewModel.selectDevice(device, true);
        }
        activity.mircOpened = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
