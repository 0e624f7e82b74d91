/*
 * Plays the raw test_audio resource through the activity's AudioTrack in a loop. For each chunk it
 * turns the mean square of the bytes into a 0–10 level and sends it back with sendVolumeMessage.
 * The loop runs while speakerTrackPlaying is true. Afterwards it calls startAudioSpeaker again
 * unless audioRecordStopped is set, and otherwise calls stopAudioSpeaker. stopAudioSpeaker is also
 * called on any IOException or RuntimeException.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

class MeasureVolumeRunnable implements Runnable {

    final SelectUvccameraDialogActivity3 activity;

    MeasureVolumeRunnable(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try (InputStream is = ResourceUtil.getContext().getResources().openRawResource(R.raw.test_audio)) {

            int r;
            int newVolume;
            while (activity.speakerTrackPlaying) {
                // A stop request ends the loop only after this pass, so one more chunk is still
                // read and played.
                if (activity.audioRecordStopped) {
                    activity.speakerTrackPlaying = false;
                }
                r = is.read(activity.audioBuffer);
                if (r > 0) {
                    activity.audioTrack.write(activity.audioBuffer, 0, r);
                } else {
                    activity.speakerTrackPlaying = false;
                }

                long v = 0;
                for (int i = 0; i < r; i++) {
                    v += activity.audioBuffer[i] * activity.audioBuffer[i];
                }
                // At end of stream r is -1, so nothing is summed and mean is not positive, which
                // gives level 0.
                double mean = v / (double) (r);
                if (mean > 0) {
                    // Example: mean 3500 gives 35 - 27 = 8; mean 4000 gives 13, clamped to 10;
                    // mean 2000 gives -7, clamped to 0.
                    newVolume = (int) (mean / 100) - 27;
                    if (newVolume > 10) {
                        newVolume = 10;
                    }
                    if (newVolume < 0) {
                        newVolume = 0;
                    }
                } else {
                    newVolume = 0;
                }
                Log.d(SelectUvccameraDialogActivity3.TAG, "getMeasureVolume() mean=" + mean + ", newVolume=" + newVolume + ",r=" + r);
                activity.sendVolumeMessage(0, newVolume);
            }
            if (!activity.audioRecordStopped) {
                SelectUvccameraDialogActivity3.startAudioSpeaker(activity);
            } else {
                SelectUvccameraDialogActivity3.stopAudioSpeaker(activity);
            }

            Log.d(SelectUvccameraDialogActivity3.TAG, "getAudioSpeaker()  while (isGetAudioSpeaker) exit");

        } catch (RuntimeException | IOException e) {
            Log.w(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("getAudioSpeaker() catch (RuntimeException | IOException e) call failed e=").append(e.toString()).toString());
            SelectUvccameraDialogActivity3.stopAudioSpeaker(activity);
        }
    }
}
