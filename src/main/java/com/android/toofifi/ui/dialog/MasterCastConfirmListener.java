package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import com.android.toofifi.base.HandlerBroadcaster;
import com.android.toofifi.common.TorsavelSupport;
import com.android.toofifi.utils.DeviceUtils;

class MasterCastConfirmListener implements DialogInterface.OnClickListener {
    final MasterCastDeviceActivity owner;

    MasterCastConfirmListener(MasterCastDeviceActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MasterCastDeviceActivity.scheduleDialogCheck(this.owner, 1);
        DeviceUtils.savePreference("master_cast_device", 0);
        TorsavelSupport.masterCastFlag = 0;
        HandlerBroadcaster.getInstance().broadcastEmpty(1191);
    }
}
