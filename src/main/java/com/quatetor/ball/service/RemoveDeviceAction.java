/*
 * Removes one device from SmallBallService's deviceList and pushes the list to the adapter,
 * running through the service's handler. While the RecyclerView is computing layout, it leaves the
 * list alone and, 100 ms later, passes the same device to SmallBallService.postUpdateDevice.
 */
package com.quatetor.ball.service;

import com.quatetor.api.bean.PapaDevice;
import com.quatetor.common.log.LogUtil;

class RemoveDeviceAction
    implements
        Runnable
{
    final SmallBallService smallBallService;
    final PapaDevice device;

    RemoveDeviceAction(SmallBallService smallBallService,
            PapaDevice device)
    {
        this.smallBallService = smallBallService;
        this.device = device;
    }

    @Override
    public void run()
    {
        if (!smallBallService.recyclerView
                .isComputingLayout())
        {
            LogUtil.d("ball_smallballServ",
                    "removeAction()");
            // Removes the first element equal to device. If none matches, the list stays
            // unchanged, but the adapter below is still refreshed.
            smallBallService.deviceList
                    .remove(device);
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
                    "removeAction() delayed");
            smallBallService.handler
                    .postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SmallBallService
                                    .postUpdateDevice(
                                            smallBallService,
                                            device);
                        }
                    }, 100);
        }
    }
}
