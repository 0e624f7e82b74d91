/*
 * Bridges AirPlay sender events to the screen, decoder and UI services reached through moduleApi.
 * onNotify2 turns each native message into either a direct screen update or a mode change for
 * airPlayerModeSet2, which wraps it in a ModesetCmdInfo and posts it through receiveBus to
 * procTaskApi. That task runs procModePlayCmd2 to claim a screen and start a player,
 * procModeNoneCmd2 to tear one down, or a kick-out. Stops reported by a sender are parked in
 * asyncStopModesetMap, normally for two seconds, so a new play from the same ip can cancel them,
 * while a synchronous call waits on playStopQueue for its own command's result.
 */
package airplay.control;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.ReflectUtil;

import app.text.LogMessages;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance owns all the bookkeeping below; procModePlayCmd2 and getModesetflag2 are static but
 * take the instance as thiz and use its locks and fields.
 */
public class AirplayController {


    /**
     * Read once per instance by reflection from ApiManager's static field named moduleApi and
     * never re-read, so that field must already hold the API when the controller is built; every
     * service call in this class goes through it.
     */
    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");


    /**
     * Capacity-one handoff from procTaskApi to a waiting synchronous airPlayerModeSet2: the task
     * offers the hashCode of the ModesetCmdInfo it finished, and the caller polls and compares it
     * with its own, so a stale or foreign completion yields 100 instead of a wrong result.
     */
    private BlockingQueue<Integer> playStopQueue = new ArrayBlockingQueue<Integer>(1);

    /**
     * Held for the whole of procModePlayCmd2, so two plays on the same controller never stage
     * screen temp fields at the same time.
     */
    private ReentrantLock playLock = new ReentrantLock();

    /**
     * Held for the whole of procModeNoneCmd2, whether it is reached from procTaskApi or directly
     * from notifySenderStop2.
     */
    private ReentrantLock noneLock = new ReentrantLock();

    /**
     * Held for the whole of airPlayerModeSet2, including a synchronous wait of up to five seconds,
     * so every other mode change queues behind that wait.
     */
    private ReentrantLock modesetLock = new ReentrantLock();

    /**
     * Guards only modesetFlag, so procTaskApi can read the flag while airPlayerModeSet2 still
     * holds modesetLock.
     */
    private ReentrantLock counterLock = new ReentrantLock();

    /**
     * Number of airPlayerModeSet2 calls between their increment and decrement; procTaskApi offers
     * a synchronous result only while it is above zero, so a result arriving after the caller has
     * given up is dropped.
     */
    private int modesetFlag = 0;
    /**
     * Shared across calls; procModePlayCmd2 refills it with the player id and ip under playLock
     * before each screen lookup.
     */
    private Consumer consumer = new Consumer();

    /**
     * Pending delayed stops keyed by the player id as a decimal string; an entry is sent by
     * whichever delayed runnable or play command removes it first, and a play for the same ip
     * removes it without sending.
     */
    private Map<String, ModesetCmdInfo> asyncStopModesetMap = new ConcurrentHashMap<String, ModesetCmdInfo>();
    /**
     * Last non-empty ip given with a play for each player id, used to fill in the ip of a stop
     * that arrives without one.
     */
    private Map<String, String> ipByPlayerId = new ConcurrentHashMap<String, String>();
    /**
     * Marks ips with a queued stop; a play for that ip deletes the mark, and the delayed runnable
     * then skips that stop.
     */
    private Map<String, String> playerIdByIp = new ConcurrentHashMap<String, String>();

    private Set<String> ips = new HashSet<String>();

    /**
     * Uptime in milliseconds of the latest setAirplayPassword call.
     */
    long lastPinSetTimeStamp = 0;

    /**
     * Uptime in milliseconds of the last kick-out of a playMode 2 session; onNotify2 refuses an
     * audio start that arrives less than 200 ms after it.
     */
    private long lastAudioModeStopStamp = 0L;

    /**
     * One mode change as it travels from airPlayerModeSet2 through receiveBus to procTaskApi,
     * which writes result back into it. hashCode is not overridden, so Object's identity hash is
     * what matches a completion to its waiting caller.
     */
    class ModesetCmdInfo {
        public boolean sync = false;
        public int playerId = -1;
        /**
         * Command selector read by procTaskApi: 0 stops, 2, 1 and 8 start a play with playMode 1,
         * 2 and 0, and 17 kicks the sender out.
         */
        public int airplayMode = 0;
        public String ip = "";
        public String deviceName = "";
        public String deviceModel = "";
        public String url = "";
        /**
         * For a stop, the stop type handed to procModeNoneCmd2; for a kick-out, 1 when the stopped
         * screen was in playMode 2 and -1 otherwise; null for plays.
         */
        public Object obj = null;
        public int result = 0;

        @Override
        public String toString() {
            // Prints every field; used in the bus and map log lines.
            return "ModesetCmdInfo{" +
                    "sync=" + sync +
                    ", playerId=" + playerId +
                    ", airplayMode=" + airplayMode +
                    ", ip='" + ip + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", url='" + url + '\'' +
                    ", obj=" + obj +
                    ", result=" + result +
                    '}';
        }
    }

    /**
     * Runs each posted ModesetCmdInfo on whatever thread receiveBus uses and always reports 0 to
     * the bus; the real outcome goes into result and, for a synchronous command, through
     * playStopQueue.
     */
    private ProcTaskApi procTaskApi = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            int rstCode = 0;
            ModesetCmdInfo modesetCmdInfo = (ModesetCmdInfo) cmdInfo.obj;
            // Nothing is done and 0 is returned when no command is attached.
            if (modesetCmdInfo == null) return 0;

            // The airplayMode is translated into the playMode given to procModePlayCmd2; for
            // example mode 1 from an audio start becomes playMode 2, which procModePlayCmd2 maps
            // to drType 2 and procModeNoneCmd2 later flags as audio when it queues the kick-out.
            switch (modesetCmdInfo.airplayMode) {
                case 0:
                    // obj carries the stop type as an int; every caller that passes mode 0
                    // supplies one, 0 from sender stop messages or 4 and 5 from notifySenderStop2.
                    rstCode = procModeNoneCmd2(modesetCmdInfo.playerId, (int) modesetCmdInfo.obj);
                    break;

                case 2:
                    rstCode = procModePlayCmd2(AirplayController.this, modesetCmdInfo.playerId, modesetCmdInfo.ip,
                            modesetCmdInfo.deviceName, 1, modesetCmdInfo.url);
                    break;

                case 1:
                    rstCode = procModePlayCmd2(AirplayController.this, modesetCmdInfo.playerId, modesetCmdInfo.ip,
                            modesetCmdInfo.deviceName, 2, modesetCmdInfo.url);
                    break;

                case 8:
                    rstCode = procModePlayCmd2(AirplayController.this, modesetCmdInfo.playerId, modesetCmdInfo.ip,
                            modesetCmdInfo.deviceName, 0, modesetCmdInfo.url);
                    break;

                case 17:
                    LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("procTaskApi.execute() before call nativeKickOut() on AIRFLY_PLAYMODE_KICKOUT, playerId="), modesetCmdInfo.playerId, "air_task");
                    kickOutAirplay(modesetCmdInfo.playerId);
                    LogUtil.i("air_task", "procTaskApi.execute() after call nativeKickOut() on AIRFLY_PLAYMODE_KICKOUT");
                    // Only a kick-out flagged with obj 1 by procModeNoneCmd2 starts the 200 ms
                    // window that blocks a new audio start in onNotify2.
                    if ((int) modesetCmdInfo.obj == 1) {
                        lastAudioModeStopStamp = SystemClock.uptimeMillis();
                        LogUtil.i("air_task", LogMessages.newBuilderFrom("procTaskApi.execute() on (modesetCmdInfo.obj == CommConst.AIRFLY_PLAYMODE_AUDIO) set lastAudioModeStopStamp=").append(lastAudioModeStopStamp).toString());
                    }
                    break;

