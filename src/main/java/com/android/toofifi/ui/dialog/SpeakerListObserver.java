/*
 * Observes a device list: the list is placed in the activity's micAdapter, then one device is
 * chosen for micViewModel. The choice is the match matchDevice finds for the stored default
 * speaker, or the first device in the list. audioSpeakerStarted is passed on as selectDevice's
 * second argument, and mircOpened decides whether a found match is applied.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.Observer;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.inter.IBean;

import java.util.List;

class SpeakerListObserver implements Observer {
    final SelectUvccameraDialogActivity3 activity;

    @Override
    public void onChanged(Object object) {
        // The observed value must be a List; an empty one makes devices.get(0) below throw
        // IndexOutOfBoundsException when no match returns first.
        List devices = (List) object;
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("onItemSelected isSpeakerSpinnerInitialized=").append(this.activity.audioSpeakerStarted).toString());
        this.activity.micAdapter.replaceItems(devices);
        // The result is used without a null check, so getSelectedSpeaker must always return a
        // bean.
        ByomDeviceBean defaultSpeakerDevice = MediaSessionCompat.getSelectedSpeaker();
        // Type -1 from getSelectedSpeaker() means no default is set, as the log says. The first
        // device is then used.
        if (defaultSpeakerDevice.getType() == -1) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "speakerViewModel onChanged, not set default speaker device");
        } else {
            ByomDeviceBean deviceBean = MediaSessionCompat.matchDevice(devices, defaultSpeakerDevice);
            // A match from matchDevice returns here and switches only when micOpened is false. No
            // match falls through to the first device.
            if (deviceBean != null) {
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("speakerViewModel onChanged ,setting device type=").append(deviceBean.getType()).toString());
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("speakerViewModel onChanged , isinit=").append(this.activity.audioSpeakerStarted).toString());
                if (!this.activity.mircOpened) {
                    this.activity.micViewModel.selectDevice(deviceBean, this.activity.audioSpeakerStarted);
                    this.activity.mircOpened = false;
                }
                return;
            }

            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "speakerViewModel onChanged ,not find device");
        }
        // Reached when no default is set or no match was found, whatever mircOpened holds.
        // Example: devices [A, B] with a default of type -1 selects A.
        this.activity.micViewModel.selectDevice((ByomDeviceBean) devices.get(0), this.activity.audioSpeakerStarted);
    }

    SpeakerListObserver(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }
}
