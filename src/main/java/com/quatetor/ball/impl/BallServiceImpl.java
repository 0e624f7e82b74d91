/*
 * Adapts the BallServiceApi interface onto a single BallController held in ballCore, which
 * createTask builds and destroyTask releases. Almost every method reads ballCore once into a
 * local, forwards the call when a controller exists, and otherwise returns a fixed default: null
 * for lookups, 0 for counts, 1002 for int-status calls, or nothing at all. When the build config
 * value "delayCreateTask" is 1, both creation and start are deferred through delayHandler, so for
 * 480 ms after createTask the facade answers with those defaults. The expected order is
 * createTask, then initTask, then the forwarding calls, with destroyTask undoing both steps.
 */
package com.quatetor.ball.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.adapter.EventDispatcher;
import app.ball.task.BallController;

import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.face.BallServiceApi;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.ball.service.SmallBallService;

import java.util.List;

public class BallServiceImpl implements BallServiceApi {
    /**
     * The only controller this facade uses; it is null before createTask, while a deferred
     * creation is pending, and after destroyTask.
     */
    private BallController ballCore = null;
    /**
     * Set by initTask just before start2 and cleared by destroyTask, so start2 runs at most once
     * for each controller built here.
     */
    private boolean taskStarted = false;
    // what 1: delayed creation of the controller, what 2: delayed initTask()
    private Handler delayHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                // If createTask was called twice within the 480 ms window, two message 1s are
                // queued; this check lets only the first one build a controller.
                if (BallServiceImpl.this.ballCore == null) {
                    BallServiceImpl.this.ballCore = new BallController();
                }
            } else if (what == 2) {
                // Re-entering initTask either starts the controller now or, if it is still not
                // built, queues another retry 10 s later.
                BallServiceImpl.this.initTask();
            }
        }
    };

    @Override
    public boolean getDeviceConnectAfterLock(String ip) {
        // Without a controller no IP counts as locked, so the result is false.
        return ballCore != null ? ballCore.getLockIpList().contains(ip) : false;
    }

    @Override
    public void pullPaperlessClientMirrorControl(String ip) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if destroyTask clears the field in between; the other forwarders follow
        // the same pattern.
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            // The controller instance serves only as a guard here; the service comes from a static
            // field of BallController and may itself be null.
            SmallBallService smallBallService = BallController.smallBallService;
            if (smallBallService != null) {
                smallBallService.pullPaperlessMirrorControl(ip);
            }
        }
    }

    @Override
    public void setDisableCastStatus(int status) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            // The setting is persisted only while a controller exists; calls made before
            // createTask or after destroyTask are dropped.
            PersistUtil.put("disable_cast", status);
        }
    }

    @Override
    public void setFloatSmallballPostion(int x, int y, int y2) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            BallController.lastSenderId = x;
            // With platform float area 1, y = 301 and y2 = 120 store 150 and 60 (integer halving);
            // with any other area value both are stored unchanged.
            BallController.cachedState = UserConfig.getPlatformFloatarea() == 1 ? y / 2 : y;
            BallController.ballState = UserConfig.getPlatformFloatarea() == 1 ? y2 / 2 : y2;
            SmallBallService smallBallService = BallController.smallBallService;
            if (smallBallService != null) {
                // The statics are written first, so the service repositions itself from the new
                // values.
                smallBallService.setFloatSmallballPosition();
            }
        }
    }

    @Override
    public void setMirrorPermissionLayout(final int x, final int y, final int x2, final int y2) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            // The four layout values reach EventDispatcher only while a controller exists.
            EventDispatcher.setConfig(x, y, x2, y2);
        }
    }

    @Override
    public void setMirrorPermissionStatus(int status) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            PersistUtil.put("support_play_auth", status);
        }
    }

    /**
     * Because the constructor is private, no other class can create an instance with new.
     */
    private BallServiceImpl() {
    }

    @Override
    public void addOrRefreshDevice(String devIp, String lockReason, int port, int x,
            long callSenderPlayStatus) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.addOrRefreshDevice2(devIp, lockReason, port, x, callSenderPlayStatus);
        }
    }

    @Override
    public int callSenderPlayStop(String devIp, int playStatus) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.callSenderPlayStop2(devIp, playStatus);
        }
        // 1002 is the status that every int-returning forwarder here gives when there is no
        // controller.
        return 1002;
    }

    @Override
    public int checkLockedPlayPermit(String devIp, int type) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.checkLockedPlayPermit2(devIp, type);
        }
        return 1002;
    }

    @Override
    public int createTask() {
        // Returns 1004 once a controller exists. A creation still pending in delayHandler does not
        // count, so a second call within that window returns 0 again.
        if (this.ballCore != null) {
            return 1004;
        } else {
            if (BuiltConfig
                    .getInt("delayCreateTask") == 1) {
                // In deferred mode the controller appears 480 ms later on delayHandler's thread,
                // yet this method reports 0 immediately.
                this.delayHandler.sendEmptyMessageDelayed(1, 480);
            } else {
                this.ballCore = new BallController();
            }

            return 0;
        }
    }

    @Override
    public void destroyTask() {
        // Cancels any pending deferred creation first, so a queued message 1 cannot rebuild a
        // controller after this destroy.
        this.delayHandler.removeMessages(1);
        if (this.ballCore != null) {
            this.ballCore.release();
            this.ballCore = null;
            // Resetting the flag lets initTask start the next controller that createTask builds.
            this.taskStarted = false;
        }
    }

    @Override
    public int getConnectedDeviceCount() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getDeviceCount();
        }
        return 0;
    }

    @Override
    public int getConnectedPaperlessDeviceCount() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.countPaperlessDevices();
        }
        return 0;
    }

    @Override
    public List<PapaDevice> getDeviceInfoList() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getDeviceInfoList2();
        }
        // Returns null rather than an empty list when there is no controller; RefreshDeviceAction
        // replaces such a null with an empty list.
        return null;
    }

    @Override
    public String getHostDeviceIp() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getHostIp();
        }
        return null;
    }

    @Override
    public String getLockDeviceIp() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getLockedIp();
        }
        return null;
    }

    @Override
    public PapaDevice getPapaDeviceByIp(String ip) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getDeviceCopy(ip);
        }
        return null;
    }

    @Override
    public String getPullAuthWaitIp() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getPullAuthWaitIp();
        }
        return null;
    }

    @Override
    public String getSenderDeviceName(String ip) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.getCopyName(ip);
        }
        return null;
    }

    @Override
    public int getWzhAllLookType(int possible) {
        BallController ballCore = this.ballCore;
        // With no controller the caller's value comes back unchanged; for example, 3 returns 3.
        return ballCore != null ? ballCore.getAllLookMode(possible)
                : possible;
    }

    @Override
    public int initTask() {
        // In deferred mode, while the controller is not built yet, a retry through message 2 is
        // scheduled every 10 s and 0 is reported. Once it is built, the same 1004 checks as the
        // other branch apply.
        if (BuiltConfig
                .getInt("delayCreateTask") == 1) {
            BallController ballCore = this.ballCore;
            if (ballCore == null) {
                this.delayHandler.sendEmptyMessageDelayed(2, 10000);
                return 0;
            }
            if (ballCore == null || this.taskStarted) {
                return 1004;
            }

        } else if (ballCore == null || taskStarted) {
            // Refuses to start when there is no controller or when it has already been started.
            return 1004;
        }

        this.taskStarted = true;
        ballCore.start2();

        return 0;
    }

    @Override
    public boolean isNull() {
        // Always false for this implementation.
        return false;
    }

    @Override
    public void kickOutAllPaperlessClient() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.kickOutAllPaperlessClient2();
        }
    }

    @Override
    public void refreshFloatSmallballUi(int type) {
        if (ballCore != null) {
            ballCore.refreshSmallBallMode(type);
        }
    }

    @Override
    public void refreshRemoteSmallBallUi(int type) {
        if (ballCore != null) {
            ballCore.refreshRemoteSmallBallUi2(type);
        }
    }

    @Override
    public void removeDeviceOfIp(String ip, int port) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.removeDeviceOfIp2(ip, port);
        }
    }

    @Override
    public void setFuncItemSwitch(int funcItem, boolean switchOn, boolean uiChanged) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.setZkSettingValue(funcItem, switchOn, uiChanged);
        }
    }

    @Override
    public void setPapaDeviceEnvByIp(String ip, int env) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.setPapaEnv(ip, env);
        }
    }

    @Override
    public void setPullAuthWaitIp(String ip) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.setPullAuthWaitIp2(ip);
        }
    }

    @Override
    public int setWzhAllLookType(int type) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            // The 0 only means the call was forwarded; the controller reports no result of its
            // own.
            ballCore.setAllLookMode(type);
            return 0;
        }
        return 1002;
    }

    @Override
    public void showPlayAuthWaitView(String ip, int status) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.notifyPullPlayState(ip, status);
        }
    }

    @Override
    public int startBallServices() {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.startBallServices2();
        }

        return 1002;
    }

    @Override
    public void stopPaperlessClientMirrorControl(String ip) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.stopServerScreenOrAll(ip);
        }
    }

    @Override
    public int switchHostDevice(String ip, boolean isConnected) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.switchHostDevice2(ip, isConnected);
        }
        return 1002;
    }

    @Override
    public int switchLockDevice(String ip, boolean isConnected) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            return ballCore.switchLockDevice2(ip, isConnected);
        }
        return 1002;
    }

    @Override
    public int switchLookState(String ip, int isOnline) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.setLookState(ip, isOnline);
            return 0;
        }
        return 1002;
    }

    @Override
    public int switchLookType(String ip, int type) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.setLookType(ip, type);
            return 0;
        }
        return 1002;
    }

    @Override
    public void updateCallSenderPlayStopStatus(String ip, int stopStatus) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.updateCallSenderPlayStopStatus2(ip, stopStatus);
        }
    }

    @Override
    public void updateDeviceInfo(String ip, int x) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.updateDeviceStatus(ip, x);
        }
    }

    @Override
    public void updatePullAuthWaitStatus(String ip, int status) {
        BallController ballCore = this.ballCore;
        if (ballCore != null) {
            ballCore.updateCallSenderPlayStopStatus2(ip, status);
        }
    }
}
