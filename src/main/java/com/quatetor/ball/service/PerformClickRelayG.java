package com.quatetor.ball.service;

import android.view.View;

import com.android.toofifi.R;

/**
 * Flips wireless speak (function item 1), then updates the icon and notifies the main and remote
 * UIs.
 */
class PerformClickRelayG
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    PerformClickRelayG(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        boolean isOn = !smallBallService.settings.isWirelessSpeak();
        smallBallService.settings.setWirelessSpeak(isOn);
        smallBallService.bottomIcon2.setBackgroundResource(isOn ? R.mipmap.zk_bottom_21 : R.mipmap.zk_bottom_22);
        smallBallService.moduleApi.mainServiceApi.zkFuncItemSwitchNotify(1, isOn);
        smallBallService.moduleApi.ballServiceApi.refreshRemoteSmallBallUi(1);
        smallBallService.scheduleAutoHide();
    }
}
