package com.quatetor.ball.service;

import android.view.View;

import com.android.toofifi.R;

/**
 * Flips all-look mode (function item 11), then updates the icon and notifies the main and remote
 * UIs. Mirror control state 2 keeps its own icon.
 */
class PerformClickRelayH
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    PerformClickRelayH(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        boolean isOn = !smallBallService.settings.isAllLookMode();
        smallBallService.settings.setAllLookModeFlag(isOn);
        if (smallBallService.settings.getMirCtrlState() != 2)
        {
            smallBallService.bottomIcon3.setBackgroundResource(isOn ? R.mipmap.zk_bottom_32 : R.mipmap.zk_bottom_31);
        }
        smallBallService.moduleApi.mainServiceApi.zkFuncItemSwitchNotify(11, isOn);
        smallBallService.moduleApi.ballServiceApi.refreshRemoteSmallBallUi(11);
        smallBallService.scheduleAutoHide();
    }
}
