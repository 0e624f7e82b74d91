/*
 * Receives setting broadcasts for the camera-selection activity and mirrors them onto its UI. The
 * action extra picks one of five cases. Four of them copy an integer state onto a switch, and the
 * fifth reloads the device lists. When a state arrives as off, the receiver also runs the
 * activity's matching helper with false, or resets the privacy setting itself.
 */
package com.android.toofifi.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

/**
 * Handles "com.quatetor.byomSetting" broadcasts and copies each switch state they carry onto the
 * activity's matching switch.
 */
class CameraBroadcastReceiver extends BroadcastReceiver {
    /**
     * Activity whose switches and helpers every branch updates; set once in the constructor.
     */
    final SelectUvccameraDialogActivity3 owner;

    CameraBroadcastReceiver(SelectUvccameraDialogActivity3 activity) {
        this.owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "cameraReceiver action=" + act);
        if ("com.quatetor.byomSetting".equals(act)) {
            String action = intent.getStringExtra("action");
            if ("byomCameraSwitch".equals(action)) {
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "cameraReceiver set camera open or close");
                // Only a state of 1 means on. A missing extra defaults to 2, so it reads as off,
                // the same as 0 or any other value; the later branches use the same rule.
                boolean cameraPower = intent.getIntExtra("state", 2) == 1;
                this.owner.shareCameraSwitch.setOn(cameraPower);
                // Only the off case calls the helper; an on state just sets the switch.
                if (!cameraPower) {
                    SelectUvccameraDialogActivity3.scheduleShareCameraSwitch(this.owner, false);
                }
            } else if ("byomMicrSwitch".equals(action)) {
                boolean micPower = intent.getIntExtra("state", 2) == 1;
                this.owner.shareAudioSwitch.setOn(micPower);
                if (!micPower) {
                    SelectUvccameraDialogActivity3.setShareAudio(this.owner, false);
                }
            } else if ("byomMicrPrivacySwitch".equals(action)) {
                boolean audioPrivacy = intent.getIntExtra("state", 2) == 1;
                this.owner.audioPrivacySwitch.setOn(audioPrivacy);
                // Turning privacy off resets it in three places, in this order: the static flag,
                // the saved preference and the SDK, each to 0.
                if (!audioPrivacy) {
                    TorsavelSupport.supportAudioPrivacy = 0;
                    DeviceUtils.savePreference("support_audio_privacy", 0);
                    FtSdkProxy.getInstance().setShareAudioPrivacySwitch(0);
                }
            } else if ("byonCameraMirroringSwitch".equals(action)) {
                boolean mirrorPower = intent.getIntExtra("state", 2) == 1;
                this.owner.mirrorCameraSwitch.setOn(mirrorPower);
                if (!mirrorPower) {
                    SelectUvccameraDialogActivity3.setMirror(this.owner, false);
                }
            } else if ("byomCameraChange".equals(action)) {
                AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "rec http change data broadcast");
                // Reloads the device lists. Unlisted action values, including a missing extra,
                // match no branch and are ignored.
                this.owner.refreshDeviceLists(true);
            }
        }
    }
}
