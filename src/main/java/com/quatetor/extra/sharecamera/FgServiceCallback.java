package com.quatetor.extra.sharecamera;

/**
 * Opens the local camera once the camera foreground service has started, through the camera API
 * selected, then signals openSignalQueue so the waiting start goes on.
 */
class FgServiceCallback implements CameraVideoFgService.StartCallback {
    final ShareCameraService service;

    FgServiceCallback(ShareCameraService service) {
        this.service = service;
    }

    @Override
    public void onServiceStarted() {
        if (service.cameraApiVersion == 0) {
            service.openLocalCamera2();
        } else {
            service.openLocalCameraV2();
        }
        service.openSignalQueue.offer(0);
    }
}