                default:
                    break;
            }

            // Stored before the hash is offered, so the caller that takes the hash from
            // playStopQueue reads the final result.
            modesetCmdInfo.result = rstCode;
            if (modesetCmdInfo.sync) {
                int modesetFlag = getModesetflag2(AirplayController.this);
                boolean offerFailed = true;
                // With no modeset call in progress nobody polls, so nothing is offered; a full
                // queue also makes offer fail and the caller then times out with 100.
                if (modesetFlag > 0) {
                    offerFailed = !playStopQueue.offer(modesetCmdInfo.hashCode());
                    if (offerFailed) {
                        LogUtil.e("air_task", "procTaskApi.execute() failed, cause by: playStopQueue.offer() is false, offerFailed=" + offerFailed);
                    }
                } else {
                    LogUtil.e("air_task", "procTaskApi.execute() failed, cause by: getModesetflag() <= 0, offerFailed=" + offerFailed);
                }
            } else {
                // A failed asynchronous play has no caller to report to, so the sender is kicked
                // out instead; failed stops (mode 0) are left alone.
                if (rstCode != 0 && modesetCmdInfo.airplayMode != 0) {
                    LogMessages.logInfoConcat(LogMessages.concatStringIntString("procTaskApi.execute() before call nativeKickOut() on (callCode != 0 && modesetCmdInfo.airplayMode != CommConst.AIRFLY_PLAYMODE_NONE), callCode=", rstCode, ", modesetCmdInfo.airplayMode="), modesetCmdInfo.airplayMode, "air_task");
                    kickOutAirplay(modesetCmdInfo.playerId);
                    LogUtil.i("air_task", "procTaskApi.execute() after call nativeKickOut() on (callCode != 0 && modesetCmdInfo.airplayMode != CommConst.AIRFLY_PLAYMODE_NONE)");
                }
            }

            return 0;
        }
    };


    /**
     * Tears down the session on the screen of playerId and returns 0, or 1 when no screen has that
     * player and 2 when its srcType is not 1. stopType picks the steps: 1 and 3 keep the engine
     * and screen state, 3 also skips onScreenStop, and 0 never queues a kick-out. For example
     * stopType 0 from a sender stop message stops the engine, resets the screen and calls
     * onScreenStop with refreshUi true, while stopType 2 does the same but also kicks the sender
     * out and passes refreshUi false.
     */
    private int procModeNoneCmd2(int playerId, int stopType) {
        noneLock.lock();

        Screen screen = moduleApi.wmServiceApi.getScreenByPlayerId(playerId);
        LogUtil.i("air_task", "procModeNoneCmd() enter, playerId=" + playerId + ", stopType=" + stopType);

        if (screen == null) {
            LogUtil.w("air_task", "procModeNoneCmd() failure, because: (screen == null), rstCode=1, playerId=" + playerId);
            noneLock.unlock();
            return 1;
        }

        if (screen.getSrcType() != 1) {
            LogUtil.w("air_task", LogMessages.concatStringIntString2("procModeNoneCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_DLNA), rstCode=", 2, ", screen.getSrcTyped()=").append(screen.getSrcType()).toString());
            noneLock.unlock();
            return 2;
        }

        // ip and playMode are captured before screen.reset() runs, and these captured values are
        // what the UI calls and the kick-out decision below use.
        String ip = screen.getIp();
        int playMode = screen.getPlayMode();
        boolean hasUrlVedioPlayed = playMode == 1;
        boolean hasUrlAudioPlayed = playMode == 2;

        if (stopType != 3 && stopType != 1) {
            // Only a screen whose drType is not -1 has an engine to stop; getMediaPlayer picks
            // which one, 1 for the ijk service by ip and 0 for the media service by screen id.
            if (screen.getDrType() != -1) {
                if (screen.getMediaPlayer() == 1L) {
                    LogMessages.logInfoConcat("procModeNoneCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=", stopType, "air_task");
                    moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);

                } else if (screen.getMediaPlayer() == 0L) {
                    LogMessages.logInfoConcat("procModeNoneCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType=", stopType, "air_task");
                    moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                }
            }

            int drTyped = screen.getDrType();
            // Only drTypes 0 and 1 go to logInfoAndReleaseDrType, the same two values
            // procModePlayCmd2 hands to PlayConfig.releaseDrType; drType 2 is not passed on.
            if (drTyped == 0 || drTyped == 1) {
                LogMessages.logInfoAndReleaseDrType("procModeNoneCmd() to call releaseDrType() by drTyped=", drTyped, "air_task", drTyped);
            }

            LogUtil.i("air_task", "procModeNoneCmd() to call screen.reset()");
            screen.reset();
        }

        LogUtil.i("air_task", "procModeNoneCmd() to call refreshFloatSmallballUi(BALL_ACTION_MIN) & updateDeviceInfo(PLAYSTATUS_STOPED) & removeDeviceOfIp(" + ip + ")");
        moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
        moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);

        boolean is_prior_askForStop = (stopType == 2);
        // Reads the screen again rather than the captured ip; for stopType 1 reset was skipped, so
        // getIp and getIpTemp still hold the playing and the staged sender and differ when another
        // ip was staged.
        boolean onDifferIPBeforePrior = (stopType == 1) && !screen.getIp().equals(screen.getIpTemp());
        // Worked cases: stopType 0 never kicks, stopType 2 always kicks, any other type kicks when
        // the stopped session was not playMode 1, and stopType 1 also kicks a playMode 1 session
        // when the ips differ. The kick-out is posted through receiveBus, so it runs later in
        // procTaskApi as mode 17.
        if (stopType != 0 && (hasUrlVedioPlayed == false || is_prior_askForStop || onDifferIPBeforePrior)) {
            LogUtil.i("air_task", "procModeNoneCmd() to call receiveBus() to execute nativeKickOut() tag AIRFLY_PLAYMODE_KICKOUT, playerId=" + playerId + ", ip=" + ip);
            ModesetCmdInfo modesetCmdInfo = new ModesetCmdInfo();
            modesetCmdInfo.playerId = playerId;
            modesetCmdInfo.airplayMode = 17;
            modesetCmdInfo.obj = hasUrlAudioPlayed ? 1 : -1;
            moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, modesetCmdInfo);
        }

        // onScreenStop gets refreshUi false for stopTypes 1 and 2 and true otherwise; when no
        // screen is left, onStopMirror is called as well.
        if (stopType != 3) {
            boolean refreshUi = !(stopType == 1 || stopType == 2);
            LogMessages.logInfoBoolean("procModeNoneCmd() to call onScreenStop() refreshUi=", refreshUi, "air_task");
            moduleApi.mainServiceApi.onScreenStop(ip, refreshUi);
            int screen_count2 = moduleApi.wmServiceApi.getScreenCount();
            if (screen_count2 == 0) {
                moduleApi.extraServiceApi.onStopMirror();
            }
        }

        LogMessages.logInfoConcat("procModeNoneCmd() exit, playerId=", playerId, "air_task");
        noneLock.unlock();

        return 0;
    }

    /**
     * Reads modesetFlag of thiz under counterLock, giving procTaskApi a consistent value while
     * airPlayerModeSet2 may be changing it.
     */
    static int getModesetflag2(AirplayController thiz) {
        thiz.counterLock.lock();
        int rc = thiz.modesetFlag;
        thiz.counterLock.unlock();

        return rc;
    }


    /**
     * Turns one mode change into a ModesetCmdInfo and routes it: synchronous commands are posted
     * at once and waited for up to five seconds, asynchronous plays first flush pending stops of
     * other ips, and asynchronous stops are parked and sent later by a pooled runnable. Returns
     * the command's result for a synchronous call, 100 when no matching completion arrives in
     * time, and 0 for every asynchronous call. modesetLock is held throughout, so a slow
     * synchronous wait delays later calls, stops included.
     */
    private int airPlayerModeSet2(boolean sync, int playerId, String ip, String deviceName, int airplayMode, String deviceModel, String url, Object obj) {

        modesetLock.lock();

        long beginTime = SystemClock.uptimeMillis();

        final ModesetCmdInfo modesetCmdInfo = new ModesetCmdInfo();
        modesetCmdInfo.sync = sync;
        modesetCmdInfo.playerId = playerId;
        modesetCmdInfo.ip = ip;
        modesetCmdInfo.deviceName = deviceName;
        modesetCmdInfo.airplayMode = airplayMode;
        modesetCmdInfo.deviceModel = deviceModel;
        modesetCmdInfo.url = url;
        modesetCmdInfo.obj = obj;
        modesetCmdInfo.result = 0;

        StringBuilder builder = new StringBuilder();
        builder.append("airPlayerModeSet() enter, sync=");
        builder.append(sync);
        builder.append(", airplayModesetStopDelay=");
        builder.append(true);
        builder.append(", playerId=");
        builder.append(playerId);
        builder.append(", ip=");
        builder.append(ip);
        builder.append(", deviceName=");
        builder.append(deviceName);
        builder.append(", airplayMode=");
        builder.append(airplayMode);
        builder.append(", deviceModel=");
        builder.append(deviceModel);
        builder.append(", url=");
        builder.append(url);
        LogUtil.i("air_task", builder.toString());

        counterLock.lock();
        // Raised before the command is posted so procTaskApi sees a caller waiting; clearing the
        // queue next drops any hash offered before this call, and the hash comparison below
        // rejects one that arrives later.
        modesetFlag++;
        counterLock.unlock();
        playStopQueue.clear();

        // A stop without an ip borrows the ip recorded by the last play of the same player id; a
        // play records its ip for that purpose and removes the playerIdByIp mark, which cancels a
        // delayed stop still waiting for that ip.
        if (airplayMode == 0) {
            if (TextUtils.isEmpty(modesetCmdInfo.ip)) {
                modesetCmdInfo.ip = ipByPlayerId.get("" + playerId);
            }
        } else {
            ips.remove(ip);
            if (!TextUtils.isEmpty(ip)) {
                ipByPlayerId.put("" + playerId, ip);
                playerIdByIp.remove(ip);
            }
        }

        if (sync) {

            // A synchronous play discards, without sending, any pending stop for the same ip, so
            // the stop does not run after the new session starts.
            if (airplayMode != 0) {
                for (Map.Entry<String, ModesetCmdInfo> entry : asyncStopModesetMap.entrySet()) {
                    if (ip != null && ip.equals(entry.getValue().ip)) {
                        asyncStopModesetMap.remove("" + entry.getValue().playerId);
                        LogUtil.i("air_task", "airPlayerModeSet() call receiveBus() to stop interrupt2 on continue, entry.getValue()=" + entry.getValue());

                    }

                }
            }

            LogUtil.i("air_task", "airPlayerModeSet() call receiveBus() to " + modesetCmdInfo);
            moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, modesetCmdInfo);

        } else {

            if (airplayMode == 0) {

                LogMessages.logInfoAppended(LogMessages.newBuilderFrom("airPlayerModeSet() call airplayAsyncStopModesetMap.put() "), modesetCmdInfo.toString(), "air_task");
                // A stop for player -1 is not parked, so it is never sent, though the runnable
                // below still drains the other entries.
                if (modesetCmdInfo.playerId != -1) {
                    asyncStopModesetMap.put("" + playerId, modesetCmdInfo);
                }

                // The ip mark lets a later play for this ip cancel the stop; when the ip is still
                // null the runnable sends the stop regardless.
                if (modesetCmdInfo.ip != null) {
                    playerIdByIp.put(modesetCmdInfo.ip, "" + playerId);
                }

                ThreadPoolManager2.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // obj is the stop type: 4 and 5, passed only by notifySenderStop2, send at
                        // once, while 0 from sender stop messages waits 2000 ms so a quick restart
                        // can cancel it. An interrupt during the sleep is only printed and the
                        // drain still runs.
                        long delaytime = ((int) obj != 4 && (int) obj != 5) ? 2000 : 0;
                        LogUtil.d("air_task", LogMessages.newBuilderFrom("airPlayerModeSet() execute runnable on name=").append(Thread.currentThread().getName()).append(", delaytime=").append(delaytime).toString());
                        try {
                            Thread.sleep(delaytime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Drains the whole map, not just the entry queued by this call, so an
                        // earlier stop still inside its delay may be sent early by a later
                        // zero-delay runnable.
                        for (Map.Entry<String, ModesetCmdInfo> entry : asyncStopModesetMap.entrySet()) {
                            ModesetCmdInfo newSetcmdInfo = entry.getValue();

                            // Only the runnable that removes this very entry sends it, so a stop
                            // is sent once and a stop queued meanwhile stays in the map.
                            if (!((ConcurrentHashMap<String, ModesetCmdInfo>) asyncStopModesetMap).remove(entry.getKey(), newSetcmdInfo)) {
                                continue;
                            }

                            // A play for this ip removes its playerIdByIp entry, which cancels the
                            // delayed stop here. Skipped entries are already removed above.
                            if (newSetcmdInfo.ip != null && TextUtils.isEmpty(playerIdByIp.get(newSetcmdInfo.ip))) {
                                continue;
                            }

                            LogUtil.i("air_task", LogMessages.newBuilderFrom("airPlayerModeSet() call receiveBus() to stop on stopcmd after 2s, entry.getValue()=").append(entry.getValue()).toString());

                            moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, entry.getValue());
                        }
                    }
                });

            } else {
                // An asynchronous play claims every pending stop: stops for other ips are posted
                // right away, before the play, and a stop for this same ip is dropped. Example:
                // with a stop parked for player 3 at ip A, a play from ip A removes the entry and
                // posts only the play, while a play from ip B posts player 3's stop first.
                for (Map.Entry<String, ModesetCmdInfo> entry : asyncStopModesetMap.entrySet()) {
                    if (!((ConcurrentHashMap<String, ModesetCmdInfo>) asyncStopModesetMap).remove(entry.getKey(), entry.getValue())) {
                        continue;
                    }

                    if (ip == null || !ip.equals(entry.getValue().ip)) {
                        LogUtil.i("air_task", LogMessages.newBuilderFrom("airPlayerModeSet() call receiveBus() to stop on playcmd, entry.getValue().hashCode()=").append(entry.getValue().hashCode()).append(", entry.getValue()=").append(entry.getValue()).toString());
                        moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, entry.getValue());

                    } else {
                        LogUtil.i("air_task", LogMessages.newBuilderFrom("airPlayerModeSet() call receiveBus() to stop interrupt on continue, entry.getValue()=").append(entry.getValue()).toString());
                    }
                }

                LogUtil.i("air_task", "airPlayerModeSet() call receiveBus() to play on playcmd, " + modesetCmdInfo);
                moduleApi.procServiceApi.receiveBus(0, 0, null, 0, null, 0, procTaskApi, modesetCmdInfo);
            }
        }

        int rc = 0;
        Integer modesetHashCode = null;

        // Only synchronous callers wait; the poll gives up after five seconds, and an exception
        // while waiting is printed and treated like a timeout.
        if (sync) {
            try {
                LogUtil.d("air_task", "airPlayerModeSet() before call playStopQueue.poll(), size=" + playStopQueue.size());
                modesetHashCode = playStopQueue.poll(5L, TimeUnit.SECONDS);
                LogUtil.d("air_task", "airPlayerModeSet() after call playStopQueue.poll(), size=" + playStopQueue.size());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Comparing identity hashes ties the completion to this very command; anything else,
            // including null from a timeout, gives 100.
            if (modesetHashCode != null && modesetHashCode == modesetCmdInfo.hashCode()) {
                rc = modesetCmdInfo.result;

            } else {
                rc = 100;
            }
        }

        counterLock.lock();
        // Lowered after the wait, so a completion arriving later finds the flag at zero, unless
        // another call has started, and is not offered.
        modesetFlag--;
        counterLock.unlock();

        long endTime = SystemClock.uptimeMillis();
        LogUtil.i("air_task", LogMessages.concatStringIntStringIntString("airPlayerModeSet() exit, rstCode=", rc, ", playerId=", playerId, ", modesetHashCode.intValue()=").append(modesetHashCode == null ? "null" : modesetHashCode.intValue()).append(", modesetCmdInfo.hashCode()=").append(modesetCmdInfo.hashCode()).append(", airplayMode=").append(airplayMode).append(", diff_time=").append(endTime - beginTime).toString());

        modesetLock.unlock();

        return rc;
    }

    /**
     * Claims a screen for the sender at ip and starts its player, returning 0 on success. Failure
     * codes in check order: -1 when disable_cast is 1, 1 while Miracast casting is on or the ip's
     * screen has srcType 0, 2 when not activated, 3 when checkLockedPlayPermit refuses, 4 with no
     * screen, 5 while ShareConfig reports all stopping by user, 6 when onScreenPlay fails, 7 when
     * the engine fails. Sender details go into temp fields first and reach the live fields only
     * after the engine starts.
     */
    static int procModePlayCmd2(AirplayController thiz, int playerId, String ip, String deviceName, int playMode, String url) {
        // 会执行active接口确定是否被激活

        thiz.playLock.lock();

        int rstCode = 1;
        int np[] = new int[1];
        int[] outstatus = {-1};

        StringBuilder builder = LogMessages.concatStringIntStringIntString("procModePlayCmd() enter, playerId=", playerId, ", playMode=", playMode, ", ip=");
        LogMessages.appendFour(builder, ip, ", deviceName=", deviceName, ", url=");
        LogUtil.i("air_task", builder.append(url).toString());

        // Every exit releases playLock once: the early returns for codes 5 and 7 unlock
        // themselves, the disable_cast branch unlocks in place, and all other paths reach the
        // unlock at the end of the else block.
        int disableCast = PersistUtil.get("disable_cast", 0);
        LogMessages.logInfoConcat("procModePlayCmd() disable_cast=", disableCast, "air_task");
        if (disableCast == 1) {
            LogUtil.i("air_task", "procModePlayCmd() failed, cause by: disable_cast=1");
            thiz.playLock.unlock();
            rstCode = -1;
        } else {
            String miracast = PersistUtil.getPersistVal(SpKey.PERSIST_MIRACAST_CAST, "0");
            // Only the value 1, compared without case, counts as casting; 0 or any other string
            // does not.
            boolean miracastCast = "0".equalsIgnoreCase(miracast) ? false : ("1".equalsIgnoreCase(miracast)) ? true : false;
            LogMessages.logInfoBoolean("procModePlayCmd() miracastCast = ", miracastCast, "air_task");
            if (miracastCast) {
                LogUtil.i("air_task", "procModePlayCmd() failed, cause by: miracast casting ");
                thiz.moduleApi.mainServiceApi.onToastCallback(1027, null);
            } else {
                Screen screen3 = thiz.moduleApi.wmServiceApi.getScreenByIp(ip);
                // A screen already held by this ip with srcType 0 refuses the play with a toast;
                // rstCode keeps its initial 1, as in the Miracast branch.
                if (screen3 != null && screen3.getSrcType() == 0) {
                    LogMessages.logErrorConcat("procModePlayCmd() failed, cause by: is transcreen device played, rstCode=", 1, "air_task");
                    thiz.moduleApi.mainServiceApi.onToastCallback(1027, null);
                } else if (!thiz.moduleApi.registServiceApi.isActivated()) {
                    LogMessages.logErrorConcat("procModePlayCmd() failed, cause by: RST0_UNACTIVATION!!!, rstCode=", 2, "air_task");

                    thiz.moduleApi.mainServiceApi.onToastCallback(1023, null);
                    CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 101);
                    rstCode = 2;
                } else {
                    LogUtil.i("air_task", "procModePlayCmd() to call checkLockedPlayPermit() senderClientId=0");
                    int callCode = thiz.moduleApi.ballServiceApi.checkLockedPlayPermit(ip, 0);
                    if (callCode != 0) {
                        LogMessages.logErrorFourParts("procModePlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=", callCode, ", rstCode=", 3, "air_task");

                        CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 5);
                        rstCode = 3;
                    } else {
                        StringBuilder builder1 = LogMessages.newBuilderFrom("procModePlayCmd() before call getScreenByConsumer() screen_count=");
                        LogMessages.logScreenCount(thiz.moduleApi.wmServiceApi, builder1, "air_task");
                        // The screen count is logged around getScreenByConsumer, which is handed
                        // the shared consumer refilled with this player id and ip.
                        Screen screen = thiz.moduleApi.wmServiceApi.getScreenByConsumer(thiz.consumer.setPlayerId(playerId, ip));
                        StringBuilder builder2 = LogMessages.newBuilderFrom("procModePlayCmd() after call getScreenByConsumer() screen_count=");
                        LogMessages.logScreenCount(thiz.moduleApi.wmServiceApi, builder2, "air_task");
                        if (screen == null) {
                            LogMessages.logErrorConcat("procModePlayCmd() failed, cause by: screen == null, rstCode=", 4, "air_task");
                            CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 2);
                            rstCode = 4;
                        } else {
                            // Staging: the temp fields describe the incoming sender while the live
                            // fields still describe whatever the screen shows, which is why
                            // procModeNoneCmd2 can compare getIp with getIpTemp.
                            screen.setIpTemp(ip);
                            screen.setAirplayIdTemp(playerId);
                            screen.setPlayModeTemp(playMode);
                            screen.setDevTypeTemp(5);

                            if (ShareConfig.is_allStopingNowByUser()) {
                                LogUtil.e("air_task", new StringBuilder().append("procModePlayCmd() failed, cause by: is_allStopingNowByUser == true, rstCode=").append(5).toString());
                                // Only a stopped screen (status 0) is reset, so a playing session
                                // keeps its live fields.
                                if (screen.getStatus() == 0) {
                                    LogUtil.w("air_task", "procModePlayCmd() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                                    screen.reset();
                                }

                                CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 2);
                                rstCode = 5;
                                thiz.playLock.unlock();
                                return rstCode;
                            }

                            int screenCount = thiz.moduleApi.wmServiceApi.getScreenCount();
                            // With more than one screen and movie/video exclusive mode on, a
                            // playMode 1 play, or any play while a URL video already plays, asks
                            // the other senders to stop.
                            if (screenCount > 1 && UserConfig.isMovieVideoExclusiveMode()) {

                                if (playMode == 1 || CommApiProc.hasUrlVideoPlayed(thiz.moduleApi)) {
                                    LogMessages.logInfoStrings("procModePlayCmd() isMovieVideoExclusiveMode, to call notifyOtherSenderStop2() ip=", ip, "air_task");
                                    CommApiProc.notifyOtherSenderStop2(thiz.moduleApi, ip, screen.getIp());
                                }
                            }

                            thiz.moduleApi.extraServiceApi.onStartMirror();

                            LogUtil.i("air_task", "procModePlayCmd() to call onScreenPlay()");

                            int[] callRst = new int[2];
                            // The value onScreenPlay returns becomes the staged surface, and np[0]
                            // is the success flag tested next, 0 meaning success.
                            screen.setSurfaceTemp(thiz.moduleApi.mainServiceApi.onScreenPlay(ip, 5, playMode, url, callRst, np));
                            if (np[0] == 0) {
                                // 申请解码
                                int drType = -1;
                                boolean is_priorStop = false;
                                // Status 1, the value this method sets on success, means the
                                // screen already plays a session: the drType is chosen starting
                                // from the one it holds, the old engine is stopped and the old
                                // sender is told to stop.
                                if (screen.getStatus() == 1) {
                                    is_priorStop = true;
                                    drType = screen.getDrType();
                                    // Mirroring (playMode 0) uses drType 2 when the built-in
                                    // airplayDecoderType is non-zero and otherwise asks
                                    // getCommonDrType; playMode 2 always gets drType 2, and
                                    // playMode 1 asks getPushUrlDrType.
                                    if (playMode == 0) {
                                        if (BuiltConfig.i("airplayDecoderType") != 0) {
                                            drType = 2;
                                            LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_PLAYED, airplayDecoderType=1, drType=", drType, "air_task");
                                        } else {
                                            drType = PlayConfig.getCommonDrType(drType, outstatus);
                                            if (drType != 2 && outstatus[0] == 0) {
                                                LogUtil.i("air_task", "procModePlayCmd() PLAYSTATUS_PLAYED, called getCommonDrType() drType=" + drType);
                                            }
                                        }
                                    } else {
                                        drType = playMode != 2 ? PlayConfig.getPushUrlDrType(drType, outstatus) : 2;
                                        if (drType != 2 && outstatus[0] == 0) {
                                            LogUtil.i("air_task", "procModePlayCmd() PLAYSTATUS_PLAYED, called getPushUrlDrType() drType=" + drType);
                                        }
                                    }
                                    // The old drType is released when it is 1, or when it is 0 and
                                    // outstatus is still -1; a path that calls no PlayConfig
                                    // chooser leaves outstatus at its initial -1, so forcing
                                    // drType 2 also releases an old 0.
                                    if ((outstatus[0] == -1 && screen.getDrType() == 0) || screen.getDrType() == 1) {
                                        LogUtil.i("air_task", LogMessages.concatStringIntStringIntString("procModePlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped=", screen.getDrType(), ", drType=", drType, ", reusingArr=").append(Arrays.toString(outstatus)).toString());
                                        PlayConfig.releaseDrType(screen.getDrType());
                                    }

                                    int drTyped = screen.getDrType();
                                    if (drTyped != -1) {
                                        if (screen.getMediaPlayer() == 1L) {
                                            LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=", drTyped, "air_task");
                                            thiz.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());

                                        } else if (screen.getMediaPlayer() == 0L) {
                                            LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=", drTyped, "air_task");
                                            thiz.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                                        }
                                        // After the old engine is stopped the screen records no
                                        // engine (-1) until a new start succeeds.
                                        screen.setMediaPlayer(-1L);
                                    }

                                    // The old sender gets stop type 1 when another ip takes the
                                    // screen and 3 when the same ip arrives on a screen whose
                                    // srcType is not 1; a same-ip replay on srcType 1 notifies
                                    // nobody.
                                    if (!ip.equals(screen.getIp())) {
                                        LogMessages.logScreenIp(screen, LogMessages.newBuilderFrom("procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp="), ", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW", "air_task");
                                        CommApiProc.checkAndNotifySenderStop(thiz.moduleApi, screen.getIp(), 1);

                                    } else if (screen.getSrcType() == 1) {
                                        LogUtil.i("air_task", "procModePlayCmd() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");

                                    } else {
                                        LogMessages.logScreenIp(screen, LogMessages.newBuilderFrom("procModePlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp="), ", stopType=STOPED_BY_SAMEIP_OTHER_CASTER", "air_task");
                                        CommApiProc.checkAndNotifySenderStop(thiz.moduleApi, screen.getIp(), 3);
                                    }

                                } else {
                                    // A fresh screen chooses its drType starting from -1, with the
                                    // same per-playMode rules as above.
                                    if (playMode == 0) {
                                        if (BuiltConfig.i("airplayDecoderType") != 0) {
                                            drType = 2;
                                            LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("procModePlayCmd() PLAYSTATUS_NEWPLAY, airplayDecoderType=1, drType="), drType, "air_task");
                                        } else {
                                            drType = PlayConfig.getCommonDrType(-1, outstatus);
                                            if (drType != 2 && outstatus[0] == 0) {
                                                LogMessages.logInfoAppendedIntValue(LogMessages.newBuilderFrom("procModePlayCmd() PLAYSTATUS_NEWPLAY, called getCommonDrType() drType="), drType, "air_task");
                                            }
                                        }
                                    } else {
                                        drType = playMode != 2 ? PlayConfig.getPushUrlDrType(-1, outstatus) : 2;
                                        if (drType != 2 && outstatus[0] == 0) {
                                            LogMessages.logInfoConcat("procModePlayCmd() PLAYSTATUS_NEWPLAY, called getPushUrlDrType() drType=", drType, "air_task");
                                        }
                                    }
                                }
                                screen.setDrType(drType);

                                // Examples: drType 2 gives decoderMode 1 and renderMode 1, drType
                                // 0 gives 0 and 0, and drType 1 or -1 gives 0 and 1.
                                String decoderMode = drType == 2 ? "1" : "0";
                                String renderMode = drType == 0 ? "0" : "1";
                                LogUtil.i("air_task", "procModePlayCmd() INFO: isPrior=" + is_priorStop + ", screen.getDrType()=" + screen.getDrType() + ", decoderType=" + 0 + ", decoderMode=" + decoderMode + ", renderMode=" + renderMode + ", reusingArr=" + Arrays.toString(outstatus));

                                // Sized by the MediaServiceApi.ParamType count with the first six
                                // slots filled: ip, 0, decoderMode, renderMode, 0, 0.
                                String[] params = new String[MediaServiceApi.ParamType.values().length];
                                params[0] = ip;
                                params[1] = "0";
                                params[2] = decoderMode;
                                params[3] = renderMode;
                                params[4] = "0";
                                params[5] = "0";

                                // With drType -1 no engine starts and callCode keeps the 0 left by
                                // checkLockedPlayPermit, so the screen is still committed below;
                                // playMode 1 goes to the ijk service, which gets drType only when
                                // ijkDecodeMode is 1 and -1 otherwise.
                                if (drType != -1) {
                                    if (playMode == 1) {

                                        LogUtil.i("air_task", "procCastPlayCmd() to call onStartUrlPlaybackForIjk()");
                                        int decodetype = BuiltConfig.i("ijkDecodeMode") == 1 ? drType : -1;
                                        callCode = thiz.moduleApi.ijkServiceApi.onStartUrlPlaybackForIjk(ip, playMode, -1, decodetype, url);
                                        if (callCode == 0)
                                            screen.setMediaPlayer(1L);

                                    } else {
                                        LogMessages.logInfoAppended(LogMessages.concatStringIntString2("procModePlayCmd() to call startPlayEngine(), playMode=", playMode, ", params="), Arrays.toString(params), "air_task");
                                        callCode = thiz.moduleApi.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, playMode);
                                        if (callCode == 0)
                                            screen.setMediaPlayer(0L);
                                    }
                                }

                                // On a failed start the engine the screen records is stopped, the
                                // screen is reset, a drType of 0 or 1 is handed back, and code 7
                                // is returned.
                                if (callCode != 0) {
                                    if (screen.getMediaPlayer() == 1L) {
                                        LogUtil.e("air_task", "procModePlayCmd() failed, cause by: call onStartUrlPlaybackForIjk() failure, callCode = " + callCode + ", to call onStopUrlPlaybackForIjk() & screen.reset()");
                                        thiz.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
                                    } else if (screen.getMediaPlayer() == 0L) {
                                        LogUtil.e("air_task", LogMessages.joinStringIntStringIntString("procModePlayCmd() failed, cause by: call startPlayEngine() failure, callCode = ", callCode, ", rstCode=", 7, ", to call stopPlayEngine() & screen.reset()"));
                                        thiz.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                                    }

                                    screen.reset();

                                    if (drType == 0 || drType == 1) {
                                        LogMessages.logInfoAndReleaseDrType("procModePlayCmd() to call releaseDrType() by drType=", drType, "air_task", drType);
                                    }

                                    CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 2);
                                    rstCode = 7;
                                    thiz.playLock.unlock();
                                    return rstCode;
                                }

                                // Commit: the staged sender becomes the live one, srcType and
                                // surface come from their temp fields, and track metadata is
                                // cleared until onNotify2 message 5 sets it.
                                screen.setStatus(1);
                                screen.setIp(ip);
                                screen.setAirplayId(playerId);
                                screen.setDevType(5);
                                screen.setPlayMode(playMode);
                                screen.setSrcType(screen.getSrcTypeTemp());
                                screen.setSurface(screen.getSurfaceTemp());
                                screen.setUrlTitle(null);
                                screen.setUrlArtist(null);
                                screen.setUrlAlbum(null);
                                screen.setWzEncoder(0);

                                // Success is announced to the ball UI and the processing status
                                // before code 0 is returned.
                                thiz.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
                                thiz.moduleApi.ballServiceApi.addOrRefreshDevice(ip, deviceName, 0, 5, SystemClock.uptimeMillis());

                                thiz.moduleApi.ballServiceApi.updateDeviceInfo(ip, 1);
                                CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 1);
                                LogUtil.i("air_task", "procModePlayCmd() exit, rstCode=0, playerId=" + playerId);
                                rstCode = 0;

                            } else {
                                // When onScreenPlay fails on a screen that already plays, the temp
                                // fields are copied back from the live ones so the current session
                                // stays consistent for procModeNoneCmd2; an idle screen is reset
                                // instead.
                                if (screen.getStatus() == 1) {
                                    LogUtil.i("air_task", LogMessages.newBuilderFrom("procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=").append(np[0]).append(", to recovery ip=").append(screen.getIp()).toString());
                                    screen.setIpTemp(screen.getIp());
                                    screen.setAirplayIdTemp(screen.getAirplayId());
                                    screen.setPlayModeTemp(screen.getPlayMode());
                                    screen.setDevTypeTemp(screen.getDevType());
                                    screen.setSurfaceTemp(screen.getSurface());
                                } else {
                                    LogUtil.e("air_task", LogMessages.newBuilderFrom("procModePlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=").append(np[0]).append(", to call screen.reset().").toString());
                                    screen.reset();
                                }

                                CommApiProc.onProcessingStatus(thiz.moduleApi, ip, 2);
                                rstCode = 6;
                            }
                        }
                    }
                }
            }
            thiz.playLock.unlock();
        }
        return rstCode;
    }

    /**
     * Records the time, hands the password to the media service, and on a non-zero result submits
     * an AirplayPasswordRetry task built from this controller and the password to the thread pool.
     */
    public void setAirplayPassword(String password) {
        lastPinSetTimeStamp = SystemClock.uptimeMillis();
        // the password itself is masked in the log
        LogUtil.i("air_task", LogMessages.newBuilderThree("nativeSetAirplayPassword() password=", TextUtils.isEmpty(password) ? password : "******", ", lastPinSetTimeStamp=").append(lastPinSetTimeStamp).toString());
        int rc = moduleApi.mediaServiceApi.setAirplayPassword(password, 0);

        if (rc != 0) {
            ThreadPoolManager2.getInstance().execute(new AirplayPasswordRetry(this, password));
        }

    }

    /**
     * Straight pass-through to the media service; releaseAirplay makes the same call.
     */
    public void uninitAirplay() {
        moduleApi.mediaServiceApi.uninitAirplay();
    }

    /**
     * Pass-through; the name goes to the media service unchanged.
     */
    public void renameAirplay(String name) {
        moduleApi.mediaServiceApi.renameAirplay(name);
    }

    /**
     * Pass-through of the log level to the media service.
     */
    public void setAirplayLogLevel(int logLevel) {
        moduleApi.mediaServiceApi.setAirplayLogLevel(logLevel);
    }

    /**
     * Dispatches a native message by msgType; sargs is read positionally through ArgStrs and whois
     * locates the screen for message 18. Start and stop messages become airPlayerModeSet2 calls,
     * and most others update or query the screen found by player id, doing nothing when none
     * exists. The result is 0 unless a branch sets it: mirror start returns its synchronous play
     * code, audio start 0 or -1, and messages 11 to 14 a position, duration or play state.
     */
    public int onNotify2(int msgType, String[] sargs, long whois) {
        int rc = 0;
        ArgStrs args = new ArgStrs(sargs);
        if (msgType == 0) {
            int playerId2 = args.i(0);
            String ip2 = args.s(1);
            String deviceModel2 = args.s(2);
            String deviceName2 = args.s(3);
            LogUtil.i("air_task", LogMessages.concatStringIntThreeStrings("OnStartMirrorPlayer() call airPlayerModeSet() playerId=", playerId2, ", ip=", ip2, ", device_model=").append(deviceModel2).append(", device_name=").append(deviceName2).toString());
            // Mirror start is the only synchronous mode change here, so the native caller waits
            // for procModePlayCmd2's code, or 100 after five seconds; mode 8 becomes playMode 0.
            rc = airPlayerModeSet2(true, playerId2, ip2, deviceName2, 8, deviceModel2, "", null);

        } else if (msgType == 1 || msgType == 16) {
            int playerId16 = args.i(0);
            int bitsdep = args.i(1);
            int channels = args.i(2);
            int sampleRate = args.i(3);
            LogUtil.v("air_task", LogMessages.concatStringIntStringIntString("NotifyAudioCodecInfo() playerId=", playerId16, ", bitsdep=", bitsdep, ", channels=").append(channels).append(", sampleRate=").append(sampleRate).toString());

        } else if (msgType == 2) {
            int aplayerId2 = args.i(0);
            int rotate = args.i(1);
            Screen screen2 = moduleApi.wmServiceApi.getScreenByPlayerId(aplayerId2);
            String ip = screen2 != null ? screen2.getIp() : null;
            if (ip != null) {
                moduleApi.mainServiceApi.onUrlVideoRotate(ip, rotate);
            }

        } else if (msgType == 3) {
            int playerId3 = args.i(0);
            LogUtil.i("air_task", "OnStopMirrorPlayer() call airPlayerModeSet() playerId=" + playerId3 + ", stopType=STOPED_BY_SENDER_ACTIVE");
            // Sender stops pass stop type 0, which parks the stop for 2000 ms and later runs
            // procModeNoneCmd2 without a kick-out.
            airPlayerModeSet2(false, playerId3, "", "", 0, "", "", 0);

        } else if (msgType == 4) {
            int playerId4 = args.i(0);
            int volume = args.i(1);
            Screen screen3 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId4);
            String ip3 = screen3 != null ? screen3.getIp() : null;
            if (ip3 != null) {
                moduleApi.mainServiceApi.onUrlVolume(ip3, volume);
                moduleApi.ijkServiceApi.setUrlVolume(ip3, volume);
                moduleApi.mediaServiceApi.setAudioVolume(ip3, volume);
            }

        } else if (msgType == 5) {
            int playerId5 = args.i(0);
            String album = args.s(1);
            String title = args.s(2);
            String artist = args.s(3);
            Screen screen4 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId5);
            if (screen4 != null && !TextUtils.isEmpty(title) && !title.equals(screen4.getUrlTitle())) {
                LogUtil.i("air_task", LogMessages.concatStringIntThreeStrings("RefreshTrackInfo() playerId=", playerId5, ", album=", album, ", title=").append(title).append(", artist=").append(artist).toString());
                screen4.setUrlTitle(title);
                screen4.setUrlArtist(artist);
                screen4.setUrlAlbum(album);
            }

        } else if (msgType == 6) {
            int playerId6 = args.i(0);
            String ip4 = args.s(1);
            String url = args.s(2);
            LogMessages.logInfoAppended(LogMessages.concatStringIntThreeStrings("OnStartVideoPlayback() call airPlayerModeSet() playerId=", playerId6, ", ip=", ip4, ", url="), url, "air_task");
            // Video start (mode 2, playMode 1) runs asynchronously; a failure is answered by a
            // kick-out in procTaskApi rather than through the return value.
            airPlayerModeSet2(false, playerId6, ip4, "", 2, "", url, null);

        } else if (msgType == 7) {
            int playerId7 = args.i(0);
            LogUtil.i("air_task", "OnStopVideoPlayback() call airPlayerModeSet() playerId=" + playerId7 + ", stopType=STOPED_BY_SENDER_ACTIVE");
            airPlayerModeSet2(false, playerId7, "", "", 0, "", "", 0);

        } else if (msgType == 8) {
            int playerId8 = args.i(0);
            Screen screen5 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId8);
            String ip5 = screen5 != null ? screen5.getIp() : null;
            if (ip5 != null) {
                moduleApi.mainServiceApi.onUrlPlayState(ip5, 0);
                moduleApi.ijkServiceApi.setUrlPlayState(ip5, 0);
            }

        } else if (msgType == 9) {
            int playerId9 = args.i(0);
            Screen screen6 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId9);
            String ip6 = screen6 != null ? screen6.getIp() : null;
            if (ip6 != null) {
                moduleApi.mainServiceApi.onUrlPlayState(ip6, 1);
                moduleApi.ijkServiceApi.setUrlPlayState(ip6, 1);
            }

        } else if (msgType == 10) {
            int playerId10 = args.i(0);
            long seektime = args.l(1);
            Screen screen7 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId10);
            String ip7 = screen7 != null ? screen7.getIp() : null;
            if (ip7 != null) {
                moduleApi.mainServiceApi.onUrlSeekTo(ip7, (int) seektime);
                moduleApi.ijkServiceApi.setUrlSeekTo(ip7, (int) seektime);
            }

        } else if (msgType == 11) {
            int playerId11 = args.i(0);
            Screen screen8 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId11);
            if (screen8 != null)
                rc = screen8.getUrlPosition();

        } else if (msgType == 12) {
            int playerId12 = args.i(0);
            Screen screen9 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId12);
            if (screen9 != null)
                rc = screen9.getUrlDuration();

        } else if (msgType == 13) {
            int playerId13 = args.i(0);
            Screen screen10 = moduleApi.wmServiceApi.getScreenByPlayerId(playerId13);
            if (screen10 != null) {
                moduleApi.ballServiceApi.addOrRefreshDevice(screen10.getIp(), "", 0, 5, SystemClock.uptimeMillis());
                // Refreshes the device entry with the current uptime, then returns 1 when the URL
                // play state is 1 and 2 for any other state; with no screen the result stays 0.
                rc = screen10.getUrlPlayState() == 1 ? 1 : 2;
            }

        } else if (msgType == 14) {
            args.s(0);
            // Returns 2 whatever the argument holds.
            rc = 2;

        } else if (msgType == 15) {
            int playerId14 = args.i(0);
            String ip8 = args.s(1);
            String deviceModel3 = args.s(2);
            String deviceName3 = args.s(3);
            // Example: an audio kick-out recorded at uptime 10000 and a start at 10150 gives 150 <
            // 200, so -1 is returned; a start at 10250 proceeds and the asynchronous call returns
            // 0.
            if (SystemClock.uptimeMillis() - lastAudioModeStopStamp < 200L) {
                LogUtil.w("air_task", new StringBuilder().append("OnStartAudioPlayer() return -1, because: (SystemClock.uptimeMillis() - lastAudioModeStopStamp < 200), playerId=").append(playerId14).append(", ip=").append(ip8).append(", device_model=").append(deviceModel3).append(", device_name=").append(deviceName3).toString());
                return -1;
            }
            LogUtil.i("air_task", new StringBuilder().append("OnStartAudioPlayer() call airPlayerModeSet() playerId=").append(playerId14).append(", ip=").append(ip8).append(", device_model=").append(deviceModel3).append(", device_name=").append(deviceName3).toString());
            rc = airPlayerModeSet2(false, playerId14, ip8, deviceName3, 1, deviceModel3, "", null);

        } else if (msgType == 17) {
            int playerId15 = args.i(0);
            LogUtil.i("air_task", "OnStopAudioPlayer() call airPlayerModeSet() playerId=" + playerId15 + ", stopType=STOPED_BY_SENDER_ACTIVE");
            airPlayerModeSet2(false, playerId15, "", "", 0, "", "", 0);

        } else if (msgType == 18) {
            Screen screen = moduleApi.wmServiceApi.getScreenByNativeObj(whois);
            if (screen != null) {
                // With rotation of plus or minus 90 or 270 the two size arguments are swapped, so
                // args 1920 and 1080 with rotation 90 report 1080 then 1920, against the screen's
                // staged ip.
                boolean isSidewaySize = Math.abs(screen.getUrlRotate()) == 90 || Math.abs(screen.getUrlRotate()) == 270;
                LogUtil.i("air_task", "onNotify() on emMsgVideoSizeChanged, call onPlayWHChanged()");
                moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), isSidewaySize ? args.i(1) : args.i(0), isSidewaySize ? args.i(0) : args.i(1));
            }
        } else if (msgType == 20) {
            // Logged only; no call is made for this message.
            LogUtil.i("air_task", "onNotify() not call onUrlDataEnded() by DEVTYPE_AIRPLAY, whois=" + whois);
        }
        return rc;
    }

    /**
     * Pass-through; sdkPath and sRegInfo go to the media service and its code is returned as is.
     */
    public int activateAirplay(String[] sdkPath, StringBuffer sRegInfo) {
        int rc = moduleApi.mediaServiceApi.activateAirplay(sdkPath, sRegInfo);
        return rc;
    }

    /**
     * Same media service call as uninitAirplay.
     */
    public void releaseAirplay() {
        moduleApi.mediaServiceApi.uninitAirplay();
    }

    /**
     * Pass-through; the media service's code is returned as is.
     */
    public int initAirplay(String[] strs) {
        int rc = moduleApi.mediaServiceApi.initAirplay(strs);
        return rc;
    }

    /**
     * Stops the sender at ip through its screen's airplay id, returning quietly when no screen
     * holds the ip. Stop types 4 and 5 go through airPlayerModeSet2 as an asynchronous stop sent
     * without the 2000 ms delay; any other type runs procModeNoneCmd2 at once on the calling
     * thread, bypassing modesetLock and the bus.
     */
    public void notifySenderStop2(String ip, int stopType) {
        LogMessages.logInfoMixed("notifySenderStop() enter, ip=", ip, ", stopType=", stopType, "air_task");
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen == null) {
            LogUtil.w("air_task", "notifySenderStop() failure, because: (screen == null), ip=" + ip + ", stopType=" + stopType);
            return;
        }

        switch (stopType) {
            case 4:
            case 5:
                LogUtil.i("air_task", "notifySenderStop() call airPlayerModeSet() to execute stop command by stopType=" + stopType);
                airPlayerModeSet2(false, screen.getAirplayId(), "", "", 0, "", "", stopType);
                break;

            default:
                LogUtil.i("air_task", "notifySenderStop() call procModeNoneCmd() by stopType=" + stopType);
                procModeNoneCmd2(screen.getAirplayId(), stopType);
                break;
        }

        LogUtil.i("air_task", "notifySenderStop() exit.");
    }

    /**
     * Called from procTaskApi for mode 17 and after a failed asynchronous play; it goes straight
     * to the media service with no locking here.
     */
    public void kickOutAirplay(int playerId) {
        moduleApi.mediaServiceApi.kickOutAirplay(playerId);
    }

}
