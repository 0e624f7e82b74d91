/*
 * Observes a device list, shows it in the owner's adapter and chooses which device to select in
 * the owner's view model. If no default mic is set (type -1), or the default is not in the list,
 * the first entry is selected. If the default is found, it is selected only while cameraOpened is
 * false. Each selection passes audioRecordStarted along.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.Observer;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.inter.IBean;

import java.util.List;

class MicListObserver implements Observer {
    final SelectUvccameraDialogActivity3 owner;

    MicListObserver(SelectUvccameraDialogActivity3 activity) {
        this.owner = activity;
    }

    @Override
    public void onChanged(Object list) {
        // The cast assumes the observed value is a List. Selecting entry 0 also needs at least one
        // element, because get(0) on an empty list throws IndexOutOfBoundsException.
        List devices = (List) list;
        this.owner.speakerAdapter.replaceItems(devices);
        ByomDeviceBean defaultDevice = MediaSessionCompat.getSelectedMic();
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("micViewModel onChanged , isinit=").append(this.owner.audioRecordStarted).toString());
        if (defaultDevice.getType() == -1) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "micViewModel onChanged, not set default Mic device");
            this.owner.speakerViewModel.selectDevice((ByomDeviceBean) devices.get(0), this.owner.audioRecordStarted);
            return;
        }
        // A null match falls through to selecting entry 0 below.
        ByomDeviceBean foundDevice = MediaSessionCompat.matchDevice(devices, defaultDevice);
        if (foundDevice != null) {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("micViewModel onChanged ,setting device type=").append(foundDevice.getType()).toString());
            // When cameraOpened is true, the found device is left unselected and nothing else
            // changes.
            if (!this.owner.cameraOpened) {
                this.owner.speakerViewModel.selectDevice(foundDevice, this.owner.audioRecordStarted);
                this.owner.cameraOpened = false;
                return;
            }
            return;
        }
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "micViewModel onChanged ,not find device");
        this.owner.speakerViewModel.selectDevice((ByomDeviceBean) devices.get(0), this.owner.audioRecordStarted);
    }
}
