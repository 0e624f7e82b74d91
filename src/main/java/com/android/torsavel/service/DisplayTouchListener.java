/*
 * Touch listener for the pincode service: any touch event sends a key event through the SDK proxy
 * and hides the service's dialog button.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.PincodeService;


import android.view.MotionEvent;
import android.view.View;

import app.activation.FtSdkProxy;

import com.android.torsavel.common.AppLog;

public class DisplayTouchListener implements View.OnTouchListener {
    final PincodeService service;

    public DisplayTouchListener(PincodeService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLog.info("AppServ_Pincode", "faButton2.onTouch() event=" + event);
        FtSdkProxy.getInstance().sendKeyEvent("", 1);
        this.service.dialogButton.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, and the steps above repeat for each action
        // of a gesture, down, move and up alike.
        return false;
    }
}
