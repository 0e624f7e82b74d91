/*
 * Handles events from the device list on behalf of the transfer screen. A selection change
 * refreshes the header count and the start button. A delete removes the device from the shared
 * TransferManager, sends it an interrupt through the SDK proxy, and may end the screen. All state
 * it reads lives in the TransferManager singleton, and it reaches the activity only through its
 * package-visible views and adapter.
 */
package com.android.toofifi.file.ui;

import android.util.Log;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.toofifi.file.ui.list.DeviceAdapter;
import com.android.toofifi.utils.ResourceUtil;
import app.activation.FtSdkProxy;
import app.transfer.TargetDevice;
import app.transfer.TransferManager;

/**
 * 设备选择与删除的 callback
 */
class ConnectDeviceCallback implements DeviceAdapter.DeviceListener {

    private static final String TAG = "FileTransferActivity";

    /**
     * Set once when onCreate builds this callback; it gives access to the header text, the start
     * button and the device adapter.
     */
    final FileTransferActivity activity;

    ConnectDeviceCallback(FileTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {
        // The choose_device string is a format pattern filled with the number of selected targets,
        // so two selected devices put 2 into the header.
        activity.chooseDeviceText.setText(String.format(activity.getString(ResourceUtil.getStringId("choose_device")), TransferManager.getInstance().targetDevices.size()));
        // Start needs at least one target device and at least one chosen file in targetInfoMap;
        // the map is null-checked before its size is read.
        if (TransferManager.getInstance().targetDevices.size() > 0 && TransferManager.getInstance().targetInfoMap != null && TransferManager.getInstance().targetInfoMap.size() > 0) {
            activity.startButton.setEnabled(true);
            activity.startButton.setFocusable(true);
        } else {
            // Only the enabling branch also sets focusable; disabling leaves focusability as it
            // was.
            activity.startButton.setEnabled(false);
        }
    }

    @Override
    public void onDeviceDelete(TargetDevice device) {
        Log.d(TAG, "ConnectDeviceAdapter onDeleteClick : ip = " + device.ip + ", devName = " + device.name);

        // A null result means no target had this ip, so no interrupt is sent and the list is not
        // refreshed.
        TargetDevice targetDevice = TransferManager.getInstance().removeTargetDevice(device.ip);
        if (targetDevice != null) {
            // 调用删除设备
            FtSdkProxy.getInstance().sendInterruptRequest(targetDevice.ip, 0, 0);
            activity.deviceAdapter.notifyDataSetChanged();
        }
        // With no targets left, the transfer is cancelled and the screen closes at once; the
        // return skips the completion check below.
        if (TransferManager.getInstance().targetDevices.size() == 0) {
            activity.showToast(activity.getString(ResourceUtil.getStringId("transfer_cancelled")));
            TransferManager.getInstance().clearSendData();
            activity.finish();
            return;
        }
        // This runs once every remaining target has finished. Message 1195
        // makes the activity show the done toast and close after 500 ms.
        if (TransferManager.getInstance().finishedTargetCount >= TransferManager.getInstance().targetDevices.size()) {
            // 所有设备已结束，finish
            TransferManager.getInstance().clearSendData();
            HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1195, 500L);
        }
    }
}
