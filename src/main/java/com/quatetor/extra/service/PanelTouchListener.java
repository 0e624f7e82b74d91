/*
 * Touch listener for the mirror-control panel view. On every event except an up, it resets the
 * service's touch mode and sends a mark-clean command for each entry in the service's list. It
 * never consumes the event.
 */
package com.quatetor.extra.service;

import android.view.MotionEvent;
import android.view.View;

import com.quatetor.common.log.LogUtil;

import java.util.Iterator;

class PanelTouchListener implements View.OnTouchListener {
    private static final String TAG = "extra_mirrorctrlServ";

    final MirrorControlService service;

    PanelTouchListener(MirrorControlService mirrorControlService) {
        this.service = mirrorControlService;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        LogUtil.i(TAG, "mPanelView.onTouch() w=" + view.getWidth() + ", h=" + view.getHeight() + ", x=" + motionEvent.getX() + ", y=" + motionEvent.getY());
        // The value 1 is MotionEvent.ACTION_UP, so lifting a finger skips both the reset and the
        // commands.
        if (actionMasked == 1) {
            return false;
        }
        this.service.resetTouchMode();
        Iterator<String> it = this.service.getMarkCleanList().iterator();
        while (it.hasNext()) {
            this.service.moduleApi.extraServiceApi.sendMarkCleanCmd(it.next());
        }
        return false;
    }
}
