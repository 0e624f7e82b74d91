/*
 * Background thread that waits a configured delay, then polls every 200 ms until the SDK reports
 * it is initialized, and calls the controller's startBallServices2 once, only while its
 * startedServicesTime is still 0.
 */
package app.ball.task;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.common.log.LogUtil;

class DelayedServiceStarter extends Thread {
    final BallController controller;

    DelayedServiceStarter(BallController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        LogUtil.d("ball_task", "startServicesDelayed.run() enter.");
        try {
            // The BuiltConfig value goes straight to Thread.sleep, so it is read as milliseconds;
            // an interrupt here or during the polling sleep ends the thread without starting
            // services.
            Thread.sleep(BuiltConfig.i("bgServicesStartDelayed"));
            while (!Thread.interrupted()) {
                if (ShareConfig.is_sdkInited()) {
                    LogUtil.d("ball_task", "startServicesDelayed.run()" + (controller.startedServicesTime == 0L ? " call startBallServices()" : " started_services_time>0"));
                    if (controller.startedServicesTime == 0L) {
                        controller.startBallServices2();
                    }
                    break;
                }
                Thread.sleep(200L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.d("ball_task", "startServicesDelayed.run() exit.");
    }
}
