package com.quatetor.extra.service;

import android.view.KeyEvent;
import android.view.View;

import com.quatetor.common.log.LogUtil;

class PanelKeyListener implements View.OnKeyListener {
    final MirrorControlService service;

    PanelKeyListener(MirrorControlService mirrorControlService) {
        this.service = mirrorControlService;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtil.i("extra_mirrorctrlServ", "mPanelView.onKey() keyCode=" + keyCode + ", event=" + event);
        // ACTION_UP of any key leaves mark mode and sends a clean command to each listed user.
        // Returning false lets the key propagate.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            service.resetTouchMode();
            for (String username : service.getMarkCleanList()) {
                service.moduleApi.extraServiceApi.sendMarkCleanCmd(username);
            }
        }
        return false;
    }
}
