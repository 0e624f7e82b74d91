package app.mirror.control;

import android.os.SystemClock;

import app.screenshot.MirrorController;
import app.screenshot.ScreenCapture;
import app.screenshot.ScreenshotTcpManager;
import app.text.LogMessages;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;

/**
 * Captures screenshots on its own thread, at most one per 125 ms, and sends them as JPEG to type-0
 * clients.
 */
public final class ExtraScreenShot extends MirrorController {
    private static final String EMULATOR_TIP = "extra_mirrorctrl1";

    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    private ScreenShotThread screenThread = null;

    @Override
    public void applyResolution(String ip, int mode) {
        super.applyResolution(ip, mode);

        LogUtil.i(EMULATOR_TIP, "play() ip=" + ip + ", format=" + mode);
        ScreenshotTcpManager.getInstance().setClientType(ip, mode);
        ScreenshotTcpManager.getInstance().setSubType(ip, 1);

        // resume() must have run first. screenThread is null before it and after pause(), and
        // synchronizing on null throws NullPointerException. notify wakes the wait in run, which
        // uses the same monitor.
        synchronized (screenThread) {
            screenThread.paused = false;
            screenThread.notify();
        }
    }

    @Override
    public void onStatus(String ip) {
        LogUtil.i(EMULATOR_TIP, "stop() before call stopSend(), ip=" + ip);
        ScreenshotTcpManager.getInstance().removeClient(ip);
        int sendThreadCount0 = ScreenshotTcpManager.getInstance().getCountByType(0);
        LogMessages.logInfoMixed(
                "stop() after call stopSend(), ip=", ip, ", sendThreadCount0=", sendThreadCount0, EMULATOR_TIP);

        // Pauses only when the last type-0 client has gone. The current frame finishes, then the
        // thread waits at the top of the loop.
        if (sendThreadCount0 <= 0) {
            synchronized (screenThread) {
                screenThread.paused = true;
            }
        }
    }

    @Override
    public void pause() {
        LogUtil.i(EMULATOR_TIP, "exit()");
        ScreenshotTcpManager.getInstance().stop();
        // interrupt ends run whether the thread is waiting, sleeping or mid-frame.
        if (screenThread != null) {
            screenThread.interrupt();
            screenThread = null;
        }
    }

    @Override
    public void resume() {
        LogUtil.i(EMULATOR_TIP, "init()");
        ScreenshotTcpManager.getInstance().init3();
        if (screenThread == null) {
            screenThread = new ScreenShotThread();
            screenThread.start();
        }
    }

    private class ScreenShotThread extends Thread {

        boolean paused = true;
        private long lastFrameTime;

        @Override
        public void run() {
            LogUtil.i(EMULATOR_TIP, LogMessages.newBuilderConcat("ExtraScreenShot", "ScreenShotThread() enter, name=").append(getName()).toString());
            int quality = 75;

            while (!Thread.interrupted()) {
                synchronized (this) {
                    if (paused) {
                        try {
                            LogUtil.d(EMULATOR_TIP, "ScreenShotThread.run() before wait()");
                            wait();
                            LogUtil.d(EMULATOR_TIP, "ScreenShotThread.run() after wait()");
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }

                try {
                    // The larger side becomes the width, so capture is always landscape: 1080x1920
                    // becomes w 1920, h 1080.
                    int w = Math.max(width, height);
                    int h = Math.min(width, height);

                    if (BuiltConfig.i("screenshot_fixed_resolution") == 1 && BuiltConfig.i("screenshotType") == 0) {
                        w = 1920;
                        h = 1080;
                    }

                    LogUtil.v(EMULATOR_TIP, "ScreenShotThread.run() before call getScreenShot()"
                            + ", w=" + w
                            + ", h=" + h
                            + ", get_device_angle()=" + ShareConfig.get_device_angle());

                    // The angle is the fixed mirror angle, or the device angle when that is -1.
                    // adjustScreenshotSize receives the array itself, so the capture uses whatever
                    // values it leaves there.
                    int[] infoArr = new int[]{w, h, quality, ShareConfig.get_fix_mirror_angle() == -1 ? ShareConfig.get_device_angle() : ShareConfig.get_fix_mirror_angle(), 1};
                    moduleApi.mainServiceApi.adjustScreenshotSize(infoArr);
                    byte[] bitmapArr = ScreenCapture.captureJpeg(infoArr[0], infoArr[1], infoArr[2], infoArr[3], infoArr[4]);

                    if (bitmapArr == null) {
                        LogUtil.e(EMULATOR_TIP, "ScreenShotThread.run() called ScreenShot.getScreenShot() failed, cause by: if (bitmapArr == null)");
                        // continue skips the pacing below, so a failed capture is retried at once.
                        continue;
                    }
                    LogUtil.v(EMULATOR_TIP, "ScreenShotThread.run() after call getScreenShot(), bitmapArr.length="
                            + bitmapArr.length + ", quality=" + quality);

                    quality = computeQuality(quality, bitmapArr);

                    int callCode = ScreenshotTcpManager.getInstance().sendScreenData2(bitmapArr, 0, bitmapArr.length, 0);
                    if (callCode != 0) {
                        LogUtil.w(EMULATOR_TIP, "ScreenShotThread.run() called sendScreenData() failure, callCode=" + callCode
                                + ", bitmapArr.length=" + bitmapArr.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // keep at least 125 ms between frames
                long diff = SystemClock.uptimeMillis() - lastFrameTime;
                // Measured from the end of the previous frame, so capture and send time count: 40
                // ms of work means an 85 ms sleep. The first frame, and the first after a pause,
                // do not sleep because diff is large.
                final long waitTime = 125 - diff;
                if (waitTime > 0) {
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        // sleep clears the interrupt flag when it throws, so the loop must break
                        // here.
                        break;
                    }
                }

                lastFrameTime = SystemClock.uptimeMillis();
            }

            LogUtil.i(EMULATOR_TIP, LogMessages.newBuilderFrom("ScreenShotThread() exit, name=").append(getName()).toString());
        }

    }

}
