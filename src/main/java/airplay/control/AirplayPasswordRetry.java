package airplay.control;

import com.quatetor.common.log.LogUtil;

/**
 * Sets the AirPlay password again after the engine refused it, once a second, at most 5 times.
 * It gives up as soon as a newer password has been set on the controller.
 */
class AirplayPasswordRetry implements Runnable {
    private final AirplayController controller;
    private final String password;
    private final long setTimeStamp;

    AirplayPasswordRetry(AirplayController controller, String password) {
        this.controller = controller;
        this.password = password;
        this.setTimeStamp = controller.lastPinSetTimeStamp;
    }

    @Override
    public void run() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (controller.lastPinSetTimeStamp != setTimeStamp) {
                return;
            }
            int rc = controller.moduleApi.mediaServiceApi.setAirplayPassword(password, 0);
            LogUtil.i("air_task", "AirplayPasswordRetry.run() retry=" + i + ", rc=" + rc);
            if (rc == 0) {
                return;
            }
        }
    }
}
