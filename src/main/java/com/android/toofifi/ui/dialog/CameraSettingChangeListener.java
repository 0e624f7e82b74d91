/*
 * Reacts to a camera choice in a radio group by finding which of the owner's camera buttons was
 * checked and pointing the SDK at that camera. The matched button index is reused to pick either
 * from the owner's camera name list or from its USB device list, depending on the static preview
 * source value.
 */
package com.android.toofifi.ui.dialog;

import android.util.Log;
import android.widget.RadioGroup;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class CameraSettingChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SelectUvccameraDialogActivity owner;

    CameraSettingChangeListener(SelectUvccameraDialogActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int i = 0;
        // Scans only the first cameraCount buttons. Index i must also be valid in cameraNames or
        // usbDevices for the active source.
        while (i < this.owner.cameraCount) {
            if (this.owner.cameraRadioButtons[i].getId() == checkedId && this.owner.cameraRadioButtons[i].isChecked()) {
                // Removing message 1206 and then re-sending it keeps one pending copy, due 2000 ms
                // after the latest choice.
                this.owner.getHandler().removeMessages(1206);
                AppLog.logDebug(SelectUvccameraDialogActivity.TAG, "rg_setting.onCheckedChanged() enter, checkedId=" + checkedId + ", i=" + i);
                this.owner.getHandler().sendEmptyMessageDelayed(1206, 2000L);
                int source = TorsavelSupport.locatByomPreviewUvcNative;
                // Source 1 passes the camera name. Source 2 saves the USB vendor and product IDs
                // and passes them with uvcFlag. Any other value selects nothing but still sets
                // showOpenError.
                if (source == 1) {
                    FtSdkProxy.getInstance().setCamera2DeviceId(this.owner.cameraNames.get(i));
                } else if (source == 2) {
                    DeviceUtils.savePreference("uvccamera_vid", this.owner.usbDevices.get(i).getVendorId());
                    DeviceUtils.savePreference("uvccamera_pid", this.owner.usbDevices.get(i).getProductId());
                    FtSdkProxy.getInstance().setCameraDevice(this.owner.usbDevices.get(i).getVendorId(), this.owner.usbDevices.get(i).getProductId(), this.owner.uvcFlag);
                }
                this.owner.showOpenError = true;
                Log.d(SelectUvccameraDialogActivity.TAG, "rg_setting.onCheckedChanged() exit.");
            }
            i++;
        }
        // Runs after every change, even when no button matched.
        SelectUvccameraDialogActivity.disableCameraGroupTemporarily(this.owner);
    }
}
