/*
 * Dialog button handler that runs pair step 1 on the owning activity and then clears the master
 * cast device setting.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class MasterCastConfirmListener implements DialogInterface.OnClickListener {
    final MasterCastDeviceActivity owner;

    MasterCastConfirmListener(MasterCastDeviceActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MasterCastDeviceActivity.runPairStep(this.owner, 1);
        // The setting is cleared in both the saved preference and the static copy before message
        // 1191 is broadcast, so handlers of that message read 0 from either one.
        DeviceUtils.savePreference("master_cast_device", 0);
        TorsavelSupport.masterCastDevice = 0;
        HandlerBroadcaster.getInstance().broadcastEmpty(1191);
    }
}
