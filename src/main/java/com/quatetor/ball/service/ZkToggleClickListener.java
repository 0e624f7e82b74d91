/*
 * Click handler that flips the mirror-preview setting and propagates the change: the bottomIcon4
 * background, a notice to the main service for item 2, a remote small-ball refresh of type 2, a
 * fresh auto-hide schedule and a toast. For example, off becomes on with zk_bottom_42 and toast
 * 1018, and on becomes off with zk_bottom_41 and toast 1019.
 */
package com.quatetor.ball.service;

import android.view.View;

import app.res.MiscResources;
import app.text.LogMessages;

class ZkToggleClickListener
    implements
        View.OnClickListener
{
    final SmallBallService smallBallService;

    ZkToggleClickListener(SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void onClick(View v)
    {
        boolean isOn = !smallBallService.settings
                .isMirrorPreview();
        smallBallService.settings
                .setMirrorPreview(isOn);
        smallBallService.bottomIcon4
                .setBackgroundResource(isOn
                        ? MiscResources.zk_bottom_42
                        : MiscResources.zk_bottom_41);
        smallBallService.moduleApi.mainServiceApi
                .zkFuncItemSwitchNotify(2, isOn);
        smallBallService.moduleApi.ballServiceApi
                .refreshRemoteSmallBallUi(2);
        smallBallService.scheduleAutoHide();
        LogMessages.logInfoBoolean(
                "iv_zk_bottom4 clicked, isOn=",
                isOn,
                "ball_smallballServ");
        smallBallService.moduleApi.mainServiceApi
                .onToastCallback(
                        isOn ? 1018 : 1019,
                        null);
    }
}
