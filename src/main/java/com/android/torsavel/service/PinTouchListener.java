/*
 * Touch listener for the pincode service: any touch event sends a key event through the SDK proxy
 * and then calls hideAirplayPincode on the service.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.PincodeService;


import android.view.MotionEvent;
import android.view.View;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;

public class PinTouchListener implements View.OnTouchListener {
    final PincodeService service;

    public PinTouchListener(PincodeService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLog.info("AppServ_Pincode", "faButton1.onTouch() event=" + event);
        FtSdkProxy.getInstance().sendKeyEvent("", 1);
        this.service.hideAirplayPincode();
        // Returning false leaves the event unconsumed, and the calls above repeat for each action
        // of a gesture.
        return false;
    }
}
