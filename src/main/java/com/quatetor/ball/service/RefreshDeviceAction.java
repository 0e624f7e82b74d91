/*
 * Replaces SmallBallService's deviceList with a fresh list from ballServiceApi and pushes it to
 * the adapter, running through the service's handler. While the RecyclerView is computing layout,
 * it leaves the data alone and calls SmallBallService.postRefresh again 100 ms later.
 */
package com.quatetor.ball.service;

import com.quatetor.common.log.LogUtil;

import java.util.ArrayList;

class RefreshDeviceAction
    implements
        Runnable
{
    final SmallBallService smallBallService;

    RefreshDeviceAction(
            SmallBallService smallBallService)
    {
        this.smallBallService = smallBallService;
    }

    @Override
    public void run()
    {
        if (!smallBallService.recyclerView
                .isComputingLayout())
        {
            LogUtil.d("ball_smallballServ",
                    "refreshAction()");
            smallBallService.deviceList = smallBallService.moduleApi.ballServiceApi
                    .getDeviceInfoList();
            // getDeviceInfoList can return null, as BallServiceImpl does when it has no
            // controller; an empty list keeps the adapter and later add and remove actions away
            // from null.
            if (smallBallService.deviceList == null)
            {
                smallBallService.deviceList = new ArrayList<>();
            }
            if (smallBallService.adapter != null)
            {
                smallBallService.adapter
                        .updateDevices(smallBallService.deviceList);
                smallBallService.adapter
                        .notifyDataSetChanged();
            }
        } else
        {
            LogUtil.w("ball_smallballServ",
                    "refreshAction() delayed");
            smallBallService.handler
                    .postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SmallBallService
                                    .postRefresh(smallBallService);
                        }
                    }, 100);
        }
    }
}
