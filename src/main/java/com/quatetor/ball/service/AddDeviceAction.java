/*
 * Adds one device to SmallBallService's shared deviceList and pushes the list to its adapter,
 * running through the service's handler. If the RecyclerView is in a layout pass, it leaves the
 * data untouched and, 100 ms later, hands the same device to SmallBallService.postAddDevice
 * instead.
 */
package com.quatetor.ball.service;

import com.quatetor.api.bean.PapaDevice;
import com.quatetor.common.log.LogUtil;

class AddDeviceAction
    implements
        Runnable
{
    final SmallBallService smallBallService;
    final PapaDevice device;

    AddDeviceAction(SmallBallService smallBallService,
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
                    "addAction()");
            // IPs stay unique in the list: a null device, or one whose IP is already listed, is
            // skipped, but the adapter below is still refreshed.
            if (device != null
                    && smallBallService
                            .findDeviceByIp(device
                                    .getIp()) == null)
            {
                smallBallService.deviceList
                        .add(device);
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
                    "addAction() delayed");
            smallBallService.handler
                    .postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SmallBallService
                                    .postAddDevice(
                                            smallBallService,
                                            device);
                        }
                    }, 100);
        }
    }
}
