/*
 * Plays a bundled raw audio resource through the activity's AudioTrack on the thread that runs it.
 * It reads the resource in chunks the size of the activity's speaker buffer and reports a 0 to 10
 * volume level for each chunk through sendAudioVolumeMessage. The loop runs while isSpeakerPlaying
 * is true. At end of stream it restarts playback through startAudioSpeaker unless
 * speakerStopRequested is set. In that case, or on any runtime or IO error, it calls
 * stopAudioSpeaker3.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

class AudioSpeakerRunnable implements Runnable {
    final SelectUvccameraDialogActivity2 activity;
    AudioSpeakerRunnable(SelectUvccameraDialogActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try (InputStream is = ResourceUtil.getContext().getResources().openRawResource(R.raw.test_audio)) {
            while (activity.isSpeakerPlaying) {
                // A stop request only clears the flag, so the current chunk is still read, written
                // and measured before the loop ends.
                if (activity.speakerStopRequested) {
                    activity.isSpeakerPlaying = false;
                }
                int r = is.read(activity.speakerBuffer);
                if (r > 0) {
                    activity.audioTrack.write(activity.speakerBuffer, 0, r);
                } else {
                    activity.isSpeakerPlaying = false;
                }
                long sum = 0L;
                for (int i = 0; i < r; i++) {
                    sum += activity.speakerBuffer[i] * activity.speakerBuffer[i];
                }

                // Map the mean energy of the buffer onto a volume level from 0 to 10
                double mean = (double) sum / r;
                int finalVolume = 10;
                if (mean > 0) {
                    // Example: a mean of 3500 gives 35 - 27 = 8, 4000 gives 13 which is capped to
                    // 10, and 2500 gives -2 which becomes 0. At end of stream the read returns -1
                    // and the sum is 0, so the mean is not positive and level 0 is sent.
                    int volume = (int) (mean / 100) - 27;
                    if (volume > 0) {
                        finalVolume = volume > 10 ? 10 : volume;
                    } else {
                        finalVolume = 0;
                    }
                } else {
                    finalVolume = 0;
                }

                Log.d(SelectUvccameraDialogActivity2.TAG, "getMeasureVolume() mean=" + mean + ", newVolume="
                        + finalVolume + "," + "r=" + r);
                activity.sendAudioVolumeMessage(0, finalVolume);
            }
            if (!activity.speakerStopRequested) {
                SelectUvccameraDialogActivity2.startAudioSpeaker(activity);
            } else {
                activity.stopAudioSpeaker3();
            }
            Log.d(SelectUvccameraDialogActivity2.TAG, "getAudioSpeaker()  while (isGetAudioSpeaker) exit");
        } catch (RuntimeException | IOException e) {
            Log.w(SelectUvccameraDialogActivity2.TAG, LogMessages.newBuilderFrom("getAudioSpeaker() catch (RuntimeException | IOException e) call failed" + " e=").append(e.toString()).toString());
            activity.stopAudioSpeaker3();
        }
    }
}
