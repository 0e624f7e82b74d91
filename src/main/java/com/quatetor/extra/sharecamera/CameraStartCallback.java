/*
 * Once the foreground camera service reports it has started, this opens the given USB camera on
 * the share-camera service and then posts 0 to its open-signal queue.
 */
package com.quatetor.extra.sharecamera;

import android.hardware.usb.UsbDevice;

class CameraStartCallback implements CameraVideoFgService.StartCallback {
    final UsbDevice device;
    final ShareCameraService service;

    CameraStartCallback(ShareCameraService service, UsbDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void onServiceStarted() {
        this.service.openUsbCamera2(device);
        this.service.openSignalQueue.offer(0);
    }
}
