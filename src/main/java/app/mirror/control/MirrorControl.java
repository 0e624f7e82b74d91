package app.mirror.control;

import app.screenshot.ScreenshotTcpManager;
import app.text.LogMessages;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.common.log.LogUtil;

/**
 * Routes each client by mode: 0 goes to MirrorCapture and 1 to MirrorController2. Other modes are
 * ignored.
 */
public final class MirrorControl extends app.screenshot.MirrorController {
    private static final String EMULATOR_TIP = "extra_mirrorctrl4";

    private MirrorController2 mediaModule;
    private MirrorCapture captureModule = new MirrorCapture();

    public MirrorControl() {
        new MirrorSetup();
        mediaModule = new MirrorController2();
    }

    @Override
    public void applyResolution(String ip, int mode) {
        LogMessages.logInfoMixed("play() ip=", ip, ", format=", mode, EMULATOR_TIP);
        if (mode == 0) {
            captureModule.applyResolution(ip, mode);
        }

        if (mode == 1) {
            mediaModule.applyResolution(ip, mode);
        }
    }

    @Override
    public void onStatus(String ip) {
        LogUtil.i(EMULATOR_TIP, "stop() ip=" + ip);
        // Routed by the client type the delegate recorded with setClientType when that client
        // started.
        if (ScreenshotTcpManager.getInstance().getClientType(ip) == 0) {
            captureModule.onStatus(ip);
        }

        if (ScreenshotTcpManager.getInstance().getClientType(ip) == 1) {
            mediaModule.onStatus(ip);
        }
    }

    @Override
    public void pause() {
        captureModule.pause();

        LogUtil.i("extra_mirrorctrl5", "exit()");
        ScreenshotTcpManager.getInstance().stop();
    }

    @Override
    public void resume() {
        // Both modules are resumed so a client of either mode can start.
        captureModule.resume();

        mediaModule.resume();

        if (BuiltConfig.i("autoProjectionPermission") == 1) {// 自动获取录屏权限开关
            initRecordScreenPermission2();
        }
    }

}
