/*
 * Builds the microphone AudioRecord on a background thread, then either starts it or throws it
 * away, depending on whether the activity's titleTabIndex changed while the constructor ran. The
 * recorder lives in the activity's shared audioRecord field. On success the thread sets
 * audioRecordPending, relabels the record button to stop on the UI thread, starts an
 * AudioLevelMonitor thread and returns. It also schedules message 1328 on the activity handler so
 * that it fires about 2000 ms after startTime.
 */
package com.android.toofifi.ui.dialog;

import android.annotation.SuppressLint;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.torsavel.utils.AudioDeviceManager;

class AudioRecordThread extends Thread {
    final SelectUvccameraDialogActivity3 activity;
    final long startTime;

    @Override // java.lang.Thread, java.lang.Runnable
    @SuppressLint({"MissingPermission"})
    public void run() {
        // The index is read before the slow constructor and compared afterwards, to tell whether
        // the user switched tabs in the meantime.
        long startIndex = activity.titleTabIndex;
        long currentTimeMillis = System.currentTimeMillis();
        activity.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SelectUvccameraDialogActivity3.sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, SelectUvccameraDialogActivity3.recordBufferSize);
        AppLog.logVerbose(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("getAudioRecord(): time_newAudioRecord=")
                .append(System.currentTimeMillis() - currentTimeMillis).append(", state=").append(activity.audioRecord.getState()).toString());
        if (activity.titleTabIndex != -1) {
            // The delay is 2000 ms minus the time already spent since startTime, so startTime 500
            // ms ago gives 1500 ms. Nothing is scheduled while titleTabIndex is -1.
            activity.getHandler().sendEmptyMessageDelayed(1328, 2000 - (System.currentTimeMillis() - startTime));
        }
        long currentIndex = activity.titleTabIndex;
        AudioRecord record = activity.audioRecord;
        if (startIndex == currentIndex) {
            // State 0 is AudioRecord.STATE_UNINITIALIZED. Such a recorder is not started and falls
            // through to the release below.
            if (record == null || record.getState() == 0) {
                record = activity.audioRecord;
            } else {
                ByomDeviceBean audioDeviceInfo = MediaSessionCompat.getSelectedMic();
                // A selected mic type of -1 keeps the default routing. setPreferredDevice needs
                // API 23 (M).
                if (audioDeviceInfo.getType() != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AudioDeviceManager.getInstance() == null) {
                        throw new NullPointerException();
                    }
					AudioDeviceInfo preferredDevice = MediaSessionCompat.findAudioDevice(new AudioDeviceInfo[0], audioDeviceInfo);

                    if (preferredDevice != null) {
                        activity.audioRecord.setPreferredDevice(preferredDevice);
                    }
                }
                activity.audioRecord.startRecording();
                activity.audioRecordPending = true;
                if (activity.audioRecordButton != null) {
                    // setText is posted because it must run on the button's UI thread, not on this
                    // worker thread.
                    activity.audioRecordButton.post(() -> activity.audioRecordButton.setText(R.string.tv_stop));
                }
                // The return skips the release below, so the running recorder stays in the shared
                // field for the monitor and for later stopping.
                new Thread(new AudioLevelMonitor(activity)).start();
                return;
            }
        }
        // This point is reached when the tab changed or initialisation failed. The recorder is
        // released and the field cleared, so no other code uses a dead recorder.
        if (record != null) {
            record.release();
        }
        activity.audioRecord = null;
    }

    AudioRecordThread(SelectUvccameraDialogActivity3 activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }
}
