/*
 * Speaker-test loop that streams the raw test_audio resource into the activity's audioTrack one
 * chunk at a time while speakerPlaying is set. For each chunk it computes a level from 0 to 10 and
 * sends it via sendAudioVolumeMessage on channel 0. When the loop ends it calls startAudioSpeaker
 * again unless speakerRestart was set. On a restart request, or on any I/O or runtime error, it
 * calls stopAudioSpeaker2 instead. speakerPlaying, speakerRestart, audioBuffer and audioTrack all
 * live on the activity.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the test audio clip and reports its volume level.
 */
class VolumeMeasureRunnable implements Runnable {
    final SelectUvccameraDialogActivity activity;

    VolumeMeasureRunnable(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    public void run() {
        // try-with-resources closes the stream on every exit, including the exception path.
        try (InputStream is = ResourceUtil.getContext().getResources().openRawResource(R.raw.test_audio)) {
            while (this.activity.speakerPlaying) {
                // A restart request lets this pass finish its chunk and then ends the loop.
                if (this.activity.speakerRestart) {
                    this.activity.speakerPlaying = false;
                }
                // The read fills at most the buffer's length; -1 at the end of the clip ends the
                // loop after this pass.
                int r = is.read(this.activity.audioBuffer);
                if (r > 0) {
                    this.activity.audioTrack.write(this.activity.audioBuffer, 0, r);
                } else {
                    this.activity.speakerPlaying = false;
                }
                long v = 0;
                for (int i = 0; i < r; i++) {
                    v += (long) (this.activity.audioBuffer[i] * this.activity.audioBuffer[i]);
                }
                // For r of -1 or 0 the sum stays 0 and mean is -0.0 or NaN, so the level becomes
                // 0.
                double mean = ((double) v) / ((double) r);
                int newVolume = 10;
                if (mean > 0.0d) {
                    // The level is the truncated mean divided by 100, minus 27, clamped to 0..10.
                    // For example, a mean of 3250 gives 32 - 27 = 5, and a mean below 2800 gives
                    // 0.
                    int volume = (((int) (mean / 100.0d)) / 1) - 27;
                    if (volume > 0) {
                        if (volume > 10) {
                            volume = 10;
                        }
                        newVolume = volume;
                    } else {
                        newVolume = 0;
                    }
                } else {
                    newVolume = 0;
                }
                Log.d(SelectUvccameraDialogActivity.TAG, "getMeasureVolume() mean=" + mean + ", newVolume=" + newVolume + ",r=" + r);
                this.activity.sendAudioVolumeMessage(0, newVolume);
            }
            // Without a restart request, the end of the clip starts the speaker again; with one,
            // the speaker is stopped.
            if (!this.activity.speakerRestart) {
                SelectUvccameraDialogActivity.startAudioSpeaker(this.activity);
            } else {
                SelectUvccameraDialogActivity.stopAudioSpeaker2(this.activity);
            }
            Log.d(SelectUvccameraDialogActivity.TAG, "getAudioSpeaker()  while (isGetAudioSpeaker) exit");
        } catch (RuntimeException | IOException e) {
            Log.w(SelectUvccameraDialogActivity.TAG, "getAudioSpeaker() catch (RuntimeException | IOException e) call failed e=" + e.toString());
            SelectUvccameraDialogActivity.stopAudioSpeaker2(this.activity);
        }
    }
}
