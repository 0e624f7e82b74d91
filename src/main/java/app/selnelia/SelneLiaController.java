/*
 * Handles play and stop requests for a source-type screen session. onNotify turns event 0 into a
 * queued start command (cmdId 4) and event 3 into a queued stop command (cmdId 5). Each command
 * travels in a SourceCmdInfo through procServiceApi.receiveBus to procTaskApi, whose execute calls
 * startPlayMode or stopCast. startPlayMode checks a persisted disable flag, activation and a lock
 * permit, then stages the session in a Screen's temp fields, starts playback and commits them,
 * setting playStatus to 1. stopCast stops the engine, resets the screen and sets playStatus back
 * to 0.
 */
package app.selnelia;

import android.util.Log;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.ReflectUtil;

import app.player.SourcePlayerController;
import app.player.SourcePlayerImpl;
import app.text.LogMessages;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class SelneLiaController {
    private final static String TAG = "selnelia_task";

    /**
     * Set to 1 by a successful startPlayMode and to 0 by stopCast; those writes do not take
     * statusLock, so volatile is what makes them visible to getPlayStatus readers.
     */
    private volatile int playStatus;

    /**
     * Serializes startPlayMode; every return path unlocks explicitly, and the catch block unlocks
     * before rethrowing unchecked exceptions.
     */
    private ReentrantLock playLock = new ReentrantLock();
    /**
     * Serializes stopCast independently of playLock.
     */
    private ReentrantLock stopLock = new ReentrantLock();
    private ReentrantLock statusLock = new ReentrantLock();

    /**
     * One Consumer instance is shared across calls; its source IP is set to the new sender before
     * each screen lookup.
     */
    private Consumer consumer = new Consumer();
    /**
     * Read reflectively from ApiManager's static moduleApi field when the controller is built, so
     * that field must already be populated; every service call here goes through it.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    // Runs queued source commands: 4 starts playback, 5 stops it.
    private ProcTaskApi procTaskApi = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            // The cast relies on cmdInfo.obj being a SourceCmdInfo, which is what every receiveBus
            // call in this class passes.
            SourceCmdInfo info = (SourceCmdInfo) cmdInfo.obj;
            switch (info.cmdId) {
                case 4:
                    startPlayMode(SelneLiaController.this, info.ip, info.deviceName);
                    break;
                case 5:
                    // Case 5 falls into default, which only breaks, so nothing extra runs.
                    stopCast(info.ip, info.stopType);
                default:
                    break;
            }
            // Always reports 0 to the queue, whatever code startPlayMode returned.
            return 0;
        }
    };

    /**
     * Returns a result code: -1 casting disabled, 2 not activated, 3 lock permit refused, 4 no
     * screen, 5 user is stopping all, 6 onScreenPlay failed, 0 success. Every failure path reports
     * a processing status for the IP and calls dispatchStop on the source player.
     */
    static int startPlayMode(SelneLiaController controller, String newPlayIp, String mDeviceName) {
        int[] dType;
        int i;
        int[] callRst;
        Screen screen;
        controller.playLock.lock();
        try {
        // callRst and dType are one-element out-parameters; dType starts at -1 so that "still -1"
        // later means no decoder type was assigned.
        callRst = new int[1];
        dType = new int[1];
        dType[0] = -1;
        // The persisted flag defaults to 0; only the value 1 blocks playback.
        i = PersistUtil.get("disable_cast", Integer.valueOf(0)).intValue();
        LogMessages.logInfoConcat("procModePlayCmd() disable_cast=", i, TAG);
        if (i != 1) {
            if (controller.moduleApi.registServiceApi.isActivated()) {
                LogMessages.logInfoAppended(LogMessages.concatStringIntThreeStrings("procModePlayCmd() enter, playMode=", 0, ", ip=", newPlayIp, ", deviceName="), mDeviceName, TAG);
                // i now holds the permit result; any non-zero value refuses play and i is then
                // replaced by code 3.
                i = controller.moduleApi.ballServiceApi.checkLockedPlayPermit(newPlayIp, 0);
                if (i != 0) {
                    LogMessages.logErrorFourParts("procModePlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=", i, ", rstCode=", 3, TAG);
                    CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 5);
                    i = 3;
                    SourcePlayerController.getInstance().dispatchStop();
                } else {
                    StringBuilder stringBuilder = LogMessages.newBuilderFrom("procModePlayCmd() before call getScreenByConsumer() screen_count=");
                    LogMessages.logScreenCount(controller.moduleApi.wmServiceApi, stringBuilder, TAG);
                    screen = controller.moduleApi.wmServiceApi.getScreenByConsumer(controller.consumer.setSourceIp(newPlayIp));
                    stringBuilder = LogMessages.newBuilderFrom("procModePlayCmd() after call getScreenByConsumer() screen_count=");
                    LogMessages.logScreenCount(controller.moduleApi.wmServiceApi, stringBuilder, TAG);
                    if (screen != null) {
                        // The new session is staged in temp fields first; they are committed to
                        // the live fields only on success, and on failure are either restored from
                        // the live fields or wiped by reset.
                        screen.setIpTemp(newPlayIp);
                        screen.setPlayModeTemp(0);
                        screen.setDevTypeTemp(18);
                        screen.setSrcTypeTemp(6);
                        LogUtil.i(TAG, "procModePlayCmd() ShareConfig.is_allStopingNowByUser()=" + ShareConfig.is_allStopingNowByUser());
                        // A user-driven stop-all aborts the start; the screen is reset only when
                        // its status is 0, so a screen that is already playing keeps its state.
                        if (ShareConfig.is_allStopingNowByUser()) {
                            LogUtil.e(TAG, "procModePlayCmd() failed, cause by: is_allStopingNowByUser == true, rstCode=" + 5);
                            if (screen.getStatus() == 0) {
                                LogUtil.w(TAG, "procModePlayCmd() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                                screen.reset();
                            }
                            CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 2);
                            SourcePlayerController.getInstance().dispatchStop();
                            controller.playLock.unlock();
                            return 5;
                        }
                        int drTyped;
                        controller.moduleApi.extraServiceApi.onStartMirror();
                        LogUtil.i(TAG, "procModePlayCmd() to call onScreenPlay()");
                        // onScreenPlay receives a two-element array and callRst, writes its
                        // outcome into callRst[0] (0 means success) and returns the surface, which
                        // is staged as the temp surface.
                        int[] dialogBehPtr = new int[2];
                        screen.setSurfaceTemp(controller.moduleApi.mainServiceApi.onScreenPlay(newPlayIp, 18, 0, null, dialogBehPtr, callRst));
                        if (callRst[0] == 0) {
                            // The fixed 1920x1080 size matches the sender width and height
                            // committed further down.
                            controller.moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), 1920, 1080);
                            int dialogBeh;
                            // Status 1 means the screen already hosts a session, so its decoder
                            // resource and engine must be released; otherwise this is a fresh
                            // play.
                            if (screen.getStatus() == 1) {
                                drTyped = screen.getDrType();
                                LogUtil.i(TAG, "procModePlayCmd() screen.getDrType()  drTyped= " + drTyped);
                                // When androidDecoderType is 1 the decoder type is forced
                                // (dType[0]=1, dialogBeh=2) without calling getCommonDrType;
                                // otherwise getCommonDrType derives dialogBeh from the old drTyped
                                // and fills dType[0].
                                if (BuiltConfig.i("androidDecoderType") == 1) {
                                    dType[0] = 1;
                                    LogMessages.logInfoConcat("procModePlayCmd() BuiltConfig.miracastDecoderMode == 1 drTyped= ", drTyped, TAG);
                                    dialogBeh = 2;
                                } else {
                                    dialogBeh = PlayConfig.getCommonDrType(drTyped, dType);
                                }
                                // Logs only when dialogBeh is not 2 and dType[0] is 0.
                                if (!(dialogBeh == 2 || dType[0] != 0)) {
                                    LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_PLAYED, called getCommonDrType() drType=", dialogBeh, TAG);
                                }
                                // Releases the old decoder type when it is 1, or when it is 0 and
                                // dType was left at -1. Example: drTyped 0 with androidDecoderType
                                // 1 sets dType[0]=1, so nothing is released; drTyped 1 is always
                                // released.
                                if ((dType[0] == -1 && drTyped == 0) || drTyped == 1) {
                                    LogUtil.i(TAG, LogMessages.concatStringIntStringIntString("procModePlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped=", drTyped, ", drType=", dialogBeh, ", reusingArr=").append(Arrays.toString(dType)).toString());
                                    PlayConfig.releaseDrType(drTyped);
                                }
                                // A drTyped of -1 means no engine to stop; media player 1 is
                                // stopped through the ijk service, 0 through stopPlayEngine by
                                // screen id.
                                if (drTyped != -1) {
                                    if (screen.getMediaPlayer() == ((long) 1)) {
                                        LogMessages.logInfoConcat("procCastPlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=", drTyped, TAG);
                                        controller.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
                                    } else if (screen.getMediaPlayer() == ((long) 0)) {
                                        LogMessages.logInfoConcat("procCastPlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=", drTyped, TAG);
                                        controller.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                                    }
                                }
                                // Clears the media player marker so the new session starts without
                                // one.
                                screen.setMediaPlayer((long) -1);
                                // When the screen belonged to a different sender, that old IP is
                                // told to stop with stopType 1.
                                if (!newPlayIp.equals(screen.getIp())) {
                                    stringBuilder = LogMessages.newBuilderFrom("procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=");
                                    LogMessages.logScreenIp(screen, stringBuilder, ", stopType=" + "STOPED_BY_PRIOR_ON_THIS_WINDOW", TAG);
                                    CommApiProc.checkAndNotifySenderStop(controller.moduleApi, screen.getIp(), 1);
                                }
                            } else {
                                if (BuiltConfig.i("androidDecoderType") == 1) {
                                    dType[0] = 1;
                                    dialogBeh = 2;
                                } else {
                                    dialogBeh = PlayConfig.getCommonDrType(-1, dType);
                                }
                                if (!(dialogBeh == 2 || dType[0] != 0)) {
                                    LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_NEWPLAY, called getCommonDrType() drType=", dialogBeh, TAG);
                                }
                            }
                            // A dialogBeh of -1 skips the media player marker and volume setup.
                            if (dialogBeh != -1) {
                                // i still holds the permit result from checkLockedPlayPermit,
                                // which is 0 on this branch.
                                if (i == 0) {
                                    screen.setMediaPlayer((long) 0);
                                }
                                controller.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(), 100);
                            }
                            // Commits the staged session into the live fields that stopCast and
                            // later plays read.
                            screen.setStatus(1);
                            screen.setIp(newPlayIp);
                            screen.setDevType(18);
                            screen.setPlayMode(0);
                            screen.setSrcType(screen.getSrcTypeTemp());
                            screen.setSurface(screen.getSurfaceTemp());
                            screen.setUrlTitle(null);
                            screen.setUrlArtist(null);
                            screen.setUrlAlbum(null);
                            screen.setWzEncoder(0);
                            screen.setSenderWidth(1920);
                            screen.setSenderHeight(1080);
                            Log.d(TAG, "procCastPlayCmd: senderWidth=1920  senderHeight=1080");
                            // Hands the committed surface to the source player for rendering.
                            SourcePlayerController.getInstance().dispatchSurface(screen.getSurface());
                            controller.playStatus = 1;
                            controller.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
                            controller.moduleApi.ballServiceApi.updateDeviceInfo(newPlayIp, 1);
                            CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 1);
                            // Success code; returned after the outer unlock.
                            i = 0;
                            LogUtil.i(TAG, "procModePlayCmd() exit, rstCode=0");
                        } else {
                            // A screen that was already playing gets its temp fields rebuilt from
                            // the live ones, so the previous session stays consistent; the airplay
                            // temp id is cleared to -1.
                            if (screen.getStatus() == 1) {
                                LogUtil.i(TAG, "procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=" + callRst[0] + ", to recovery ip=" + screen.getIp());
                                screen.setIpTemp(screen.getIp());
                                screen.setAirplayIdTemp(-1);
                                screen.setMiracastIdTemp(screen.getMiracastId());
                                screen.setPlayModeTemp(screen.getPlayMode());
                                screen.setDevTypeTemp(screen.getDevType());
                                screen.setSurfaceTemp(screen.getSurface());
                            } else {
                                LogUtil.e(TAG, LogMessages.newBuilderFrom("procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=").append(callRst[0]).append(", to call screen.reset().").toString());
                                screen.reset();
                            }
                            CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 2);
                            SourcePlayerController.getInstance().dispatchStop();
                            controller.playLock.unlock();
                            return 6;
                        }
                    } else {
                        // No screen could be obtained for this consumer, so the result is code 4.
                        LogMessages.logErrorConcat("procModePlayCmd() failed, cause by: screen == null, rstCode=", 4, TAG);
                        CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 2);
                        i = 4;
                        SourcePlayerController.getInstance().dispatchStop();
                    }
                }
            } else {
                // Unactivated devices get toast 1023 and processing status 101 instead of the
                // usual failure status 2.
                i = 2;
                LogMessages.logErrorConcat("procModePlayCmd() failed, cause by: RST0_UNACTIVATION!!!, rstCode=", 2, TAG);
                controller.moduleApi.mainServiceApi.onToastCallback(1023, null);
                CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 101);
                SourcePlayerController.getInstance().dispatchStop();
                controller.playLock.unlock();
                return i;
            }
        } else {
            i = -1;
            LogUtil.i(TAG, "procModePlayCmd() failed, cause by: disable_cast=1");
            CommApiProc.onProcessingStatus(controller.moduleApi, newPlayIp, 2);
            SourcePlayerController.getInstance().dispatchStop();
            controller.playLock.unlock();
            return i;
        }
        controller.playLock.unlock();
        return i;
        } catch (RuntimeException | Error e) {
            controller.playLock.unlock();
            throw e;
        }
    }

    /**
     * Handles only screens whose source type is 6, the value startPlayMode commits. stopTypes 1
     * and 3 skip stopping the engine, releasing the decoder type and resetting the screen. For any
     * stopType on such a screen the ball UI and device info are updated, the source player is
     * stopped and playStatus returns to 0.
     */
    private void stopCast(String ip, int stopType) {
        stopLock.lock();
        // The screen is looked up by IP while stopLock is held.
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        LogUtil.i(TAG, "procCastStopCmd() enter, stopType=" + stopType + ", ip=" + ip);
        if (screen == null) {
            LogUtil.w(TAG, "procCastStopCmd() failure, because: (screen == null)");
        } else if (screen.getSrcType() != 6) {
            LogUtil.w(TAG, LogMessages.newBuilderFrom("procCastStopCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_SOURCE), screen.getSrcTyped()=").append(screen.getSrcType()).toString());
        } else {
            boolean refreshUi = true;
            if (!(stopType == 3 || stopType == 1)) {
                if (screen.getDrType() != -1) {
                    if (screen.getMediaPlayer() == ((long) 1)) {
                        LogMessages.logInfoConcat("procCastStopCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=", stopType, TAG);
                        this.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
                    } else if (screen.getMediaPlayer() == ((long) 0)) {
                        LogMessages.logInfoConcat("procCastStopCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType=", stopType, TAG);
                        this.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                    }
                }
                int drTyped = screen.getDrType();
                // Only decoder types 0 and 1 are passed on for release; -1 and other values are
                // not.
                if (drTyped == 0 || drTyped == 1) {
                    LogMessages.logInfoAndReleaseDrType("procCastStopCmd() to call releaseDrType() by drTyped=", drTyped, TAG, drTyped);
                }
                LogUtil.i(TAG, "procCastStopCmd() to call screen.reset()");
                screen.reset();
            }
            LogUtil.i(TAG, "procCastStopCmd() to call refreshFloatSmallballUi(BALL_ACTION_MIN) & updateDeviceInfo(PLAYSTATUS_STOPED)");
            this.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            this.moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);
            SourcePlayerController.getInstance().dispatchStop();
            this.playStatus = 0;
            // stopType 3 skips onScreenStop entirely; 1 and 2 call it with refreshUi false, and
            // every other value calls it with true.
            if (stopType != 3) {
                if (stopType == 1 || stopType == 2) {
                    refreshUi = false;
                }
                LogMessages.logInfoBoolean("procCastStopCmd() to call onScreenStop() refreshUi=", refreshUi, TAG);
                this.moduleApi.mainServiceApi.onScreenStop(ip, refreshUi);
                // Mirroring is ended only once no screens remain.
                if (this.moduleApi.wmServiceApi.getScreenCount() == 0) {
                    this.moduleApi.extraServiceApi.onStopMirror();
                }
            }
            LogUtil.i(TAG, "procCastStopCmd() exit.");
        }
        stopLock.unlock();
    }

    /**
     * Event 0 queues a start (cmdId 4, stopType -1) and event 3 a stop (cmdId 5, stopType 0);
     * attr[0] is the sender IP and attr[1] the device name. Other events are ignored, target is
     * only logged, and the method always returns 0.
     */
    public int onNotify(int api, String[] attr, long target) {
        LogUtil.i(TAG, "onNotify() enter, what=" + api + ", params=" + Arrays.toString(attr) + ", whois=" + target);
        ArgStrs argStrs = new ArgStrs(attr);
        if (api == 0) {
            this.moduleApi.procServiceApi.receiveBus(0, 0, argStrs.s(0), 0, null, 0, this.procTaskApi, new SourceCmdInfo(argStrs.s(0), argStrs.s(1), 4, -1));
        } else if (api == 3) {
            this.moduleApi.procServiceApi.receiveBus(0, 0, argStrs.s(0), 0, null, 0, this.procTaskApi, new SourceCmdInfo(argStrs.s(0), argStrs.s(1), 5, 0));
        }
        return 0;
    }

    /**
     * Reads the flag that startPlayMode and stopCast maintain.
     */
    public int getPlayStatus() {
        this.statusLock.lock();
        int ret = this.playStatus;
        this.statusLock.unlock();
        return ret;
    }

    /**
     * The device name comes from the current source player. stopTypes 4 and 5 are queued and reach
     * stopCast on the queue's thread, where they take the full stop path with refreshUi true;
     * every other stopType runs stopCast directly on the caller's thread.
     */
    public void notifySenderStop(String ip, int stopType) {
        LogUtil.i(TAG, "notifySenderStop() enter, ip=" + ip + ", stopType=" + stopType);
        SourcePlayerImpl source = SourcePlayerController.getInstance().getPlayer();
        SourceCmdInfo info = new SourceCmdInfo(ip, source.getDeviceName(), 5, stopType);
        if (stopType == 4 || stopType == 5) {
            LogMessages.logInfoConcat("notifySenderStop() call receiveBus() to execute stop command by stopType=", stopType, TAG);
            this.moduleApi.procServiceApi.receiveBus(0, 0, info.ip, 0, null, 0, this.procTaskApi, info);
        } else {
            LogMessages.logInfoConcat("notifySenderStop() call procCastStopCmd() by stopType=", stopType, TAG);
            stopCast(ip, stopType);
        }
        LogUtil.i(TAG, "notifySenderStop() exit.");
    }

    /**
     * Carries a command through receiveBus to procTaskApi: cmdId 4 starts play and 5 stops, with
     * stopType used only for stops.
     */
    class SourceCmdInfo {
        public String ip = "";
        public String deviceName = "";
        public int cmdId;
        public int stopType = -1;

        /**
         * Overwrites all four field defaults.
         */
        public SourceCmdInfo(String ip, String deviceName, int cmdId, int stopType) {
            this.ip = ip;
            this.deviceName = deviceName;
            this.cmdId = cmdId;
            this.stopType = stopType;
        }

        @Override
        public String toString() {
            StringBuilder sb = LogMessages.newBuilderFrom("SourceCmdInfo{");
            sb.append(", ip='");
            LogMessages.appendSeparated(sb, this.ip, '\'', ", deviceName='");
            LogMessages.appendSeparated(sb, this.deviceName, '\'', ", cmdId='");
            sb.append(this.cmdId);
            sb.append('\'');
            sb.append(", stopType='").append(this.stopType);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
