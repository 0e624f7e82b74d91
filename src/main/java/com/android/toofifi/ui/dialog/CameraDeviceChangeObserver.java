/*
 * Reacts to a new camera device list in SelectUvccameraDialogActivity3 by refilling the camera
 * adapter and choosing a device to select on the camera view model. It prefers the saved camera
 * from MediaSessionCompat.getSelectedCamera, matched by id. When several devices share that id, it
 * matches by name, ignoring case. Otherwise it uses the first device in the list. A saved id of
 * "-1" skips matching and goes straight to the first device.
 */
package com.android.toofifi.ui.dialog;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.Observer;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.inter.IBean;

import java.util.ArrayList;
import java.util.List;

class CameraDeviceChangeObserver implements Observer {
    final SelectUvccameraDialogActivity3 activity;

    CameraDeviceChangeObserver(SelectUvccameraDialogActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        List cameraDevs = (List) value;
        ByomDeviceBean savedCameraDevice;
        // The adapter is refreshed before any selection, so the spinner shows the new list even
        // when no device ends up selected.
        activity.cameraAdapter.replaceItems(cameraDevs);
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("onItemSelected isCameraSpinnerInitialized=").append(activity.cameraPreviewStarted).toString());
        savedCameraDevice = MediaSessionCompat.getSelectedCamera();
        if (!"-1".equals(savedCameraDevice.getId())) {
            ByomDeviceBean matched = null;
            if (cameraDevs != null) {
                List<ByomDeviceBean> matches = new ArrayList<>();
                for (ByomDeviceBean device : (List<ByomDeviceBean>) cameraDevs) {
                    if (device.getId().equals(savedCameraDevice.getId())) {
                        matches.add(device);
                    }
                }
                if (!matches.isEmpty()) {
                    // With duplicate ids the name decides. If no name matches, matched stays null
                    // and the first-device fallback below applies.
                    if (matches.size() == 1) {
                        matched = matches.get(0);
                    } else {
                        for (ByomDeviceBean device : matches) {
                            String deviceName = device.getName();
                            // A null device name is treated as empty so equalsIgnoreCase can be
                            // called on it.
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            if (deviceName.equalsIgnoreCase(savedCameraDevice.getName())) {
                                matched = device;
                                break;
                            }
                        }
                    }
                }
            }
            if (matched != null) {
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, LogMessages.newBuilderFrom("cameraViewModel onChanged ,setting device id=").append(matched.getId()).toString());
                // A matched device is selected only while speakerOpened is false. When it is true,
                // neither the saved camera nor the first-device fallback is applied.
                if (!activity.speakerOpened) {
                    activity.cameraViewModel.selectDevice(matched, activity.cameraPreviewStarted);
                    activity.speakerOpened = false;
                }
            } else {
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "cameraViewModel onChanged ,not find device");
                // A null or empty list leaves the current selection as it is.
                if (cameraDevs != null && !cameraDevs.isEmpty()) {
                    activity.cameraViewModel.selectDevice((ByomDeviceBean) cameraDevs.get(0), activity.cameraPreviewStarted);
                }
            }
        } else {
            AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "cameraViewModel onChanged, not set default camera device");
            if (cameraDevs != null && !cameraDevs.isEmpty()) {
                activity.cameraViewModel.selectDevice((ByomDeviceBean) cameraDevs.get(0), activity.cameraPreviewStarted);
            }
        }
    }
}
