/*
 * Worker thread that builds the microphone AudioRecord off the UI thread and schedules message
 * 1328 for about two seconds after startTime. If the visible view has not changed and the recorder
 * initialised, it starts recording, sets recordPending and spawns AudioReadRunnable to report
 * levels. Otherwise it posts the no-record tip (only when the view is unchanged) and releases the
 * recorder.
 */
package com.android.toofifi.ui.dialog;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;

class MicTestRecordThread extends Thread
{
final long startTime;
final SelectUvccameraDialogActivity activity;

MicTestRecordThread(final SelectUvccameraDialogActivity selectUvccameraDialogActivity, final long startTime) {
    this.activity = selectUvccameraDialogActivity;
    this.startTime = startTime;
}

@SuppressLint({ "MissingPermission" })
@Override
public void run() {
// The view id is saved so that, if currentViewId changes while the recorder is being built, the
// recorder is discarded.
long orgViewId = this.activity.currentViewId;
// This local startTime only times the AudioRecord constructor for the log; the delay below uses
// the field.
long startTime = System.currentTimeMillis();
this.activity.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SelectUvccameraDialogActivity.recordSampleRate,
    AudioFormat.CHANNEL_IN_DEFAULT,
    AudioFormat.ENCODING_PCM_16BIT, SelectUvccameraDialogActivity.recordBufferSize);
AppLog.logMessage(SelectUvccameraDialogActivity.TAG, "getAudioRecord(): time_newAudioRecord=" + (System.currentTimeMillis() - startTime) + ", state=" + this.activity.audioRecord.getState());
if (this.activity.currentViewId != -1) {
    // The delay is 2000 ms minus the time since the constructor's startTime, so a start 600 ms ago
    // gives 1400 ms. It is skipped when currentViewId is -1.
    this.activity.getHandler().sendEmptyMessageDelayed(1328, 2000L - (System.currentTimeMillis() - this.startTime));
}
long nowViewId = this.activity.currentViewId;
AudioRecord record = this.activity.audioRecord;
if (orgViewId == nowViewId) {
    // State 0 is AudioRecord.STATE_UNINITIALIZED, so recording starts only on a recorder that
    // initialised.
    if (record != null && this.activity.audioRecord.getState() != 0) {
        if (this.activity.audioRecordTips != null) {
            // UI changes are posted to the views because this code runs off the main thread.
            this.activity.audioRecordTips.post(() -> this.activity.audioRecordTips.setText(R.string.share_audio_record));
        }
        this.activity.audioRecord.startRecording();
        // recordPending must be true before the reader starts, since AudioReadRunnable loops only
        // while it holds.
        this.activity.recordPending = true;
        if (this.activity.recordButton != null) {
            this.activity.recordButton.post(() -> this.activity.recordButton.setText(R.string.tv_stop));
        }
        new Thread(new AudioReadRunnable(this.activity)).start();
        return;
    }
    if (this.activity.audioRecordTips != null) {
        this.activity.audioRecordTips.post(() -> this.activity.audioRecordTips.setText(R.string.no_share_audio_record));
    }
    record = this.activity.audioRecord;
}
// This runs when the view changed or the recorder failed to initialise; the shared field is then
// cleared.
record.release();
this.activity.audioRecord = null;
}
}
