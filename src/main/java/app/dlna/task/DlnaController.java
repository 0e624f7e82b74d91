/*
 * Runs DLNA casting on the device. It switches the renderer on and off through one of three
 * backends: a bound remote service over AIDL when is_remoteDlna is set, the DlnaPlayerHelper
 * library when dlnaVersion is 1, and DlnaManager otherwise. Play and stop requests go through
 * dlnaPlayerModeSet2, which wraps each one in a ModesetCmdInfo and passes it to the process bus
 * together with procTask. procTask dispatches the request to procDlnaPlayCmd2 or procDlnaStopCmd2,
 * stores the result code and offers the request's hash to a one-slot queue, where a synchronous
 * caller waits for it. openDlnaByUser decides whether any backend is bound, and a lazily created
 * handler thread runs local player setup in order.
 */
package app.dlna.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import app.dorravia.playback.PlaybackCallback;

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
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgMap;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.dlna.cling.DlnaAvTransportService;
import com.quatetor.dlna.cling.DlnaManager;
import com.quatetor.dlna.impl.DlnaEventImpl;
import com.quatetor.dlna.ipc.DlnaPlayerCallback;
import com.quatetor.dlna.ipc.DlnaPlayerInterface;
import com.quatetor.dlna.ipc.DlnaPlayerInterfaceService;
import com.torsavel.dlna.DlnaPlayer;
import com.torsavel.dlna.DlnaPlayerHelper;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DlnaController {
    /**
     * Read once through reflection from ApiManager's static field named moduleApi when the
     * controller is built. An instance created before that field is set keeps whatever value it
     * held at that moment.
     */
    private ModuleApi moduleApi = (ModuleApi)ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * procTask resets this to -1 after every stop command it runs.
     */
    public static int pendingPlayMode = -1;

    /**
     * The looper thread and its handler are created together by ensureHandlerThread and cleared
     * together by quitHandlerThread or destroy2. A null handler is the signal that a new thread is
     * needed.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set only after initPlayer succeeds on the handler thread. rebindDeviceName reads its uuid,
     * and closeDlna and destroy2 clear it.
     */
    private DlnaPlayer.InitParameter initParameter;
    /**
     * Holds the most recent session handed to sessionListener.onCreate. closeDlna clears it.
     */
    private DlnaPlayer dlnaPlayer;

    /**
     * Capacity one: it holds the identity hash of the last finished ModesetCmdInfo. When the slot
     * is full, offer drops the new value instead of blocking.
     */
    private BlockingQueue<Integer> playStopQueue = new ArrayBlockingQueue<>(1);
    /**
     * playLock is held across one whole dlnaPlayerModeSet2 call, including its wait of up to 5 s.
     * procLock and stopLock cover the play and stop bodies respectively. Because they are separate
     * locks, a play command and a stop command do not exclude each other.
     */
    private java.util.concurrent.locks.ReentrantLock playLock = new java.util.concurrent.locks.ReentrantLock();
    private java.util.concurrent.locks.ReentrantLock counterLock = new java.util.concurrent.locks.ReentrantLock();
    private java.util.concurrent.locks.ReentrantLock procLock = new java.util.concurrent.locks.ReentrantLock();
    private java.util.concurrent.locks.ReentrantLock stopLock = new java.util.concurrent.locks.ReentrantLock();

    /**
     * One Consumer shared by all play commands. procDlnaPlayCmd2 sets its dlna ip under procLock
     * just before looking up a screen.
     */
    private Consumer consumer = new Consumer();

    /**
     * Counts the calls currently inside dlnaPlayerModeSet2. It goes up before the request is
     * submitted and down before the call returns, both under counterLock.
     */
    private int modesetCount = 0;

    /**
     * AIDL proxy to the remote DLNA service. It is null before the first connection and after
     * every disconnect, and openDlna and setDeviceName3 rebind the service when it is null.
     */
    private DlnaPlayerInterface remoteInterface = null;
    /**
     * Uptime in milliseconds of the last onServiceConnected. onServiceDisconnected compares
     * against it to decide whether to reconnect.
     */
    private long remoteConnectedTime = 0;

    /**
     * Whether the renderer should be advertised. init2, openDlna and closeDlna set it. It controls
     * binding in init2, onServiceConnected and setDeviceName3.
     */
    private boolean openDlnaByUser = false;

    /**
     * Synchronizes on the controller, the same monitor openDlna and setDeviceName3 hold while they
     * create and post to the handler. quitSafely still delivers messages that are already due, and
     * clearing both fields makes the next ensureHandlerThread start a fresh thread.
     */
    private static void quitHandlerThread(DlnaController m) {
        synchronized (m) {
            if (null != m.handlerThread) {
                m.handlerThread.quitSafely();
            }

            m.handlerThread = null;
            m.handler = null;
        }
    }

    /**
     * Picks the initial open state and prepares the configured backend. It returns 0 on every
     * path.
     */
    public int init2() {
        if (ShareConfig.is_defaultOpenDlna()) {
            this.openDlnaByUser = true;
        }

        // Log.isLoggable reads the log.tag.close_dlna system property, so setting that property to
        // VERBOSE forces DLNA closed even when it is open by default.
        if (Log.isLoggable("close_dlna", Log.VERBOSE)) {
            this.openDlnaByUser = false;
        }

        // In remote mode this only binds the Android service. The DLNA service itself is bound
        // later, in onServiceConnected, when openDlnaByUser is true.
        if (ShareConfig.is_remoteDlna()) {
            LogUtil.i("dlna_task", "init() is_remoteDlna==true, to connect remote dlna service, isOpenDlnaByUser=" + this.openDlnaByUser);
            bindRemoteService();
        } else {
            String msg = "init() is_remoteDlna==false, to bind local dlna service, isOpenDlnaByUser=" + this.openDlnaByUser;
            LogUtil.i("dlna_task", msg);
            // The helper is initialised before openDlna, which queues initPlayer on the handler
            // thread.
            if (1 == BuiltConfig.i("dlnaVersion")) {
                DlnaPlayerHelper.getInstance().init(CtxUtil.getContext());
                if (this.openDlnaByUser) {
                    openDlna();
                }
            } else {
                // The event callback is installed even when DLNA starts closed, so that a later
                // openDlna already routes playback events here.
                DlnaManager.getInstance().playerCallback = this.dlnaEventCallback;
                if (this.openDlnaByUser) {
                    DlnaManager.getInstance().bindDlnaService2(ShareConfig.get_deviceName(), false);
                }
            }
        }

        return 0;
    }

    /**
     * Result codes: 0 for every asynchronous call, whatever the command does. A synchronous call
     * returns 100 when no hash or a different hash arrives within 5 s; otherwise it returns
     * procDlnaPlayCmd2's or procDlnaStopCmd2's code. For example, a synchronous mode-1 request
     * whose play fails the URL check gets its own hash back with result 4 and returns 4. obj must
     * be an Integer stop type when dlnaPlayMode is 0.
     */
    public int dlnaPlayerModeSet2(boolean sync, String ip, int dlnaPlayMode, String url, Object obj) {
        this.playLock.lock();
        int result = 0;
        Integer modesetHashCode = null;
        ModesetCmdInfo modesetCmdInfo = new ModesetCmdInfo();
        modesetCmdInfo.ip = ip;
        modesetCmdInfo.dlnaPlayMode = dlnaPlayMode;
        modesetCmdInfo.url = url;
        modesetCmdInfo.obj = obj;
        modesetCmdInfo.result = 0;
        LogUtil.i("dlna_task", "dlnaPlayerModeSet() enter, sync=" + sync + ", ip=" + ip + ", dlnaPlayMode=" + dlnaPlayMode + ", url=" + url + ", obj=" + obj);

        this.counterLock.lock();
        this.modesetCount++;
        this.counterLock.unlock();

        // Clearing the slot right before submitting keeps a hash left over from an earlier,
        // unawaited request from being read as this request's answer.
        this.playStopQueue.clear();
        // procTask.execute casts CmdInfo.obj back to ModesetCmdInfo, so this object has to reach
        // it as that field.
        this.moduleApi.procServiceApi.receiveBus(
                0, 0, null, 0, null, 0, procTask, modesetCmdInfo);

        if (sync) {
            try {
                String msg = "dlnaPlayerModeSet() before call playStopQueue.poll(), size=" + this.playStopQueue.size();
                LogUtil.d("dlna_task", msg);

                // An interrupt or any other exception during the wait is caught below and leaves
                // modesetHashCode null, which turns into result 100.
                modesetHashCode = this.playStopQueue.poll(5, java.util.concurrent.TimeUnit.SECONDS);

                msg = "dlnaPlayerModeSet() after call playStopQueue.poll(), size=" + this.playStopQueue.size();
                LogUtil.d("dlna_task", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The Integer is unboxed here, so this is a numeric comparison of identity hashes.
            // ModesetCmdInfo does not override hashCode.
            if ((modesetHashCode == null) || (modesetHashCode != modesetCmdInfo.hashCode())) {
                result = 100;
            } else {
                result = modesetCmdInfo.result;
            }
        }

        this.counterLock.lock();
        this.modesetCount--;
        this.counterLock.unlock();
        LogUtil.i("dlna_task", "dlnaPlayerModeSet() exit, rstCode=" + result +
                ", modesetHashCode.intValue()=" + (modesetHashCode == null ? "null" : modesetHashCode) +
                ", modesetCmdInfo.hashCode()=" + modesetCmdInfo.hashCode() +
                ", ip=" + ip + ", dlnaPlayMode=" + dlnaPlayMode);
        this.playLock.unlock();

        return result;
    }

    /**
     * Tears down whichever backend init2 chose. Both local paths then stop SSDP and clear the
     * advertised sender address and UDN.
     */
    public void destroy2() {
        if (ShareConfig.is_remoteDlna()) {
            String msg = "destroy() is_remoteDlna==true, to disconenct remote dlna service, remoteDlnaServiceConn=" + this.remoteServiceConn;
            LogUtil.i("dlna_task", msg);
            unbindRemoteService();
        } else {
            // Same teardown order as closeDlna: drop the init parameter, disconnect every player
            // session, detach the listener, uninit the library, then stop the handler thread.
            if (1 == BuiltConfig.i("dlnaVersion")) {
                this.initParameter = null;
                DlnaPlayerHelper.getInstance().kickOutAllPlayer();
                DlnaPlayerHelper.getInstance().setSessionListener(null);
                DlnaPlayerHelper.getInstance().unInitPlayer();

                if (null != this.handlerThread) {
                    this.handlerThread.quitSafely();
                }
                this.handlerThread = null;
                this.handler = null;
            } else {
                LogUtil.i("dlna_task", "destroy() is_remoteDlna==false, to unbind local dlna service");
                DlnaManager.getInstance().stopDlnaService();
            }
            DlnaManager.getInstance().stopSsdp();
            DlnaManager.getInstance().setSenderAddressAndUdn(null, null);
        }
    }

    /**
     * Result codes: 1 when no screen has this ip, 2 when the screen's source type is not 2, and 0
     * otherwise. stopType controls how much is undone. Type 3 skips the engine teardown and
     * onScreenStop. Type 1 skips the teardown and calls onScreenStop without a UI refresh. Type 2
     * tears down without a refresh. Any other value, such as 0, 4 or 5, tears down and refreshes.
     */
    private int procDlnaStopCmd2(String ip, int stopType) {
        this.stopLock.lock();
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        int rstCode = 0;
        LogUtil.i("dlna_task", "procDlnaStopCmd() enter, ip=" + ip + ", stopType=" + stopType);
        if (screen == null) {
            rstCode = 1;
            LogUtil.w("dlna_task", "procDlnaStopCmd() failure, because: (screen == null),"
                    + " rstCode=" + rstCode + ", ip=" + ip);
        } else if (screen.getSrcType() != 2) {
            rstCode = 2;
            LogUtil.w("dlna_task",
                    "procDlnaStopCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_DLNA),"
                            + " rstCode=" + rstCode + ", screen.getSrcTyped()=" + screen.getSrcType());
        } else {
            if ((stopType != 3) && (stopType != 1)) {
                // A drType of -1 means no engine was started for this screen. Otherwise
                // mediaPlayer tells which engine to stop: 1 is IJK and 0 is the media engine, as
                // the log texts name them.
                if (screen.getDrType() != -1) {
                    if (screen.getMediaPlayer() == 1L) {
                        LogUtil.i("dlna_task",
                                "procDlnaStopCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType="
                                        + stopType);
                        this.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
                    } else if (screen.getMediaPlayer() == 0L) {
                        LogUtil.i("dlna_task",
                                "procDlnaStopCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType="
                                        + stopType);
                        this.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                    }
                }

                int drType = screen.getDrType();
                // Only drType 0 and 1 are returned to PlayConfig. The audio value 2 is never taken
                // from it by getPushUrlDrType here, so it is not released.
                if ((drType == 0) || (drType == 1)) {
                    LogUtil.i("dlna_task",
                            "procDlnaStopCmd() to call releaseDrType() by drTyped=" + drType);
                    PlayConfig.releaseDrType(drType);
                }

                LogUtil.i("dlna_task", "procDlnaStopCmd() to call screen.reset()");
                screen.reset();
            }

            LogUtil.i("dlna_task",
                    "procDlnaStopCmd() to call refreshFloatSmallballUi(BALL_ACTION_MIN)"
                            + " & updateDeviceInfo(PLAYSTATUS_STOPED) & removeDeviceOfIp(" + ip + ")");
            // These ball-service updates run for every stop type, including 3 and 1, and mark the
            // URL play state as 2.
            this.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            this.moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);
            this.moduleApi.ballServiceApi.removeDeviceOfIp(ip, 2);
            screen.setUrlPlayState(2);

            // With the local library, the player session for this ip is disconnected as well.
            if (1 == BuiltConfig.i("dlnaVersion")) {
                DlnaPlayerHelper.getInstance().kickOutPlayer(ip);
            }

            if (stopType != 3) {
                boolean refreshUi = true;
                if ((stopType == 1) || (stopType == 2)) {
                    refreshUi = false;
                }
                LogUtil.i("dlna_task", "procDlnaStopCmd() to call onScreenStop() refreshUi=" + refreshUi);

                this.moduleApi.mainServiceApi.onScreenStop(ip, refreshUi);
                // When no screen is left after this stop, mirroring is stopped too.
                if (this.moduleApi.wmServiceApi.getScreenCount() == 0) {
                    this.moduleApi.extraServiceApi.onStopMirror();
                }
            }

            LogUtil.i("dlna_task", "procDlnaStopCmd() exit.");
        }

        this.stopLock.unlock();

        return rstCode;
    }

    /**
     * Runs one ModesetCmdInfo. Any mode other than 0 to 3 leaves the result at 0. The hash is
     * still offered in that case, so a synchronous caller does not time out.
     */
    private ProcTaskApi procTask = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            DlnaController.ModesetCmdInfo modesetCmdInfo = (DlnaController.ModesetCmdInfo) cmdInfo.obj;

            int result = 0;
            // mode 0 stops playback, modes 1 to 3 start it
            switch (modesetCmdInfo.dlnaPlayMode) {
                case 1: {
                    result = procDlnaPlayCmd2(DlnaController.this, modesetCmdInfo.ip, 1, modesetCmdInfo.url);
                    break;
                }
                case 2: {
                    result = procDlnaPlayCmd2(DlnaController.this, modesetCmdInfo.ip, 2, modesetCmdInfo.url);
                    break;
                }
                case 3: {
                    result = procDlnaPlayCmd2(DlnaController.this, modesetCmdInfo.ip, 3, modesetCmdInfo.url);
                    break;
                }
                case 0: {
                    // Unboxes obj, so a stop request must carry an Integer stop type.
                    // dlnaEventCallback passes 0 and notifySenderStop5 passes 4 or 5.
                    result = DlnaController.this.procDlnaStopCmd2(modesetCmdInfo.ip, (int) modesetCmdInfo.obj);
                    DlnaController.pendingPlayMode = -1;
                    break;
                }
            }

            // The result is written before the offer. A BlockingQueue hand-off makes that write
            // visible to the thread that polls the hash.
            modesetCmdInfo.result = result;
            DlnaController.this.playStopQueue.offer(modesetCmdInfo.hashCode());
            return 0;
        }
    };

    /**
     * Connection to the remote DLNA service. Android delivers both callbacks on the main thread.
     */
    private ServiceConnection remoteServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DlnaController.this.remoteConnectedTime = SystemClock.uptimeMillis();
            DlnaController.this.remoteInterface = DlnaPlayerInterface.Stub.asInterface(service);

            String msg = "remoteDlnaServiceConn.onServiceConnected() aidlDlnaPlayerInterface=";
            LogUtil.i("dlna_task", msg + DlnaController.this.remoteInterface);
            if (null == DlnaController.this.remoteInterface) {

                return;
            }

            try {
                LogUtil.i("dlna_task", "remoteDlnaServiceConn.onServiceConnected() to set dlna callback");
                // Events from the remote service come back through this callback. "playerModeSet"
                // is turned into an asynchronous dlnaPlayerModeSet2 with args 0 to 3 as ip, mode,
                // url and stop type. Every other event name is forwarded to
                // DlnaManager.invokeLocalApi with all args.
                DlnaController.this.remoteInterface.setDlnaPlayerCallback(new DlnaPlayerCallback.Stub() {
                    @Override
                    public String handleEvent(String eventType, Map args) {
                        ArgMap argMap = new ArgMap(args);
                        Object result = null;
                        if ("playerModeSet".equals(eventType)) {
                            // Because sync is false, the binder thread never waits on the bus, and
                            // the returned string is always "0". For example, ("playerModeSet",
                            // [ip, 0, "", 4]) queues a stop of type 4 and answers "0".
                            result = "" + DlnaController.this.dlnaPlayerModeSet2(
                                    false, argMap.s(0), argMap.i(1),
                                    argMap.s(2), argMap.i(3));
                        } else {
                            result = DlnaManager.getInstance().invokeLocalApi(eventType, argMap.getObjs());
                        }

                        return (result == null) ? null : ("" + result);
                    }
                });
                msg = "remoteDlnaServiceConn.onServiceConnected() call bindDlnaService(), devName=";
                LogUtil.i("dlna_task", msg + ShareConfig.get_deviceName());

                // Binding happens here rather than in openDlna when the proxy was not connected
                // yet. This reads the flag at connect time, so a closeDlna issued in between is
                // respected.
                if (DlnaController.this.openDlnaByUser) {
                    DlnaController.this.remoteInterface.bindDlnaService(ShareConfig.get_deviceName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String msg = "remoteDlnaServiceConn.onServiceDisconnected() aidlDlnaPlayerInterface=";
            LogUtil.i("dlna_task", msg + DlnaController.this.remoteInterface);
            try {
                if (null != DlnaController.this.remoteInterface) {
                    // The binder is usually gone by now, so this call can throw
                    // DeadObjectException, a RemoteException that is caught below.
                    DlnaController.this.remoteInterface.unbindDlnaService();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            DlnaController.this.remoteInterface = null;

            // Reconnects only if the connection had lasted more than 5000 ms. For example, a
            // connect at uptime 10000 followed by a drop at 12000 gives 2000 and no rebind, while
            // a drop at 16000 gives 6000 and triggers unbind then bind.
            if (SystemClock.uptimeMillis() - remoteConnectedTime > 5000) {
                msg = "remoteDlnaServiceConn.onServiceDisconnected() to reconnect remote dlna service by:"
                        + " (SystemClock.uptimeMillis() - remoteDlnaServiceConnectedTime > 5000)";
                LogUtil.i("dlna_task", msg);

                unbindRemoteService();
                bindRemoteService();
            }
        }
    };

    /**
     * Callers hold the controller's monitor, so creation cannot interleave with quitHandlerThread.
     * The check is on handler alone because both fields are always set and cleared together.
     */
    private void ensureHandlerThread() {
        if (this.handler == null) {
            this.handlerThread = new HandlerThread("dlna_task_bgthr");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
        }
    }

    /**
     * Receives start and stop events from DlnaManager and DlnaEventImpl and queues them
     * asynchronously. A mode-0 event passes Integer 0 as the stop type, which means a full
     * teardown with a UI refresh. Other modes pass a null obj.
     */
    private PlaybackCallback dlnaEventCallback = new PlaybackCallback() {
        @Override
        public int startPlayback(String ip, int playMode, String url) {
            return dlnaPlayerModeSet2(false, ip, playMode, url, playMode == 0 ? 0 : null);
        }
    };

    /**
     * Hooks into the local player library. Each new session gets an event listener that feeds
     * dlnaEventCallback.
     */
    private DlnaPlayer.SessionListener sessionListener = new DlnaPlayer.SessionListener() {
        @Override
        public void onCreate(DlnaPlayer dlnaplayer) {
            String mess = "onCreate: SessionListener.onCreate() player_id=";
            LogUtil.d("dlna_task", mess + dlnaplayer.getPlayId());
            dlnaplayer.setOnEventListener(new DlnaEventImpl(dlnaEventCallback));
            dlnaPlayer = dlnaplayer;
        }

        @Override
        public int onFilter(String s) {
            LogUtil.v("dlna_task", "onCreate: SessionListener.onFilter() ip=" + s);
            // Returns 0 only when the ip equals ShareConfig's verify ip, and 1 for any other ip.
            return s.equals(ShareConfig.get_verifyIp()) ? 0 : 1;
        }
    };

    /**
     * Gates are checked in this order, with these result codes: -1 when disable_cast is 1; 1 when
     * not ATV and a PIN is set; 1 when miracast casting is on; 1 when not activated; 2 when the
     * play lock denies; 3 when no screen is found; 4 when url is null; 5 when all casts are
     * stopping; 6 when onScreenPlay fails; 7 when the engine fails to start; 0 on success. Every
     * failure reports a processing status, mostly 2, and success reports 1.
     */
    private static int procDlnaPlayCmd2(DlnaController m, String ip, int playMode, String url) {
        m.procLock.lock();
        int rstCode = 0;
        LogUtil.i("dlna_task", "procDlnaPlayCmd() enter, ip=" + ip + ", playMode=" + playMode +
                ", url=" + url);
        int disableCast = PersistUtil.get("disable_cast", 0).intValue();
        LogUtil.i("dlna_task", "procDlnaPlayCmd() disable_cast=" + disableCast);
        if (disableCast == 1) {
            rstCode = -1;
            LogUtil.i("dlna_task", "procDlnaPlayCmd() failed, cause by: disable_cast=1");
            CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
        } else if ((0 == BuiltConfig.i("isATV")) && (UserConfig.getPlatformPINCode().length() > 0)) {
            rstCode = 1;
            m.moduleApi.mainServiceApi.onToastCallback(1004, null);
            LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by: TOAST_CANT_PLAY_DLNA_BY_PIN_OPENED!!!, rstCode=" + rstCode);
            CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
        } else {
            String mode = PersistUtil.getPersistVal(SpKey.PERSIST_MIRACAST_CAST, "0");
            // Only "1", in any case, counts as casting. "0", "2" or any other value gives false.
            boolean miracastCast = "0".equalsIgnoreCase(mode) ? false : ("1".equalsIgnoreCase(mode));
            LogUtil.i("dlna_task", "procDlnaPlayCmd() miracastCast = " + miracastCast);
            if (miracastCast) {
                rstCode = 1;
                LogUtil.i("dlna_task", "procDlnaPlayCmd() failed, cause by: miracast casting ");
                m.moduleApi.mainServiceApi.onToastCallback(1027, null);
                CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
            } else if (!m.moduleApi.registServiceApi.isActivated()) {
                rstCode = 1;
                LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by: RST0_UNACTIVATION!!!, rstCode=" + rstCode);
                m.moduleApi.mainServiceApi.onToastCallback(1023, null);
                CommApiProc.onProcessingStatus(m.moduleApi, ip, 101);
            } else {
                LogUtil.i("dlna_task", "procDlnaPlayCmd() to call checkLockedPlayPermit() senderClientId=" + 0);
                int senderClientId = 0;
                int callCode = m.moduleApi.ballServiceApi.checkLockedPlayPermit(ip, senderClientId);
                if (callCode != 0) {
                    rstCode = 2;
                    LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + callCode + ", rstCode=" + rstCode);
                    CommApiProc.onProcessingStatus(m.moduleApi, ip, 5);
                } else {
                    String msg = "procDlnaPlayCmd() before call getScreenByConsumer() screen_count=";
                    LogUtil.i("dlna_task", msg + m.moduleApi.wmServiceApi.getScreenCount());

                    // setDlnaIp's return value is what the screen lookup receives, and it is the
                    // shared consumer, hence procLock.
                    Screen screen = m.moduleApi.wmServiceApi.getScreenByConsumer(m.consumer.setDlnaIp(ip));

                    msg = "procDlnaPlayCmd() after call getScreenByConsumer() screen_count=";
                    LogUtil.i("dlna_task", msg + m.moduleApi.wmServiceApi.getScreenCount());
                    if (screen == null) {
                        rstCode = 3;
                        LogUtil.e("dlna_task", " procDlnaPlayCmd() failed, cause by: screen == null, rstCode=" + rstCode);
                        CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
                    } else if (url == null) {
                        rstCode = 4;
                        LogUtil.e("dlna_task", " procDlnaPlayCmd() failed, cause by: url == null, rstCode=" + rstCode);
                        CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
                    } else {
                        // The incoming cast is staged in the temp fields first, with airplay id -1
                        // and device type 10. They are committed to the real fields only after
                        // everything succeeds, and on failure they are restored or the screen is
                        // reset.
                        screen.setIpTemp(ip);
                        screen.setAirplayIdTemp(-1);
                        screen.setPlayModeTemp(playMode);
                        screen.setDevTypeTemp(10);

                        if (ShareConfig.is_allStopingNowByUser()) {
                            rstCode = 5;
                            LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by:"
                                    + " is_allStopingNowByUser == true, rstCode=" + rstCode);
                            // A screen with status 0 holds nothing committed, so it is reset to
                            // drop the temp values just staged.
                            if (screen.getStatus() == 0) {
                                LogUtil.i("dlna_task", "procDlnaPlayCmd() failed,"
                                        + " to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                                screen.reset();
                            }
                            CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
                        } else {
                            // With more than one screen and movie exclusive mode on, other senders
                            // are told to stop when this is a mode-1 video or some URL video has
                            // already played.
                            if ((m.moduleApi.wmServiceApi.getScreenCount() > 1)
                                    && UserConfig.isMovieVideoExclusiveMode()
                                    && (((playMode == 1)) || CommApiProc.hasUrlVideoPlayed(m.moduleApi))) {
                                LogUtil.i("dlna_task", "procDlnaPlayCmd() isMovieVideoExclusiveMode,"
                                        + " to call notifyOtherSenderStop2() oldIp=" + ip);
                                CommApiProc.notifyOtherSenderStop2(m.moduleApi, ip, screen.getIp());
                            }

                            LogUtil.i("dlna_task", "procDlnaPlayCmd() to call onScreenPlay()");

                            int[] _playRst = new int[2];
                            int[] callRst = new int[1];
                            // The url argument depends on the mode. Mode 3 passes url, mode 2
                            // passes the audio cover URL, and mode 1 passes "". The returned
                            // surface is staged as well.
                            screen.setSurfaceTemp(m.moduleApi.mainServiceApi.onScreenPlay(ip,
                                    10, playMode, (playMode == 3) ? url :
                                            ((playMode == 2) ? DlnaAvTransportService.audioCoverUrl : ""),
                                    _playRst, callRst));
                            if (callRst[0] != 0) {
                                rstCode = 6;
                                // Status 1 means the screen already had a committed cast. Copying
                                // the committed fields back over the temps keeps that cast intact
                                // instead of resetting the screen.
                                if (screen.getStatus() == 1) {
                                    LogUtil.i("dlna_task", "procDlnaPlayCmd() failed, cause by:"
                                            + " call onScreenPlay() failure, callRst[0]=" + callRst[0]
                                            + ", to recovery ip=" + screen.getIp());
                                    screen.setIpTemp(screen.getIp());
                                    screen.setAirplayIdTemp(screen.getAirplayId());
                                    screen.setPlayModeTemp(screen.getPlayMode());
                                    screen.setDevTypeTemp(screen.getDevType());
                                    screen.setSurfaceTemp(screen.getSurface());
                                } else {
                                    LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by:"
                                            + " call onScreenPlay() failure, callRst[0]=" + callRst[0]
                                            + ", to call screen.reset().");
                                    screen.reset();
                                }
                                CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
                            } else {
                                // drType picks the decoding path and -1 means no engine is
                                // started. For example, a new mode-2 play gives 2. A new mode-1
                                // play asks getPushUrlDrType, starting from -1. Mode 3 gives -1 in
                                // both branches, so no engine call is made, callCode keeps the 0
                                // from the lock check, and the play still succeeds.
                                int drType = -1;
                                boolean isPrior = false;
                                int[] reusingArr = new int[] {-1};
                                // This branch replaces a cast that is already on the screen.
                                // isPrior only affects the log.
                                if (screen.getStatus() == 1) {
                                    isPrior = true;
                                    int drTyped = screen.getDrType();
                                    if ((playMode == 1) || (playMode == 2)) {
                                        if ((playMode == 2)) {
                                            drType = 2;
                                        } else {
                                            // Unlike the new-play branch, the screen's current
                                            // drType is passed, so getPushUrlDrType can report
                                            // through reusingArr that it reuses that type.
                                            drType = PlayConfig.getPushUrlDrType(drTyped, reusingArr);
                                        }
                                        if (drType != 2) {
                                            if (reusingArr[0] == 0) {
                                                LogUtil.i("dlna_task",
                                                        "procDlnaPlayCmd() PLAYSTATUS_PLAYED,"
                                                                + " called getPushUrlDrType() drType=" + drType);
                                            }
                                        }
                                    } else {
                                        drType = -1;
                                    }

                                    // Type 1 is always released. Type 0 is released unless
                                    // getPushUrlDrType changed reusingArr[0] from -1. For example,
                                    // a prior drTyped of 0 replaced by a mode-2 play leaves
                                    // reusingArr at -1, so 0 is released.
                                    if (((reusingArr[0] == -1) && (drTyped == 0))
                                            || (drTyped == 1)) {
                                        LogUtil.i("dlna_task",
                                                "procDlnaPlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by"
                                                        + " drTyped=" + drTyped + ", drType=" + drType
                                                        + ", reusingArr=" + Arrays.toString(reusingArr));
                                        PlayConfig.releaseDrType(drTyped);
                                    }

                                    // Stops the engine of the previous cast and marks the screen
                                    // as having no player, so the failure cleanup below does not
                                    // act on the old engine.
                                    if (drTyped != -1) {
                                        if (screen.getMediaPlayer() == 1L) {
                                            LogUtil.i("dlna_task",
                                                    "procDlnaPlayCmd() PLAYSTATUS_PLAYED,"
                                                            + " to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=" + drTyped);
                                            m.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
                                        } else if (screen.getMediaPlayer() == 0L) {
                                            LogUtil.i("dlna_task",
                                                    "procDlnaPlayCmd() PLAYSTATUS_PLAYED,"
                                                            + " to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=" + drTyped);
                                            m.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                                        }
                                        screen.setMediaPlayer(-1L);
                                    }

                                    // A different sender ip is told to stop with type 1. The same
                                    // ip with a non-DLNA source is told type 3. The same DLNA ip
                                    // is not told to stop.
                                    if (!ip.equals(screen.getIp())) {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() PLAYSTATUS_PLAYED,"
                                                + " to call checkAndNotifySenderStop() oldIp=" + screen.getIp()
                                                + ", stopType=" + "STOPED_BY_PRIOR_ON_THIS_WINDOW");
                                        CommApiProc.checkAndNotifySenderStop(m.moduleApi, screen.getIp(), 1);
                                    } else if (screen.getSrcType() != 2) {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() PLAYSTATUS_PLAYED,"
                                                + " to call checkAndNotifySenderStop() oldIp=" + screen.getIp()
                                                + ", stopType=" + "STOPED_BY_SAMEIP_OTHER_CASTER");
                                        CommApiProc.checkAndNotifySenderStop(m.moduleApi, screen.getIp(), 3);
                                    } else {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");
                                    }
                                } else {
                                    if ((playMode == 1) || (playMode == 2)) {
                                        if (playMode == 2) {
                                            drType = 2;
                                        } else {
                                            drType = PlayConfig.getPushUrlDrType(drType, reusingArr);
                                        }
                                        if (drType != 2) {
                                            if (reusingArr[0] == 0) {
                                                LogUtil.i("dlna_task",
                                                        "procDlnaPlayCmd() PLAYSTATUS_NEWPLAY,"
                                                                + " called getPushUrlDrType() drType=" + drType);
                                            }
                                        }
                                    } else {
                                        drType = -1;
                                    }
                                }

                                screen.setDrType(drType);

                                // Decoder mode is "1" only for drType 2, and render mode is "0"
                                // only for drType 0. For example, drType 1 gives "0" and "1", and
                                // drType -1 gives "0" and "1".
                                String decoderMode = (drType == 2) ? "1" : "0";
                                String renderMode = (drType == 0) ? "0" : "1";

                                msg = "procDlnaPlayCmd() INFO: isPrior=" + isPrior
                                        + ", screen.getDrType()=" + screen.getDrType()
                                        + ", decoderType=" + 0
                                        + ", decoderMode=" + decoderMode
                                        + ", renderMode=" + renderMode
                                        + ", reusingArr=" + Arrays.toString(reusingArr);
                                LogUtil.i("dlna_task", msg);

                                // Sized by the ParamType enum, but indices 0 to 5 are written
                                // directly, so that enum needs at least six constants.
                                String[] params = new String[MediaServiceApi.ParamType.values().length];

                                params[0] = ip;
                                params[1] = "0";
                                params[2] = decoderMode;
                                params[3] = renderMode;
                                params[4] = "0";
                                params[5] = "0";

                                if (drType != -1) {
                                    // Modes 1 and 2 go to IJK, which receives drType only when
                                    // ijkDecodeMode is 1 and -1 otherwise. The screen's
                                    // mediaPlayer is recorded only when the start succeeds.
                                    if ((playMode == 1) || (playMode == 2)) {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() to call onStartUrlPlaybackForIjk()");
                                        callCode = m.moduleApi.ijkServiceApi.onStartUrlPlaybackForIjk(
                                                ip, playMode, -1,
                                                (1 == BuiltConfig.i("ijkDecodeMode")) ? drType : -1, url);
                                        if (callCode == 0) {
                                            screen.setMediaPlayer(1);
                                        }
                                    } else {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() to call startPlayEngine()"
                                                + ", playMode=" + playMode + ", params=" + Arrays.toString(params));
                                        callCode = m.moduleApi.mediaServiceApi.startPlayEngine(
                                                screen.getScreenId(), params, playMode);
                                        if (callCode == 0) {
                                            screen.setMediaPlayer(0);
                                        }
                                    }
                                }

                                // callCode here comes from the engine start, or is the lock
                                // check's 0 when no engine was started.
                                if (callCode != 0) {
                                    rstCode = 7;
                                    if (screen.getMediaPlayer() == 1) {
                                        LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by:"
                                                + " call onStartUrlPlaybackForIjk() failure, callCode = " + callCode
                                                + ", to call onStopUrlPlaybackForIjk() & screen.reset()");
                                        m.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(ip);
                                    } else if (screen.getMediaPlayer() == 0) {
                                        LogUtil.e("dlna_task", "procDlnaPlayCmd() failed, cause by:"
                                                + " call startPlayEngine() failure, callCode = " + callCode
                                                + ", rstCode=" + rstCode + ", to call stopPlayEngine() & screen.reset().");
                                        m.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                                    }
                                    screen.reset();

                                    // Returns a decoder type that this failed attempt had taken,
                                    // just as the stop path does.
                                    if ((drType == 0) || (drType == 1)) {
                                        LogUtil.i("dlna_task", "procDlnaPlayCmd() to call releaseDrType() by drType=" + drType);
                                        PlayConfig.releaseDrType(drType);
                                    }

                                    CommApiProc.onProcessingStatus(m.moduleApi, ip, 2);
                                } else {
                                    // Commits the staged cast: status 1, ip, device type 10 and
                                    // mode, source type and surface from their temp values, and
                                    // the title from DlnaAvTransportService.dcTitle, with artist
                                    // and album cleared.
                                    screen.setStatus(1);

                                    screen.setIp(ip);
                                    screen.setAirplayId(-1);
                                    screen.setDevType(10);
                                    screen.setPlayMode(playMode);

                                    screen.setSrcType(screen.getSrcTypeTemp());
                                    screen.setSurface(screen.getSurfaceTemp());
                                    screen.setUrlTitle(DlnaAvTransportService.dcTitle);
                                    screen.setUrlArtist(null);
                                    screen.setUrlAlbum(null);
                                    screen.setWzEncoder(0);

                                    screen.setUrlPlayState(1);
                                    m.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);

                                    // The newzk support flag for this ip is forced to 0 unless a
                                    // known device exists and its flag is already 1.
                                    if ((m.moduleApi.ballServiceApi.getPapaDeviceByIp(ip) == null)
                                            || (ShareConfig.get_sender_support_newzk_map(ip) != 1)) {
                                        ShareConfig.set_sender_support_newzk_map(ip, 0);
                                    }
                                    // Registers the sender with the current uptime as its
                                    // timestamp and marks it as playing with 1.
                                    long temp0 = SystemClock.uptimeMillis();
                                    m.moduleApi.ballServiceApi.addOrRefreshDevice(ip, "", 0, 10, temp0);
                                    m.moduleApi.ballServiceApi.updateDeviceInfo(ip, 1);

                                    CommApiProc.onProcessingStatus(m.moduleApi, ip, 1);

                                    LogUtil.i("dlna_task", "procDlnaPlayCmd() exit, rstCode=" + rstCode);
                                }
                            }
                        }
                    }
                }
            }
        }

        m.procLock.unlock();
        return rstCode;
    }

    /**
     * Drops the Android service binding. The connection object is reused by the next
     * bindRemoteService.
     */
    private void unbindRemoteService() {
        if (null != this.remoteServiceConn) {
            CtxUtil.getContext().unbindService(this.remoteServiceConn);
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running, and the results arrive on
     * remoteServiceConn.
     */
    private void bindRemoteService() {
        CtxUtil.getContext().bindService(new Intent(CtxUtil.getContext(), DlnaPlayerInterfaceService.class),
                this.remoteServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The UDN is sent only after the local library has been initialised successfully. Otherwise
     * only the address is set. SSDP is started in both cases.
     */
    public void rebindDeviceName(String devName) {
        if (this.initParameter == null) {
            DlnaManager.getInstance().setSenderAddress(devName);
        } else {
            DlnaManager.getInstance().setSenderAddressAndUdn(devName, this.initParameter.uuid);
        }

        DlnaManager.getInstance().startSsdpThread();
    }

    /**
     * Native player notifications, matched to a screen by its native object. For event 18, args 0
     * and 1 are the new size, and they are swapped when the rotation is ±90 or ±270. For example,
     * rotation -90 with ("1920", "1080") reports (1080, 1920). Event 20 reports end of data. Both
     * use the staged ip, other events are ignored, and the method always returns 0.
     */
    public int onNotify5(int what, String[] p, long whois) {
        ArgStrs args = new ArgStrs(p);
        if (what == 18) {
            Screen screen = this.moduleApi.wmServiceApi.getScreenByNativeObj(whois);
            if (screen != null) {
                boolean isSwitch = ((Math.abs(screen.getUrlRotate()) == 90) || (Math.abs(screen.getUrlRotate()) == 270));
                LogUtil.i("dlna_task", "onNotify() on emMsgVideoSizeChanged, call onPlayWHChanged()");
                if (isSwitch) {
                    this.moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), args.i(1), args.i(0));
                } else {
                    this.moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), args.i(0), args.i(1));
                }
            }
        } else if (what == 20) {
            Screen screen = this.moduleApi.wmServiceApi.getScreenByNativeObj(whois);
            if (screen != null) {
                LogUtil.i("dlna_task", "onNotify() call onUrlDataEnded(), ipTemp=" + screen.getIpTemp() + ", whois=" + whois);
                this.moduleApi.mainServiceApi.onUrlDataEnded(screen.getIpTemp());
            }
        }

        return 0;
    }

    public void notifySenderStop5(String ip, int stopType) {
        LogUtil.i("dlna_task", "notifySenderStop() enter, ip=" + ip + ", stopType=" + stopType);
        // Types 4 and 5 go through the bus asynchronously, so they also reset pendingPlayMode.
        // Every other type is stopped directly on the caller's thread under stopLock only.
        if ((stopType == 4) || (stopType == 5)) {
            LogUtil.i("dlna_task", "notifySenderStop() call dlnaPlayerModeSet()"
                    + " to execute stop command by stopType=" + stopType);
            dlnaPlayerModeSet2(false, ip, 0, "", Integer.valueOf(stopType));
        } else {
            LogUtil.i("dlna_task", "notifySenderStop() call procCastStopCmd() by stopType=" + stopType);
            procDlnaStopCmd2(ip, stopType);
        }

        LogUtil.i("dlna_task", "notifySenderStop() exit." );
    }

    /**
     * Sets the flag first. In remote mode without a proxy it rebinds, and onServiceConnected then
     * binds DLNA because the flag is true. With a live proxy it binds DLNA at once.
     */
    public void openDlna() {
        this.openDlnaByUser = true;
        final String devName = ShareConfig.get_deviceName();
        if (ShareConfig.is_remoteDlna()) {
            if (null == this.remoteInterface) {
                String msg = "openDLNA() is_remoteDlna==true, to reconnect remote dlna service, devName=";
                msg = msg + devName + ", aidlDlnaPlayerInterface=" + this.remoteInterface;
                LogUtil.i("dlna_task", msg);
                unbindRemoteService();
                bindRemoteService();
            } else {
                String msg = "openDLNA() is_remoteDlna==true, to bind remote dlna service, devName=";
                msg = msg + devName + ", aidlDlnaPlayerInterface=" + this.remoteInterface;
                LogUtil.i("dlna_task", msg);
                try {
                    this.remoteInterface.bindDlnaService(devName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String msg = "openDLNA() is_remoteDlna==false, to bind local dlna service, devName=";
            LogUtil.i("dlna_task", msg + devName);
            if (1 == BuiltConfig.i("dlnaVersion")) {
                // Creating the handler and posting to it under the monitor keeps quitHandlerThread
                // from nulling the handler between the two steps.
                synchronized (this) {
                ensureHandlerThread();

                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DlnaPlayer.InitParameter initParameter = new DlnaPlayer.InitParameter();
                        initParameter.deviceName = devName;
                        // nameUUIDFromBytes gives a name-based UUID, so the same CommUtil.getUUID
                        // string always maps to the same UDN. getBytes uses the platform default
                        // charset.
                        initParameter.uuid = UUID.nameUUIDFromBytes(CommUtil.getUUID().getBytes()).toString();
                        initParameter.mode = (BuiltConfig.i("privateScreencasting") == 0) ? 0 : 1;
                        initParameter.port = 49155;

                        int ret = DlnaPlayerHelper.getInstance().initPlayer(initParameter);
                        if (ret != 0) {
                            String errMsg = "openDLNA() failed, case by initPlayer ret != 0";
                            LogUtil.w("dlna_task", errMsg);
                            return;
                        }
                        // Stored and given the session listener only after initPlayer returns 0.
                        // On failure the controller stays uninitialised and rebindDeviceName sends
                        // no UUID.
                        DlnaController.this.initParameter = initParameter;
                        DlnaPlayerHelper.getInstance().setSessionListener(DlnaController.this.sessionListener);
                    }
                });
                }
            } else {
                DlnaManager.getInstance().bindDlnaService2(devName, false);
            }
        }
    }

    /**
     * Does nothing while DLNA is closed. In remote mode it either reconnects or rebinds the
     * service under the new name.
     */
    public void setDeviceName3(String devName) {
        if (this.openDlnaByUser) {
            if (ShareConfig.is_remoteDlna()) {
                if (null == this.remoteInterface) {
                    String msg = "setDeviceName() is_remoteDlna==true, to reconnect remote dlna service, devName=";
                    msg = msg + devName + ", aidlDlnaPlayerInterface=" + this.remoteInterface;
                    LogUtil.i("dlna_task", msg);
                    unbindRemoteService();
                    bindRemoteService();
                } else {
                    String msg = "setDeviceName() is_remoteDlna==true, to rebind remote dlna service, devName=";
                    msg = msg + devName + ", aidlDlnaPlayerInterface=" + this.remoteInterface;
                    LogUtil.i("dlna_task", msg);
                    try {
                        this.remoteInterface.rebindDlnaService(devName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (1 == BuiltConfig.i("dlnaVersion")) {
                    synchronized (this) {
                    // Posting to the same single looper orders this after any initPlayer still
                    // queued by openDlna.
                    ensureHandlerThread();

                    String msg = "setDeviceName() to call setDeviceName, devName=";
                    LogUtil.i("dlna_task", msg + devName);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DlnaPlayerHelper.getInstance().setDeviceName(devName);
                        }
                    });
                    }
                } else {
                    String msg = "setDeviceName() is_remoteDlna==false, to rebind local dlna service, devName=";
                    LogUtil.i("dlna_task", msg + devName);
                    DlnaManager.getInstance().rebindDlnaService2(devName, false);
                }
            }
        }
    }

    /**
     * Clears the flag first, so a remote connection that completes later does not bind DLNA. In
     * remote mode only the DLNA service is unbound, and the Android service binding stays.
     */
    public void closeDlna() {
        this.openDlnaByUser = false;
        if (ShareConfig.is_remoteDlna()) {
            LogUtil.i("dlna_task", "closeDLNA() is_remoteDlna==true, to unbind remote dlna service");
            try {
                if (null != this.remoteInterface) {
                    this.remoteInterface.unbindDlnaService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.i("dlna_task", "closeDLNA() is_remoteDlna==false, to unbind local dlna service");
            if (1 == BuiltConfig.i("dlnaVersion")) {
                // The library teardown runs on a pool thread, so the caller does not wait for it,
                // and the handler thread is quit last.
                ThreadPoolManager2.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                DlnaController.this.initParameter = null;
                                DlnaController.this.dlnaPlayer = null;

                                DlnaManager.getInstance().stopSsdp();
                                DlnaManager.getInstance().setSenderAddressAndUdn(null, null);
                                DlnaPlayerHelper.getInstance().kickOutAllPlayer();
                                DlnaPlayerHelper.getInstance().setSessionListener(null);
                                DlnaPlayerHelper.getInstance().unInitPlayer();

                                DlnaController.quitHandlerThread(DlnaController.this);
                            }
                        }
                );
            } else {
                DlnaManager.getInstance().stopDlnaService();
            }
        }
    }

    /**
     * Carries one request and its result between dlnaPlayerModeSet2 and procTask. Its default
     * identity hashCode is the key matched through playStopQueue. obj holds the Integer stop type
     * for mode 0.
     */
    class ModesetCmdInfo {
        public String ip = "";
        public int dlnaPlayMode = 0;
        public String url = "";
        public Object obj = null;
        public int result = 0;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ModesetCmdInfo{");
            builder.append(", ip='");
            builder.append(this.ip);
            builder.append('\'');
            builder.append(", dlnaPlayMode=");
            builder.append(this.dlnaPlayMode);
            builder.append(", url='");
            builder.append(this.url);
            builder.append('\'');
            builder.append(", obj=");
            builder.append(this.obj);
            builder.append(", result=");
            builder.append(this.result);
            builder.append('}');
            return builder.toString();
        }
    }

}
