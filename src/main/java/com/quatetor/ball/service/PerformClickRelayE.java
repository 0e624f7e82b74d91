package com.quatetor.ball.service;

import android.view.View;

import com.android.toofifi.R;

/**
 * Flips wireless snapshot (function item 0), then updates the icon and notifies the main and
 * remote UIs.
 */
class PerformClickRelayE
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    PerformClickRelayE(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        boolean isOn = !smallBallService.settings.isWirelessSnapshot();
        smallBallService.settings.setWirelessSnapshot(isOn);
        smallBallService.bottomIcon1.setBackgroundResource(isOn ? R.mipmap.zk_bottom_11 : R.mipmap.zk_bottom_12);
        smallBallService.moduleApi.mainServiceApi.zkFuncItemSwitchNotify(0, isOn);
        smallBallService.moduleApi.ballServiceApi.refreshRemoteSmallBallUi(0);
        smallBallService.scheduleAutoHide();
    }
}
