/*
 * Background loop that reads microphone samples while the activity's recordPending flag stays set.
 * It turns each block into a level from 0 to 10 and passes it to sendAudioVolumeMessage on channel
 * 1. It ends when the flag clears or a read fails, and then calls stopAudioRecord. If audioRecord
 * is null it returns at once and skips that call.
 */
package com.android.toofifi.ui.dialog;

import android.os.SystemClock;

import com.android.torsavel.common.AppLog;

/**
 * Reads microphone data while recording and reports the volume level.
 */
class AudioReadRunnable implements Runnable {
    final SelectUvccameraDialogActivity activity;

    AudioReadRunnable(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {

        this.activity = selectUvccameraDialogActivity;
    }

    public void run() {

        short[] audioData = new short[SelectUvccameraDialogActivity.recordBufferSize];
        while (this.activity.recordPending) {
            if (this.activity.audioRecord == null) {
                return;
            }
            // seqCounter holds 1 for the duration of the blocking read and 0 otherwise.
            this.activity.seqCounter.set(1);
            int readLen = this.activity.audioRecord.read(audioData, 0, SelectUvccameraDialogActivity.recordBufferSize);
            this.activity.seqCounter.set(0);
            if (readLen < 0) {
                AppLog.logError("AudioRecord", "Error reading audio data");
                break;
            }

            long sum = 0;
            for (int i = 0; i < readLen; i++) {
                sum += (long) (audioData[i] * audioData[i]);
            }

            // A read of 0 samples gives 0/0 = NaN, which fails the check below and yields level 0.
            double mean = ((double) sum) / ((double) readLen);
            int newVolume = 0;
            if (mean > 0.0d) {
                // Twice log10 of the mean power, minus 6, clamped to 0..10. For example, a mean of
                // 1e6 gives 12 and so level 6. A mean below about 3162 gives 0, and 1e8 or more
                // gives 10.
                int val = (int) (Math.log10(mean) * 2.0d);
                if (val > 6) {
                    newVolume = val - 6;
                    if (newVolume > 10) {
                        newVolume = 10;
                    }
                }
            }
            this.activity.sendAudioVolumeMessage(1, newVolume);

            // A 50 ms pause after each block limits reports to at most about 20 per second.
            SystemClock.sleep(50);
        }

        AppLog.logError("AudioRecord", "to stop");
        SelectUvccameraDialogActivity.stopAudioRecord(this.activity);
    }
}
