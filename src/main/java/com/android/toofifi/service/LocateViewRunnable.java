/*
 * Reads the view's position on screen, stores its Y in the service's yOffset and then calls
 * PincodeService.adjustFloatLocation2 for that service.
 */
package com.android.toofifi.service;

import android.view.View;

class LocateViewRunnable implements Runnable {
    final PincodeService service;
    final View view;

    LocateViewRunnable(final PincodeService service, View view) {

        this.service = service;
        this.view = view;
    }

    @Override
    public void run() {
        int[] coords = new int[2];
        this.view.getLocationOnScreen(coords);
        // The offset is stored before the adjust call, so the new value is already in place when
        // that call runs.
        this.service.yOffset = coords[1];
        PincodeService.adjustFloatLocation2(this.service);
    }
}
