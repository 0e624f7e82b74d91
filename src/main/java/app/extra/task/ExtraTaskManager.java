/*
 * Receives numbered commands from remote senders, acts on them and answers each by rewriting the
 * request's own byte buffer. cmdListener passes one id group to procServiceApi.receiveBus, which
 * calls back into procTaskApi, and copies the other into pooled CmdInfo objects that
 * cmdQueueThread hands to queueTaker. Replies share a 13-byte header: marker at byte 0, command id
 * at 3-4, index at 5-6, payload length (data_len - 13) at 7-10, result at 11 and a zero at 12.
 * Worker threads inject queued touch events, move a pointer from mouse text and ping the playing
 * sender. start5 must run first and release undoes it; state is shared through GlobalState,
 * ShareConfig and the static service fields.
 */
package app.extra.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Presenter;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CallbackApi;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.constants.CommConst;
import com.quatetor.api.constants.ServerConst;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.DownloadUtil;
import com.quatetor.common.utils.FileUtil;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.quatetor.common.utils.ShellCmdUtil;
import com.quatetor.extra.activity.CameraPhotoActivity;
import com.quatetor.extra.activity.CameraPlayActivity;
import com.quatetor.extra.common.StateHolder;
import com.quatetor.extra.multiscreen.listener.ScreenPlayListener;
import com.quatetor.extra.multiscreen.listener.TouchListener;
import com.quatetor.extra.multiscreen.sdk.OTMHelper;
import com.quatetor.extra.service.ChromecastService;
import com.quatetor.extra.service.MicroPhoneService;
import com.quatetor.extra.service.MirrorControlService;
import com.quatetor.extra.service.SpeechToolService;
import com.quatetor.extra.sharecamera.ShareCameraService;
import com.quatetor.presentersdk.PresenterHelper;
import com.quatetor.protocol.face.AcceptInterface;
import com.quatetor.protocol.face.ReceiverInterface;

import app.bean.RemoteTouchData;
import app.extra.codec.AppListEncoder;
import app.extra.codec.TouchInjector;
import app.extra.codec.WpsHelper;
import app.state.GlobalState;
import app.mirror.control.ExtraSnapshotSender;
import app.screenshot.ScreenshotTcpManager;
import app.screenshot.TouchManager;
import app.protocol.net.ConnectListenThread;
import app.protocol.net.ReceiverServer;
import app.res.DimenIds;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each manager owns its pools, threads, servers and locks, while the service fields are static and
 * so shared by every instance and by any outside code that reads them.
 */
public class ExtraTaskManager {
    private static final String TAG = "extra_task";

    /**
     * Read once by reflection from the static ApiManager field named "moduleApi" when the object
     * is built, so that field must already hold a value; every handler reaches the protocol, ball,
     * media and main services through it.
     */
    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

    /**
     * Ids whose requests are copied into cmdInfoPool by enqueueCmd and then run one at a time on
     * cmdQueueThread through queueTaker.
     */
    private Set<Integer> extraCmdIds = new HashSet<>();
    /**
     * Ids handed to procServiceApi.receiveBus together with procTaskApi, whose execute switch
     * holds their handlers; 1004 and 1005 are not in this set because only the OTM listener and
     * notifySenderStop6 post them to the bus.
     */
    private Set<Integer> busCmdIds = new HashSet<>();
    /**
     * One Consumer reused for every screen lookup in handleOtmPlay; setOtmIp refills it before
     * each lookup, so plays rely on otmPlayLock to keep one lookup at a time.
     */
    private Consumer consumer = new Consumer();
    /**
     * Created lazily in start5 and ended with exit() in release; it takes commands from the queue
     * of cmdInfoPool and passes them to queueTaker.
     */
    private QueueThread<CmdInfo> cmdQueueThread = null;
    /**
     * Pool used in both directions: enqueueCmd allocates and offers incoming commands, and the
     * outgoing senders below allocate, fill, send and free at once. A null from allocateObj is
     * treated everywhere as an exhausted pool and the work is skipped.
     */
    private ObjectManager<CmdInfo> cmdInfoPool = new ObjectManager<>(CmdInfo.class);

    /**
     * Started once by start5 and interrupted by release; it drains mouseDataQueue.
     */
    private MouseDataThread mouseDataThread = null;
    /**
     * Holds at most 512 text messages; receiverListener uses offer, so once full further mouse
     * messages are dropped with a warning instead of blocking the receiving server.
     */
    private BlockingQueue<String> mouseDataQueue = new ArrayBlockingQueue<>(512);
    private TouchDataThread touchDataThread = null;
    /**
     * Pool for touch records from two producers, handleRemoteTouchEvent and touchListener; its
     * object queue is what TouchDataThread takes from, and both producers look at its size to shed
     * move events when records pile up.
     */
    private ObjectManager<RemoteTouchData> touchDataPool = new ObjectManager<>(RemoteTouchData.class, 8);

    /**
     * True while a document download runs; read and written only while documentLock is held,
     * through setDocumentDownloading and the check in handlePlayDocument.
     */
    boolean documentDownloading = false;
    private ReentrantLock documentLock = new ReentrantLock();
    /**
     * Listens on port 10013 and passes each accepted connection to acceptListener.
     */
    private ConnectListenThread acceptServer = null;
    /**
     * Listens on port 10016 and passes every received block to receiverListener, which queues it
     * as mouse text.
     */
    private ReceiverServer receiverServer = null;
    /**
     * Public and static so other classes can reach the running services; code here treats null as
     * a service that is not running, startExtraServices2 starts a service only while its field is
     * null, and release stops and nulls each one.
     */
    public static MirrorControlService mirrorControlService;
    public static MicroPhoneService microPhoneService;
    public static ShareCameraService shareCameraService;
    public static SpeechToolService speechToolService;
    public static ChromecastService chromecastService;

    /**
     * Accumulated pointer position in platform pixels, clamped in handleRemoteMouseData to
     * 0..width and 0..height.
     */
    private int mouseX = 0;
    private int mouseY = 0;
    /**
     * Last raw coordinates received from the sender; each move adds the difference from these to
     * mouseX/mouseY, and action 0 resets them without moving the pointer.
     */
    private int lastMouseX = 0;
    private int lastMouseY = 0;

    /**
     * Uptime of the last startExtraServices2 call that returned 0; calls within 500 ms of it are
     * refused.
     */
    long startedServicesTime = 0L;

    /**
     * OTM devices keyed by their id, filled by screenPlayListener.onConnect and removed by
     * notifySenderStop6; a concurrent map because listener callbacks and stop requests reach it
     * along different call paths.
     */
    private Map<String, OtmDevice> otmDevices = new ConcurrentHashMap<>();

    /**
     * otmPlayLock and otmStopLock each serialize one OTM handler, so two plays or two stops for
     * different senders never run on the shared screens at once.
     */
    private ReentrantLock otmPlayLock = new ReentrantLock();
    private ReentrantLock otmStopLock = new ReentrantLock();
    /**
     * Shared by handleStartUvcCamera, handleStopUvcCamera and stopUVCCamera so camera start and
     * stop never interleave.
     */
    private ReentrantLock uvcCameraLock = new ReentrantLock();
    /**
     * Shared by handleStartShareAudio, handleStopShareAudio and stopShareAudio2;
     * handleStartShareAudio calls stopShareAudio2 while already holding it, which works because a
     * ReentrantLock lets the owning thread enter again.
     */
    private ReentrantLock shareAudioLock = new ReentrantLock();

    /**
     * Fills the two routing sets read by cmdListener; an id in neither set makes receive return 0
     * without touching rstCode[0].
     */
    public ExtraTaskManager() {
        extraCmdIds.add(19);
        extraCmdIds.add(36);
        extraCmdIds.add(37);
        extraCmdIds.add(38);
        extraCmdIds.add(39);
        extraCmdIds.add(41);
        extraCmdIds.add(195);
        extraCmdIds.add(196);
        extraCmdIds.add(197);
        extraCmdIds.add(310);
        extraCmdIds.add(311);
        extraCmdIds.add(312);
        extraCmdIds.add(313);
        extraCmdIds.add(320);
        extraCmdIds.add(321);
        extraCmdIds.add(322);

        busCmdIds.add(8);
        busCmdIds.add(9);
        busCmdIds.add(198);
        busCmdIds.add(199);
        busCmdIds.add(201);
    }

    /**
     * Brings the manager up. Threads and servers are guarded by null checks so a second call keeps
     * the existing ones, but the listener registration and the ServicesStartThread and
     * OtmInitThread starts run on every call. Returns 0 in every case.
     */
    public int start5() {
        // From here on cmdListener may be called with incoming commands.
        this.moduleApi.protocolServiceApi.registCmdListener(cmdListener);

        if (cmdQueueThread == null) {
            // The queue thread is given the pool, whose queue enqueueCmd fills, and queueTaker,
            // which runs each command.
            cmdQueueThread = new QueueThread<>(cmdInfoPool, queueTaker);
            cmdQueueThread.start();
        }

        if (mouseDataThread == null) {
            mouseDataThread = new MouseDataThread();
            mouseDataThread.start();
        }

        if (touchDataThread == null) {
            touchDataThread = new TouchDataThread();
            touchDataThread.start();
        }

        if (acceptServer == null) {
            acceptServer = new ConnectListenThread(10013, acceptListener);
            acceptServer.start();
        }

        if (receiverServer == null) {
            receiverServer = new ReceiverServer(10016, receiverListener, 512, 16384);
            receiverServer.start();
        }

        if (pingThread == null) {
            pingThread = new PingThread();
            pingThread.start();
        }

        // Mode 1 makes the touch, tap and mouse paths call TouchInjector.moveMouse; any other
        // value shows the pointer through mirrorControlService instead.
        GlobalState.mode = BuiltConfig.i("airmouseType");
        GlobalState.sequenceNumber = BuiltConfig.i("chromecast");
        // A persisted presenter wins and GlobalState.presenter is only the fallback; when both are
        // null the size setup below is skipped.
        GlobalState.currentPresenter = (Presenter) PersistUtil.getObj("presenter_info");
        if (GlobalState.currentPresenter == null) {
            GlobalState.currentPresenter = GlobalState.presenter;
        }

        if (GlobalState.currentPresenter != null) {
            // Sizes are taken from dimension resources and written again on every start5 call,
            // replacing whatever the presenter object held.
            GlobalState.currentPresenter.searchlightWidth = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.x150);
            GlobalState.currentPresenter.searchlightHeight = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.y100);
            GlobalState.currentPresenter.zoomWidth = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.x150);
            GlobalState.currentPresenter.zoomHeight = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.y100);
            GlobalState.currentPresenter.laserAdjustsize = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.y20);
            GlobalState.currentPresenter.laserAdjustsize2 = CtxUtil.getContext().getResources().
                    getDimensionPixelOffset(DimenIds.y64);
        }

        // Starts the snapshot sender that handleSnapshot later queues work on with
        // enqueueSnapshot.
        ExtraSnapshotSender.getInstance().start();

        // Service start and OTM setup run on their own threads so start5 returns without waiting
        // for them; both receive this manager.
        ServicesStartThread servicesStartThread = new ServicesStartThread(this);
        servicesStartThread.start();

        OtmInitThread otmInitThread = new OtmInitThread(this);
        otmInitThread.start();

        TouchManager.getInstance().init4();

        return 0;
    }

    /**
     * Starts the helper services and returns a bit mask of failures: 0x1 presenter, 0x2 speech
     * tool, 0x4 microphone, 0x8 mirror control, 0x10 share camera, or -1 when called less than 500
     * ms after the last fully successful run. Every failing bit comes from a missing overlay
     * permission. Example: with presenter and share camera enabled and no overlay permission the
     * result is 0x1|0x2|0x4|0x8|0x10 = 31.
     */
    public int startExtraServices2() {
        int rstCode = 0;

        long uptimeMillis = SystemClock.uptimeMillis();
        // Only a zero result updates startedServicesTime, so a partly failed call can be retried
        // at once while a successful one blocks repeats for 500 ms.
        if (uptimeMillis - startedServicesTime < 500L) {
            LogUtil.w(TAG, "startExtraServices() failure, becasue: "
                    + "(SystemClock.uptimeMillis() - started_services_time < 500)");
            return -1;
        }

        // With presenter support off in the build config rstCode stays 0 here and no presenter
        // listeners are added.
        if (0 != BuiltConfig.i("supportPresenter")) {
            if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
                rstCode = 1;
                LogUtil.e(TAG, "startPresenterService() failed, cuase by: "
                        + "checkCanDrawOverlaysPermission is false, rstCode=" + rstCode);
            } else {
                PresenterHelper.getInstance().addScreenShotListener(new ScreenShotProvider(this));
                PresenterHelper.getInstance().addKeyListener(new PinKeyListener(this));
                PresenterHelper.getInstance().init(CtxUtil.getContext(),
                        UserConfig.getPlatformWidth(),
                        UserConfig.getPlatformHeight());
                rstCode = 0;
            }
        }

        // Collapses the presenter result into bit 0x1 before the other bits are OR-ed in.
        if (0 != rstCode) {
            rstCode = 0x0001;
        }

        // The permission is checked again before each service, so each denial sets its own bit.
        if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
            LogUtil.e(TAG, "startSpeechToolService() failed, cuase by: "
                    + "checkCanDrawOverlaysPermission is false, rstCode=" + 1);
            rstCode = rstCode | 0x0002;
        } else {
            // A service whose static field is already set is treated as running and is not started
            // again.
            if (speechToolService == null) {
                PermissionUtil.startServiceCommand(CtxUtil.getContext(), SpeechToolService.class);
            }
        }

        if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
            LogUtil.e(TAG, "startMicroPhoneService() failed, cuase by: "
                    + "checkCanDrawOverlaysPermission is false, rstCode=" + 1);
            rstCode = rstCode | 0x0004;
        } else {
            if (microPhoneService == null) {
                PermissionUtil.startServiceCommand(CtxUtil.getContext(), MicroPhoneService.class);
            }
        }

        if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
            LogUtil.e(TAG, "startMirrorControlService() failed, cuase by: "
                    + "checkCanDrawOverlaysPermission is false, rstCode=" + 1);
            rstCode = rstCode | 0x0008;
        } else {
            if (mirrorControlService == null) {
                PermissionUtil.startServiceCommand(CtxUtil.getContext(), MirrorControlService.class);
            }
        }

        if (0 != BuiltConfig.i("shareCamera")) {
            if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
                LogUtil.e(TAG, "startUVCCameraService() failed, cuase by: "
                        + "checkCanDrawOverlaysPermission is false, rstCode=" + 1);
                rstCode = rstCode | 0x0010;
            } else {
                if (shareCameraService == null) {
                    PermissionUtil.startServiceCommand(CtxUtil.getContext(), ShareCameraService.class);
                }
            }
        }

        // Started without the overlay check and never sets a bit, so it cannot make the result
        // nonzero.
        if (chromecastService == null) {
            PermissionUtil.startServiceCommand(CtxUtil.getContext(), ChromecastService.class);
        }

        if (0 == rstCode) {
            this.startedServicesTime = SystemClock.uptimeMillis();
        }

        LogUtil.i(TAG, "startExtraServices() rstCode=" + rstCode);

        return rstCode;
    }

    /**
     * Routes incoming commands by id. Setting rstCode[0] to 1 marks a command as claimed; the
     * return value is receiveBus's result for bus ids, enqueueCmd's code for queued ids, and 0 for
     * all others, which leave rstCode untouched.
     */
    private ProtocolServiceApi.CmdListener cmdListener = new ProtocolServiceApi.CmdListener() {
        @Override
        public int receive(int cmdId, int bindPort, String ip, int port, byte[] data, int dataLen,
                           int[] rstCode) {
            if (busCmdIds.contains(cmdId)) {
                rstCode[0] = 1;
                return moduleApi.procServiceApi.receiveBus(cmdId, bindPort, ip, port, data,
                        dataLen, procTaskApi, null);
            }
            if (extraCmdIds.contains(cmdId)) {
                rstCode[0] = 1;
                // enqueueCmd returns 0 when queued, 1 when no pooled CmdInfo was free and 2 when
                // the offer failed.
                return enqueueCmd(ExtraTaskManager.this, cmdId, bindPort, ip, port, data, dataLen);
            }

            return 0;
        }
    };

    /**
     * Injects touch records taken from touchDataPool. Records whose action is not -1 come from
     * handleRemoteTouchEvent and carry an already transformed byte block; action -1 marks raw data
     * copied by touchListener, which is decoded here.
     */
    private class TouchDataThread extends Thread {
        @Override
        public void run() {
            setName("ExtraTouchData");
            LogUtil.i(TAG, "ProcRemoteTouchDataThread() enter, name=" + getName());

            while (!Thread.interrupted()) {
                try {
                    // Blocks until a record is queued; release interrupts the thread, which ends
                    // the wait with InterruptedException and leaves the loop.
                    RemoteTouchData remoteTouchData = touchDataPool.getObjQueue().take();
                    if (null == remoteTouchData) {
                        continue;
                    }

                    if (remoteTouchData.action != -1) {
                        // A record flagged clear_queue works as a stop marker; it is freed here
                        // because the break skips the free at the bottom of the loop.
                        if (1 == remoteTouchData.clear_queue) {
                            touchDataPool.freeObj(remoteTouchData);
                            LogUtil.i(TAG, "ProcRemoteTouchDataThread.run() break, because: "
                                    + "(1 == remoteTouchData.clear_queue)");
                            break;
                        }

                        LogUtil.v(TAG, "ProcRemoteTouchDataThread.run() call sendSystemTouch() "
                                + "remoteTouchData=" + remoteTouchData);
                        TouchInjector.injectTouchFromBytes(remoteTouchData.pointerCount,
                                remoteTouchData.action, remoteTouchData.data);

                        // After injecting, the pointer position is echoed: mode 1 moves the system
                        // mouse, otherwise the mirror control service draws a touch mark if it is
                        // running.
                        if (GlobalState.mode == 1) {
                            LogUtil.v(TAG, "ProcRemoteTouchDataThread.run() on (airmouse_type == 1), "
                                    + "call moveMouse() remoteTouchData=" + remoteTouchData);
                            TouchInjector.moveMouse(remoteTouchData.posX, remoteTouchData.posY);
                        } else if (mirrorControlService != null) {
                            LogUtil.v(TAG, "ProcRemoteTouchDataThread.run() (airmouse_type == "
                                    + GlobalState.mode + "), call moveMouse() remoteTouchData="
                                    + remoteTouchData);
                            mirrorControlService.showTouchView(remoteTouchData.posX, remoteTouchData.posY);
                        }
                    } else {
                        // Touch data from the OTM listener: pointer count, event time, then 5 bytes per pointer
                        byte pointerCount = remoteTouchData.data[0];
                        // Layout decoded below: byte 0 pointer count, bytes 1-4 event time, then a
                        // 5-byte group per pointer starting at byte 5, whose X is at 5*i+6 and Y
                        // at 5*i+8, 2 bytes each; the first byte of each group is not read.
                        int eventTime = ByteUtil.byteToInt(remoteTouchData.data, 1, 4);
                        int[] pX = new int[pointerCount];
                        int[] pY = new int[pointerCount];

                        int platform_width = UserConfig.getPlatformWidth();
                        int platform_height = UserConfig.getPlatformHeight();
                        for (int i = 0; i < pointerCount; i++) {
                            // Raw coordinates are on a 0..32767 scale and are mapped to platform
                            // pixels with integer division. Example: raw X 16383 on a 1920-wide
                            // platform gives 16383*1920/32767 = 959.
                            pX[i] = ByteUtil.byteToInt(remoteTouchData.data, 5 * i + 6, 2) * platform_width / 32767;
                            pY[i] = ByteUtil.byteToInt(remoteTouchData.data, 5 * i + 8, 2) * platform_height / 32767;
                        }

                        TouchInjector.injectTouch(pointerCount, eventTime, pX, pY);
                    }

                    // Both branches return the record to the pool here; only the clear_queue path
                    // frees it earlier.
                    touchDataPool.freeObj(remoteTouchData);
                } catch (InterruptedException e) {
                    break;
                }
            }

            // On exit pending records are discarded and the pool reset, so a later TouchDataThread
            // starts from an empty queue.
            touchDataPool.getObjQueue().clear();
            touchDataPool.reset();
            LogUtil.i(TAG, "ProcRemoteTouchDataThread() exit, name=" + getName());
        }
    }

    /**
     * Runs bus commands passed back by procServiceApi.receiveBus. For 1004 and 1005 cmdInfo.obj
     * must hold the OtmDevice given to receiveBus, because both cases cast it without a check.
     * Always returns 0.
     */
    private ProcTaskApi procTaskApi = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            switch (cmdInfo.cmdId) {
                case 8:
                    handleStartMirrorControl(ExtraTaskManager.this, cmdInfo);
                    break;
                case 9:
                    handleStopMirrorControl(cmdInfo);
                    break;
                case 198:
                    handleCameraSwitch(ExtraTaskManager.this, cmdInfo);
                    break;
                case 199:
                    handlePlayCameraPhoto(ExtraTaskManager.this, cmdInfo);
                    break;
                case 201:
                    handleStopCameraPhoto(ExtraTaskManager.this, cmdInfo);
                    break;
                case 1004:
                    handleOtmPlay(ExtraTaskManager.this, cmdInfo, ((OtmDevice) cmdInfo.obj).otmId);
                    break;
                case 1005:
                    handleOtmStop(cmdInfo, ((OtmDevice) cmdInfo.obj).stopType);
                    break;
            }

            return 0;
        }
    };

    /**
     * Stops the camera photo view, but only when the requesting sender is the ip
     * findPlayingCameraIp reports; both playing slots are then cleared and message 1019 carries
     * the ip to listeners. No reply is sent to the sender.
     */
    private static void handleStopCameraPhoto(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procStopCameraPhotoCmd() ip=" + cmdInfo.ip);

        // findPlayingCameraIp returns pendingAddress whenever it is set, so a sender held in
        // lastError can stop here only while no stream holds pendingAddress.
        String curPlayingIp = manager.findPlayingCameraIp();
        if (cmdInfo.ip.equals(curPlayingIp)) {
            LogUtil.i(TAG, "procStopCameraPhotoCmd() to call refreshFloatSmallballUi(BALL_ACTION_MIN) "
                    + "& updateDeviceInfo(PLAYSTATUS_STOPED)");

            manager.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            manager.moduleApi.ballServiceApi.updateDeviceInfo(cmdInfo.ip, 0);

            // Clearing both slots makes findPlayingCameraIp return null afterwards.
            GlobalState.pendingAddress = "";
            GlobalState.lastError = "";

            LogUtil.i(TAG, "procStopCameraPhotoCmd() call sendMessage(MSG_STOP_PHOTO_DISPLAY)");

            Message message = Message.obtain();
            message.what = 1019;
            message.obj = cmdInfo.ip;
            GlobalState.broadcastMessage(message);
        } else {
            LogUtil.w(TAG, "procStopCameraPhotoCmd() failure, pre_played_camera_ip=" + curPlayingIp);
        }
    }

    /**
     * Handles a camera event after three gates: activation (else reply 101), checkLockedPlayPermit
     * returning 0 (else 5) and persisted zk_wireless_speak equal to 1 (else 18). The event byte at
     * offset 13 then chooses play, stop, preview open or close, or recording on or off. At the end
     * only play (1) and recording (13) are answered: 19 when another sender holds the camera or
     * recording, 1 on success, otherwise 2.
     */
    private static void handleCameraSwitch(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procCameraSwitchCmd() enter.");

        if (!manager.moduleApi.registServiceApi.isActivated()) {
            LogUtil.e(TAG, "procCameraSwitchCmd() failed, cause by: RST0_UNACTIVATION!!!");
            manager.moduleApi.mainServiceApi.onToastCallback(1023, null);
            manager.respondBasic(cmdInfo, 101, true);
            return;
        }

        int rstCode = 0;
        int callCode = manager.moduleApi.ballServiceApi.checkLockedPlayPermit(cmdInfo.ip, 0);
        if (callCode != 0) {
            LogUtil.e(TAG, "procCameraSwitchCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + callCode);
            manager.respondBasic(cmdInfo, 5, true);
            return;
        }

        if (PersistUtil.get("zk_wireless_speak", Integer.valueOf(0)).intValue() != 1) {
            LogUtil.w(TAG, "procCameraSwitchCmd() failure, because: ZK_WIRELESS_SPEAK=0");
            manager.respondBasic(cmdInfo, 18, true);
            return;
        }

        // Offset 13 is the first payload byte after the 13-byte header.
        byte event = cmdInfo.data[13];
        String cameraIp = cmdInfo.ip;
        String playingIp = manager.findPlayingCameraIp();
        LogUtil.i(TAG, "dealCameraEventCmd() enter, play_camera_ip=" + cameraIp
                + ", play_camera_event=" + (int) event);

        // cameraPlaying means a different sender holds a playing slot and seeking means a
        // different sender is recording; either one blocks every event. Example: A is playing and
        // B sends event 1, so cameraPlaying is true, rstCode becomes 101 and B is answered 19.
        boolean cameraPlaying = !TextUtils.isEmpty(playingIp) && !cameraIp.equals(playingIp);
        boolean seeking = !TextUtils.isEmpty(GlobalState.recordingIp)
                && !cameraIp.equals(GlobalState.recordingIp);
        // Reply used for a play start that failed.
        int failCode = 2;
        if (!cameraPlaying && !seeking) {
            if (event == 1) {
                LogUtil.i(TAG, "dealCameraEventCmd() call startPlayCameraActivity()");
                LogUtil.i(TAG, "startPlayCameraActivity() enter.");
                int startCode;
                // Handshake with the activity: state is reset to 0 inside the monitor, the
                // activity is started, and wait releases the monitor for up to 3 s so the activity
                // side can change state and notify. startCode is 0 when the state changed, 1 on
                // timeout and 2 when interrupted.
                synchronized (StateHolder.getInstance()) {
                    StateHolder.getInstance().setState(0);
                    Intent intent = new Intent(CtxUtil.getContext(), CameraPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("camera_ip", cameraIp);
                    CtxUtil.getContext().startActivity(intent);
                    try {
                        if (StateHolder.getInstance().state == 0) {
                            StateHolder.getInstance().wait(3000L);
                            // wait can return on timeout or on an early wake, so state is read
                            // again rather than assumed changed.
                            if (StateHolder.getInstance().state == 0) {
                                LogUtil.w(TAG, "startPlayCameraActivity() call "
                                        + "StateHolder.getInstance().wait(3000) timeout.");
                                startCode = 1;
                            } else {
                                startCode = 0;
                            }
                        } else {
                            startCode = 0;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtil.w(TAG, "startPlayCameraActivity() failure, cause by: exception=" + e.toString());
                        startCode = 2;
                    }
                }
                LogUtil.i(TAG, "startPlayCameraActivity() exit, rstCode=" + startCode);
                if (startCode != 0) {
                    // The requested ip is stopped again on failure; stopCameraPlay2 acts only if
                    // that ip already holds a playing slot, otherwise it just logs.
                    manager.stopCameraPlay2(cameraIp);
                    LogUtil.i(TAG, "dealCameraEventCmd() failed, cause by: callCode=" + startCode + ",rstCode=" + 1);
                    rstCode = 1;
                }

                if (rstCode == 0) {
                    if (playingIp != null && !cameraIp.equals(playingIp)) {
                        LogUtil.i(TAG, "dealCameraEventCmd() call stopCameraPlay(), pre_played_camera_ip="
                                + playingIp + " ,cur_play_camera_ip=" + cameraIp);
                        manager.stopCameraPlay2(playingIp);
                    }
                    // pendingAddress is the slot for a playing camera stream and lastError the
                    // slot for a shown photo; setting one and clearing the other keeps a single
                    // sender recorded as playing.
                    GlobalState.pendingAddress = cameraIp;
                    GlobalState.lastError = "";
                    LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_PLAY");
                    // Locks the ball UI onto this device, refreshes it with action 5 and marks the
                    // device as playing (1).
                    manager.moduleApi.ballServiceApi.switchLockDevice(cameraIp, true);
                    manager.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
                    manager.moduleApi.ballServiceApi.updateDeviceInfo(cameraIp, 1);
                    LogUtil.i(TAG, "dealCameraEventCmd() ok, updateDeviceInfo(PLAYSTATUS_PLAYED), cur_play_camera_ip="
                            + cameraIp);
                }
            } else if (event == 0 && cameraIp.equals(playingIp)) {
                // Stop is honoured only from the sender currently playing; a stop from any other
                // ip falls through without action.
                LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_STOP, to call "
                        + "refreshFloatSmallballUi(BALL_ACTION_MIN) & updateDeviceInfo(PLAYSTATUS_STOPED)");
                manager.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
                manager.moduleApi.ballServiceApi.updateDeviceInfo(cameraIp, 0);
                GlobalState.pendingAddress = "";
                LogUtil.i(TAG, "dealCameraEventCmd() call sendMessage(MSG_CLOSE_CAMERA_PLAY)");
                Message message = Message.obtain();
                message.what = 1129;
                message.obj = cameraIp;
                GlobalState.broadcastMessage(message);
            } else if (event == 11 && cameraIp.equals(playingIp)) {
                LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_OPEN_PREVIEW");
                GlobalState.broadcastEmptyMessage(1163);
                manager.moduleApi.ballServiceApi.switchLockDevice(cameraIp, true);
                manager.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            } else if (event == 12 && cameraIp.equals(playingIp)) {
                LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_CLOSE_PREVIEW");
                GlobalState.broadcastEmptyMessage(1164);
            } else if (event == 13) {
                // Recording start and end are not tied to playingIp; they only need to pass the
                // busy checks above, and recordingIp is what the seeking check compares on later
                // events.
                LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_RECORDING");
                GlobalState.recordingIp = cameraIp;
                Message message = Message.obtain();
                message.what = 1166;
                message.obj = cameraIp;
                GlobalState.broadcastMessage(message);
                if (microPhoneService != null) {
                    LogUtil.i(TAG, "dealCameraEventCmd() ok, becall microPhonePlay()");
                    microPhoneService.playMicroPhone();
                }
            } else if (event == 14) {
                LogUtil.i(TAG, "dealCameraEventCmd() on play_camera_event=CAMERA_EVENT_UNRECORD");
                GlobalState.recordingIp = "";
                Message message = Message.obtain();
                message.what = 1167;
                message.obj = cameraIp;
                GlobalState.broadcastMessage(message);
                if (microPhoneService != null) {
                    LogUtil.i(TAG, "dealCameraEventCmd() call mircroPhoneStop");
                    microPhoneService.stopMicroPhone();
                }
            }
            LogUtil.i(TAG, "dealCameraEventCmd() exit, rstCode=" + rstCode);
        } else {
            LogUtil.w(TAG, "dealCameraEventCmd() failure, because: (bool1 || bool2), cameraplaying="
                    + cameraPlaying + ", seeching=" + seeking + ", rstCode=101");
            rstCode = 101;
        }

        // The early gates above answer every event, but past them only play and recording events
        // are answered.
        if (1 == event || 13 == event) {
            if (rstCode == 101) {
                manager.respondBasic(cmdInfo, 19, true);
            } else {
                manager.respondBasic(cmdInfo, rstCode == 0 ? 1 : failCode, true);
            }
        }

        LogUtil.i(TAG, "procCameraSwitchCmd() exit.");
    }

    /**
     * Starts camera preview for a sender and replies with result and size, all under
     * uvcCameraLock. Result codes: 0 when the share camera is missing or disabled, 1 on success or
     * when this sender already owns the camera, 2 when busy, 3 when sharing is paused and the
     * camera is closed, or else the preview's own error code.
     */
    private static void handleStartUvcCamera(ExtraTaskManager manager, CmdInfo cmdInfo) {
        manager.uvcCameraLock.lock();

        LogUtil.i(TAG, "procStartUVCCameraCmd() enter, bean=" + cmdInfo.toString());

        // Request layout: device type at byte 12, requested width at 13-14, height at 15-16 and a
        // 1080p-support flag at byte 20.
        int uvccamera_devType = ByteUtil.byteToInt(cmdInfo.data, 12, 1);
        int responseUvccameraWidth = ByteUtil.byteToInt(cmdInfo.data, 13, 2);
        int responseUvccameraHeight = ByteUtil.byteToInt(cmdInfo.data, 15, 2);
        int uvccamera_support1080Pt = ByteUtil.byteToInt(cmdInfo.data, 20, 1);

        LogUtil.i(TAG, "procStartUVCCameraCmd() enter, devType=" + uvccamera_devType
                + ", sender_sharecamera_width=" + responseUvccameraWidth
                + ", sender_sharecamera_height=" + responseUvccameraHeight
                + ", sender_driver_support_1080P=" + uvccamera_support1080Pt);

        // Senders other than type 16 without the flag are held to 1280x720. Example: type 3, flag
        // 0, asking 1920x1080 stores 1280x720.
        if (uvccamera_devType != 16 && 0 == uvccamera_support1080Pt) {
            responseUvccameraWidth = 1280;
            responseUvccameraHeight = 720;
        }

        // Zero or negative sizes keep the previously stored size.
        if (responseUvccameraWidth > 0) {
            GlobalState.width = responseUvccameraWidth;
        }

        if (responseUvccameraHeight > 0) {
            GlobalState.height = responseUvccameraHeight;
        }

        ShareCameraService cameraService = shareCameraService;
        int retry;
        int rstCode;
        // retry drives the loop below; without an enabled service the loop is skipped and the
        // reply carries 0.
        if (cameraService != null && cameraService.isShareCameraEnabled()) {
            retry = 1;
            rstCode = 1;
        } else {
            retry = 0;
            rstCode = 0;
        }

        if (retry != 0) {
            // Callback 1001 is raised for every attempt, before it is known whether the camera is
            // free.
            manager.moduleApi.mainServiceApi.onByomCallback(1001, cmdInfo.ip);
        }

        int dataSource = 0;
        // Inside the loop, "break busy" leaves the labelled block and lands on rstCode = 2 and
        // loop exit; a plain break leaves the loop with the result already set; continue re-tests
        // retry, so it either ends the loop or, after a preview code 3, runs a second pass with
        // dataSource 1.
        while (retry != 0) {
            // leaving this block without a result means the camera is busy
            busy:
            {
                // With that status and native mode 3 the request is busy unless
                // noCameraForScreenRecording is 1, in which case the byom source (dataSource 1) is
                // used instead.
                if (manager.moduleApi.selneLiaServiceApi.getSelneLiaStatus() == 1
                        && shareCameraService.getCameraNativeMode() == 3) {
                    if (BuiltConfig.i("noCameraForScreenRecording") != 1) {
                        break busy;
                    }
                    dataSource = 1;
                }

                // An open camera is reused only by its owner: the same ip gets 1, another ip drops
                // out of the block as busy.
                if (GlobalState.cameraState == 1) {
                    if (cmdInfo.ip.equals(GlobalState.cameraIp)) {
                        rstCode = 1;
                        break;
                    }
                } else {
                    // The start path runs only outside foreground mode; in foreground mode the
                    // current owner is answered 1 and anyone else is busy.
                    if (!ShareCameraService.isForegroundMode) {
                        // While sharing is paused: without the noCameraForScreenRecording option
                        // the result is busy if the camera is open and 3 if not; with the option
                        // the byom source is used.
                        if (ShareCameraService.sharePaused) {
                            if (BuiltConfig.i("noCameraForScreenRecording") != 1) {
                                if (shareCameraService.isCameraOpened()) {
                                    break busy;
                                }
                                rstCode = 3;
                                break;
                            }
                            dataSource = 1;
                        }

                        LogUtil.d(TAG, "procStartUVCCameraCmd() call startPreview() result:" + rstCode);

                        // The owner is recorded before the half-second pause and the start, and
                        // cleared again on any failure below.
                        GlobalState.cameraIp = cmdInfo.ip;
                        SystemClock.sleep(500L);
                        int source_type = PersistUtil.get(SpKey.SPKEY_BYOM_SOURCE_TYPE, -1).intValue();
                        LogUtil.i(TAG, "procStartUVCCameraCmd() byomSourceType=" + source_type
                                + ", dataSource=" + dataSource);
                        // The persisted source type only applies when no earlier rule already
                        // chose source 1.
                        if (source_type != -1 && dataSource == 0) {
                            dataSource = source_type;
                        }

                        int code;
                        if (dataSource == 1) {
                            // Source 1 uses startByomPreview; 0 is success and any other value
                            // becomes the reply code.
                            code = shareCameraService.startByomPreview(1);
                            if (code == 0) {
                                GlobalState.setCameraState(1, cmdInfo.ip);
                                rstCode = 1;
                            } else {
                                GlobalState.cameraIp = null;
                                rstCode = code;
                            }
                        } else {
                            // Other sources use startPreview2. Example: it returns 3 with
                            // noCameraForScreenRecording set to 1, so dataSource becomes 1 and the
                            // next pass goes through startByomPreview(1) instead of failing.
                            code = shareCameraService.startPreview2();
                            LogUtil.d(TAG, "procStartUVCCameraCmd() call startPreview() code :" + code);

                            if (code == 0) {
                                GlobalState.setCameraState(1, cmdInfo.ip);
                                retry = 0;
                                rstCode = 1;
                                continue;
                            }

                            if (BuiltConfig.i("noCameraForScreenRecording") == 1 && code == 3) {
                                LogUtil.d(TAG, "procStartUVCCameraCmd() call startPreview(1) startPreview");
                                retry = 1;
                                dataSource = 1;
                                continue;
                            }

                            // Any other failure clears the owner and reports the preview code.
                            GlobalState.cameraIp = null;
                            rstCode = code;
                        }
                        // Both source paths end the loop here once rstCode is set.
                        retry = 0;
                        continue;
                    }

                    if (cmdInfo.ip.equals(GlobalState.cameraIp)) {
                        rstCode = 1;
                        break;
                    }
                }
            }
            // Reached only through "break busy" or by falling out of the labelled block.
            rstCode = 2;
            break;
        }

        LogUtil.i(TAG, "procStartUVCCameraCmd() result=" + rstCode + ", bean=" + cmdInfo
                + ", ExtraConfig.uvccamera_widthed=" + GlobalState.maxWidth
                + ", ExtraConfig.uvccamera_heighted=" + GlobalState.maxHeight);

        // Reply is 22 bytes: payload length 9, result at 11, stored maximum width and height at 13
        // and 15, a 2 at 17 and 10020 in bytes 18-21; bytes 0-6 keep the request's header.
        cmdInfo.data_len = 22;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 9);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, rstCode);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        ByteUtil.intToByte(cmdInfo.data, 13, 2, GlobalState.maxWidth);
        ByteUtil.intToByte(cmdInfo.data, 15, 2, GlobalState.maxHeight);
        ByteUtil.intToByte(cmdInfo.data, 17, 1, 2);
        ByteUtil.intToByte(cmdInfo.data, 18, 4, 10020);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procStartUVCCameraCmd() exit, result=" + rstCode + " ;ip=" + GlobalState.cameraIp);

        manager.uvcCameraLock.unlock();
    }

    /**
     * Queues a snapshot only when persisted zk_wireless_snapshot is 1 (else reply 17); codec and
     * encoder come from bytes 14-17 and 18-21. Replies 1 when enqueueSnapshot returns 0 and 2
     * otherwise, never updating device status, and raises toast 1024 on success.
     */
    private static void handleSnapshot(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procSnapshotCmd() enter.");

        int rstCode = 0;

        int support_screenshot = PersistUtil.get("zk_wireless_snapshot", 0).intValue();
        if (support_screenshot != 1) {
            LogUtil.w(TAG, "procSnapshotCmd() failure, because: ZK_WIRELESS_SNAPSHOT=0");
            manager.respondBasic(cmdInfo, 17, false);
            return;
        }

        int codec = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        int encoder = ByteUtil.byteToInt(cmdInfo.data, 18, 4);

        rstCode = ExtraSnapshotSender.getInstance().enqueueSnapshot(cmdInfo.ip, codec, encoder);

        manager.respondBasic(cmdInfo, rstCode != 0 ? 2 : 1, false);

        if (rstCode == 0) {
            manager.moduleApi.mainServiceApi.onToastCallback(1024, cmdInfo.ip);
        }

        LogUtil.i(TAG, "procSnapshotCmd() exit, callCode=" + rstCode);
    }

    /**
     * Only acknowledges with 1; the serialized AppListEncoder data is written by acceptListener to
     * connections on port 10013.
     */
    private static void handleGetAppsInfo(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procGetAppsInfoCmd() enter.");
        manager.respondBasic(cmdInfo, 1, false);
        LogUtil.i(TAG, "procGetAppsInfoCmd() exit.");
    }

    /**
     * Reads a 4-byte name length at 14 and the package name from 18, rejecting lengths that run
     * past the received data. An empty name or a null launch intent does nothing, and no reply is
     * sent on any path.
     */
    private static void handleLaunchApp(ExtraTaskManager manager, CmdInfo cmdInfo) {
        int length = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        if (!isFieldInRange(cmdInfo, 18, length)) {
            LogUtil.w(TAG, "procLaunchAppCmd() failure, because: invalid length=" + length
                    + ", dataLen=" + cmdInfo.data_len);
            return;
        }
        String pkgName = ByteUtil.byteToStr(cmdInfo.data, 18, length);
        LogUtil.i(TAG, "procLaunchAppCmd() enter, pkgName=" + pkgName);

        if (!TextUtils.isEmpty(pkgName)) {
            Intent intent = AppListEncoder.getInstance().getLaunchIntent(pkgName);
            if (intent != null) {
                CtxUtil.getContext().startActivity(intent);
            }
        }

        LogUtil.i(TAG, "procLaunchAppCmd() exit.");
    }

    /**
     * Answers a remote-control request and remembers the sender so notifyRemoteControlAsk can push
     * the same answer later. Reply is 21 bytes: byte 11 = 1, byte 12 the remote power-off flag,
     * then 2-byte fields at 13 max volume, 15 current music volume, 17 platform width and 19
     * platform height.
     */
    private void handleRemoteControlAsk(CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procRemoteControlAskCmd() enter bean =" + cmdInfo.toString());

        remoteControlAskIps.add(cmdInfo.ip);

        cmdInfo.data_len = 21;
        // Payload length is 21 - 13 = 8; i then walks the field offsets 11, 12, 13, 15, 17 and 19.
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        int i = 11;
        ByteUtil.intToByte(cmdInfo.data, i, 1, 1);
        i += 1;
        ByteUtil.intToByte(cmdInfo.data, i, 1, BuiltConfig.i("supportRemotePoweroff"));
        i += 1;
        ByteUtil.intToByte(cmdInfo.data, i, 2, TouchInjector.getMaxVolume());
        i += 2;
        // Volume is read at call time, so each answer reports the current music stream level.
        AudioManager audioManager = (AudioManager) CtxUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        ByteUtil.intToByte(cmdInfo.data, i, 2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        i += 2;
        ByteUtil.intToByte(cmdInfo.data, i, 2, UserConfig.getPlatformWidth());
        i += 2;
        ByteUtil.intToByte(cmdInfo.data, i, 2, UserConfig.getPlatformHeight());

        moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);

        LogUtil.i(TAG, "procRemoteControlAskCmd() exit.");
    }

    /**
     * Applies one remote button or pen event. Byte 13 is the event; bytes 14-17 and 18-21 are read
     * as pen width and colour, but event 7 reads the same bytes as x/y and event 69 forwards them
     * as broadcast arguments. No reply is sent.
     */
    private static void handleRemoteControlEvent(ExtraTaskManager manager, CmdInfo cmdInfo) {
        int event = ByteUtil.byteToInt(cmdInfo.data, 13, 1);
        int penwidth = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        int pencolor = ByteUtil.byteToInt(cmdInfo.data, 18, 4);
        LogUtil.i(TAG, "procRemoteControlEventCmd() enter, event=" + event + ", penwidth="
                + penwidth + ", pencolor=" + pencolor);

        switch (event) {
            // Events 1, 2, 3 and 5 leave mark mode and send a mark-clean command to every ip in
            // the mark-clean list; 1 then goes home and 2 goes back.
            case 1:
                if (mirrorControlService != null) {
                    mirrorControlService.resetTouchMode();
                    for (String clearIp : (ArrayList<String>) mirrorControlService.getMarkCleanList()) {
                        manager.sendMarkClean(clearIp);
                    }
                }
                TouchInjector.goHome();
                break;
            case 2:
                if (mirrorControlService != null) {
                    mirrorControlService.resetTouchMode();
                    for (String clearIp : (ArrayList<String>) mirrorControlService.getMarkCleanList()) {
                        manager.sendMarkClean(clearIp);
                    }
                }
                TouchInjector.goBack();
                break;
            case 3:
            case 5:
                if (mirrorControlService != null) {
                    mirrorControlService.resetTouchMode();
                    for (String clearIp : (ArrayList<String>) mirrorControlService.getMarkCleanList()) {
                        manager.sendMarkClean(clearIp);
                    }
                }
                break;
            // 4 enters mark mode with the given pen, 6 only changes the pen.
            case 4:
                if (mirrorControlService != null) {
                    mirrorControlService.enterMarkMode();
                    mirrorControlService.setPenStyle(penwidth, pencolor);
                }
                break;
            case 6:
                if (mirrorControlService != null) {
                    mirrorControlService.setPenStyle(penwidth, pencolor);
                }
                break;
            // 7 is a tap at a sender coordinate turned into platform pixels by the device's
            // rotation.
            case 7: {
                int x = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
                int y = ByteUtil.byteToInt(cmdInfo.data, 18, 4);

                if (UserConfig.isScreenPortrait()) {
                    // Portrait at 90°: x becomes the old y and y becomes height minus the old x.
                    // Example: height 1920, (100, 300) gives (300, 1820).
                    if (ShareConfig.get_device_angle() == 90) {
                        int temp = UserConfig.getPlatformHeight() - ByteUtil.byteToInt(cmdInfo.data, 14, 4);
                        x = y;
                        y = temp;
                    } else if (ShareConfig.get_device_angle() == 270) {
                        // Portrait at 270°: x = width - old y, y = old x.
                        x = UserConfig.getPlatformWidth() - y;
                        y = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
                    }
                } else if (ShareConfig.get_device_angle() == 180) {
                    // Landscape at 180°: both axes are flipped against the platform size.
                    x = UserConfig.getPlatformWidth() - x;
                    y = UserConfig.getPlatformHeight() - y;
                }

                // A float area setting of 1 halves both coordinates.
                if (UserConfig.getPlatformFloatarea() == 1) {
                    x = x / 2;
                    y = y / 2;
                }

                int[] motionDown = new int[] {x, y};
                // The listener sees a down (phase 0) then an up (phase 2) at the same point in
                // mode 1; the pointer is shown before the tap is injected.
                CallbackApi.RemoteMotionListener listener = GlobalState.motionListener;
                if (listener != null) {
                    listener.motionLocation(1, 0, motionDown);
                }

                int[] motionUp = new int[] {x, y};
                listener = GlobalState.motionListener;
                if (listener != null) {
                    listener.motionLocation(1, 2, motionUp);
                }

                if (GlobalState.mode == 1) {
                    TouchInjector.moveMouse(motionDown[0], motionDown[1]);
                } else if (mirrorControlService != null) {
                    mirrorControlService.showTouchView(motionDown[0], motionDown[1]);
                }
                TouchInjector.tap(motionUp[0], motionUp[1]);
                break;
            }
            case 8:
                WpsHelper.stopWps();
                break;
            // Remaining events map to key codes. key starts as DPAD_UP, which is what event 12
            // sends; sendKey false means the event was handled another way or is unknown.
            default: {
                int key = KeyEvent.KEYCODE_DPAD_UP;
                boolean sendKey = true;
                switch (event) {
                    case 10:
                        key = KeyEvent.KEYCODE_DPAD_LEFT;
                        break;
                    case 11:
                        key = KeyEvent.KEYCODE_DPAD_RIGHT;
                        break;
                    case 12:
                        break;
                    case 13:
                        key = KeyEvent.KEYCODE_DPAD_DOWN;
                        break;
                    case 14:
                        // The OK key code comes from ShareConfig, so it can differ per device.
                        key = ShareConfig.get_ok_keycode_value();
                        break;
                    case 15:
                        // Volume events use key presses when adjust_sys_volume_type is 0 and
                        // TouchInjector volume steps otherwise.
                        if (BuiltConfig.i("adjust_sys_volume_type") == 0) {
                            key = KeyEvent.KEYCODE_VOLUME_UP;
                        } else {
                            TouchInjector.raiseVolume();
                            sendKey = false;
                        }
                        break;
                    case 16:
                        if (BuiltConfig.i("adjust_sys_volume_type") == 0) {
                            key = KeyEvent.KEYCODE_VOLUME_DOWN;
                        } else {
                            TouchInjector.lowerVolume();
                            sendKey = false;
                        }
                        break;
                    case 17:
                        key = KeyEvent.KEYCODE_PAGE_UP;
                        break;
                    case 18:
                        key = KeyEvent.KEYCODE_PAGE_DOWN;
                        break;
                    case 19:
                        key = KeyEvent.KEYCODE_MENU;
                        break;
                    case 20:
                        // Power-off runs only when supportRemotePoweroff is 1, the same flag
                        // reported to senders in handleRemoteControlAsk; no key is sent either
                        // way.
                        if (BuiltConfig.i("supportRemotePoweroff") == 1) {
                            ShellCmdUtil.exec("reboot -p");
                        }
                        sendKey = false;
                        break;
                    case 21:
                        // Focus keys take their key code from build config; a value of 0 or less
                        // disables the event.
                        if (BuiltConfig.i("atvFocusDel") > 0) {
                            key = BuiltConfig.i("atvFocusDel");
                        } else {
                            sendKey = false;
                        }
                        break;
                    case 22:
                        if (BuiltConfig.i("atvFocusAdd") > 0) {
                            key = BuiltConfig.i("atvFocusAdd");
                        } else {
                            sendKey = false;
                        }
                        break;
                    case 23:
                        key = KeyEvent.KEYCODE_VOLUME_MUTE;
                        break;
                    case 67:
                        key = KeyEvent.KEYCODE_DEL;
                        break;
                    case 68:
                        key = KeyEvent.KEYCODE_ENTER;
                        break;
                    // 69 forwards the two 4-byte fields as arg0 and arg1 in a broadcast, with no
                    // key press.
                    case 69: {
                        Intent intent = new Intent("com.quatetor.action.REMOTE_CUSTOM_EVENT");
                        intent.putExtra("arg0", penwidth);
                        intent.putExtra("arg1", pencolor);
                        CtxUtil.getContext().sendBroadcast(intent);
                        sendKey = false;
                        break;
                    }
                    // Unknown events are ignored.
                    default:
                        sendKey = false;
                        break;
                }

                if (sendKey) {
                    TouchInjector.pressKey(key);
                }
                break;
            }
        }

        LogUtil.i(TAG, "procRemoteControlEventCmd() exit.");
    }

    /**
     * Turns a remote touch into platform coordinates and queues it for TouchDataThread, writes it
     * through mainServiceApi, or passes it to the mirror control service as a mark stroke. The 61
     * bytes from offset 13 form the touch block; after it come pointer count (74), remote mode
     * (75), action (76-79), colour (80-83) and mark width (84). Coordinates sit at block bytes 3-4
     * and 5-6 and are rewritten in place as they are transformed.
     */
    private static void handleRemoteTouchEvent(ExtraTaskManager manager, CmdInfo cmdInfo) {
        byte[] remoteTouchData = new byte[61];
        System.arraycopy(cmdInfo.data, 13, remoteTouchData, 0, 61);

        int pointerCount = ByteUtil.byteToInt(cmdInfo.data, 74, 1);
        int remoteMode = ByteUtil.byteToInt(cmdInfo.data, 75, 1);
        int action = ByteUtil.byteToInt(cmdInfo.data, 76, 4);
        int color = ByteUtil.byteToInt(cmdInfo.data, 80, 4);
        int markWidth = ByteUtil.byteToInt(cmdInfo.data, 84, 1);
        int moveX = ByteUtil.byteToInt(remoteTouchData, 3, 2);
        int moveY = ByteUtil.byteToInt(remoteTouchData, 5, 2);

        // Action 4 is answered with key code 4 (KeyEvent.KEYCODE_BACK) and nothing else.
        if (action == 4) {
            TouchInjector.pressKey(4);
            return;
        }

        StringBuilder logInfo = new StringBuilder();
        logInfo.append("procRemoteTouchEventCmd() enter, remoteTouchDataQ.size=");
        logInfo.append(manager.touchDataPool.getObjQueue().size());
        logInfo.append(", pointerCount=");
        logInfo.append(pointerCount);
        logInfo.append(", remoteMode=");
        logInfo.append(remoteMode);
        logInfo.append(", action=");
        logInfo.append(action);
        logInfo.append(", color=");
        logInfo.append(color);
        logInfo.append(", width=");
        logInfo.append(markWidth);
        logInfo.append(", touchX=");
        logInfo.append(moveX);
        logInfo.append(", touchY=");
        logInfo.append(moveY);
        logInfo.append(", moveX=");
        logInfo.append(moveX);
        logInfo.append(", moveY=");
        logInfo.append(moveY);
        logInfo.append(", touchData=");
        logInfo.append(Arrays.toString(remoteTouchData));
        LogUtil.v(TAG, logInfo.toString());

        // Moves (action 2) are dropped while more than 3 records wait, so a slow injector skips
        // intermediate points instead of falling behind; other actions are always kept.
        if (action == 2 && manager.touchDataPool.getObjQueue().size() > 3) {
            LogUtil.v(TAG, "procRemoteTouchEventCmd() return by: "
                    + "(action == 2 && remoteTouchDataQ.getObjQueue().size() > 3)");
            return;
        }

        int touchX;
        int touchY;
        // In portrait only mark strokes (nonzero markWidth) are rotated; plain touches keep sender
        // coordinates.
        if (UserConfig.isScreenPortrait()) {
            if (0 != markWidth) {
                // screenshotType 1 treats sender coordinates as landscape-sized and rescales them.
                // Example: platform 1080x1920, (960, 540) gives ratios 960/1920 = 0.5 and 540/1080
                // = 0.5, so (540, 960).
                if (BuiltConfig.i("screenshotType") == 1) {
                    int platformWidth = UserConfig.getPlatformWidth();
                    int platformHeight = UserConfig.getPlatformHeight();
                    float varx = (float) moveX / Math.max(platformWidth, platformHeight);
                    float vary = (float) moveY / Math.min(platformWidth, platformHeight);
                    moveX = (int) (varx * UserConfig.getPlatformWidth());
                    moveY = (int) (vary * UserConfig.getPlatformHeight());
                    touchX = moveX;
                } else if (ShareConfig.get_device_angle() == 90) {
                    // 90°: x = old y, y = height - old x, re-reading the old x from the block
                    // since moveX is still unchanged.
                    int temp = UserConfig.getPlatformHeight() - ByteUtil.byteToInt(remoteTouchData, 3, 2);
                    touchX = moveY;
                    moveY = temp;
                } else if (ShareConfig.get_device_angle() == 270
                        || ShareConfig.get_device_angle() == 180) {
                    // 270° and 180° share one formula here: x = width - old y, y = old x.
                    touchX = UserConfig.getPlatformWidth() - moveY;
                    moveY = ByteUtil.byteToInt(remoteTouchData, 3, 2);
                } else {
                    touchX = moveX;
                }
                // The rotated point is written back into the block so the queued record carries
                // it.
                ByteUtil.intToByte(remoteTouchData, 3, 2, touchX);
                ByteUtil.intToByte(remoteTouchData, 5, 2, moveY);
                moveX = touchX;
                touchY = moveY;
            } else {
                touchX = moveX;
                touchY = moveY;
            }
        } else if (ShareConfig.get_device_angle() == 180) {
            // Landscape at 180° flips both axes into touchX/touchY and the block, leaving
            // moveX/moveY at the sender values.
            touchX = UserConfig.getPlatformWidth() - moveX;
            touchY = UserConfig.getPlatformHeight() - moveY;
            ByteUtil.intToByte(remoteTouchData, 3, 2, touchX);
            ByteUtil.intToByte(remoteTouchData, 5, 2, touchY);
        } else {
            touchX = moveX;
            touchY = moveY;
        }

        // With the float area on, moveX/moveY and the block hold half of touchX/touchY, while
        // touchX/touchY keep full size.
        if (UserConfig.getPlatformFloatarea() == 1) {
            moveX = touchX / 2;
            moveY = touchY / 2;
            ByteUtil.intToByte(remoteTouchData, 3, 2, moveX);
            ByteUtil.intToByte(remoteTouchData, 5, 2, moveY);
        }

        // motionDown carries the move point and motionUp the touch point; the listener may change
        // them, and motionUp's values are then written into the block.
        int[] motionDown = new int[] {moveX, moveY};
        int[] motionUp = new int[] {touchX, touchY};

        CallbackApi.RemoteMotionListener listener = GlobalState.motionListener;
        if (listener != null) {
            // Mode 3 is reported for plain touches and 0 for mark strokes, with phase 0 for the
            // move point and 1 for the touch point.
            listener.motionLocation(markWidth == 0 ? 3 : 0, 0, motionDown);
            GlobalState.motionListener.motionLocation(markWidth == 0 ? 3 : 0, 1, motionUp);

            ByteUtil.intToByte(remoteTouchData, 3, 2, motionUp[0]);
            ByteUtil.intToByte(remoteTouchData, 5, 2, motionUp[1]);
        }

        StringBuilder logInfo2 = new StringBuilder();
        logInfo2.append("procRemoteTouchEventCmd() pointerCount=");
        logInfo2.append(pointerCount);
        logInfo2.append(", remoteMode=");
        logInfo2.append(remoteMode);
        logInfo2.append(", action=");
        logInfo2.append(action);
        logInfo2.append(", color=");
        logInfo2.append(color);
        logInfo2.append(", width=");
        logInfo2.append(markWidth);
        logInfo2.append(", touchX=");
        logInfo2.append(touchX);
        logInfo2.append(", touchY=");
        logInfo2.append(touchY);
        logInfo2.append(", moveX=");
        logInfo2.append(moveX);
        logInfo2.append(", moveY=");
        logInfo2.append(moveY);
        logInfo2.append(", moveLocation=");
        logInfo2.append(Arrays.toString(motionDown));
        logInfo2.append(", touchLocation=");
        logInfo2.append(Arrays.toString(motionUp));
        logInfo2.append(", touchData=");
        logInfo2.append(Arrays.toString(remoteTouchData));
        LogUtil.v(TAG, logInfo2.toString());

        // Remote mode 0 is a touch; any other mode is a mark stroke drawn at touchX/touchY with
        // width and colour, dropped if the mirror control service is not running.
        if (0 == remoteMode) {
            if (0 == BuiltConfig.i("remoteTouchTyoe")) {
                // The record takes motionDown as its pointer position plus a copy of the block;
                // with the pool exhausted the event is dropped with a warning.
                RemoteTouchData remoteTouch = manager.touchDataPool.allocateObj();
                if (remoteTouch != null) {
                    remoteTouch.pointerCount = pointerCount;
                    remoteTouch.action = action;
                    remoteTouch.posX = motionDown[0];
                    remoteTouch.posY = motionDown[1];
                    System.arraycopy(remoteTouchData, 0, remoteTouch.data, 0, 61);
                    manager.touchDataPool.putObj(remoteTouch);
                } else {
                    LogUtil.w(TAG, "procRemoteTouchEventCmd() call remoteTouchDataQ.allocateObj() failure, "
                            + "because: remoteTouchData=null");
                }
            } else {
                // A remoteTouchTyoe other than 0 bypasses the queue and sends only action and
                // position.
                manager.moduleApi.mainServiceApi.writeRemoteTouchData(action, motionDown[0], motionDown[1]);
            }
        } else if (mirrorControlService != null) {
            mirrorControlService.procMarkData(action, touchX, touchY, markWidth, color);
        }

        LogUtil.v(TAG, "procRemoteTouchEventCmd() exit.");
    }

    /**
     * Sets the download flag under documentLock, the same lock handlePlayDocument holds while
     * reading it.
     */
    static void setDocumentDownloading(ExtraTaskManager manager, boolean isDownloading) {
        manager.documentLock.lock();
        manager.documentDownloading = isDownloading;
        manager.documentLock.unlock();
    }

    /**
     * Opens a document offered by a sender, downloading it unless a copy of the same size exists.
     * Layout: HTTP port at 14-17, name from 18 with its length at 338-341, size at 346 and date at
     * 354 (8 bytes each). Failure replies: 9 bad length or size/date, 2 auth, cast flag, play
     * refusal or busy download, 101 not activated, 5 locked, 7 viewer missing, 8 no storage
     * permission, 16 no space. Success (1) is sent before opening or downloading starts.
     */
    private static void handlePlayDocument(ExtraTaskManager manager, CmdInfo cmdInfo) {
        String documentUrl;
        int errCode;

        // onScreenPlay reports its result through playCode[0].
        int[] playCode = new int[1];
        int port = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        int length = ByteUtil.byteToInt(cmdInfo.data, 338, 4);
        // The name length is checked against the bytes actually received from offset 18.
        if (!isFieldInRange(cmdInfo, 18, length)) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: invalid length=" + length
                    + ", dataLen=" + cmdInfo.data_len);
            manager.respondBasic(cmdInfo, 9, true);
            return;
        }
        String documentName = ByteUtil.byteToStr(cmdInfo.data, 18, length);
        long documentSize = ByteUtil.byte2Long(cmdInfo.data, 346);
        long modifyDate = ByteUtil.byte2Long(cmdInfo.data, 354);
        try {
            // URLEncoder does form encoding, so a space in the name becomes '+' in the URL path.
            documentUrl = "http://" + cmdInfo.ip + ":" + port + "/"
                    + URLEncoder.encode(documentName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java guarantees UTF-8 support, so this branch does not run in practice.
            documentUrl = null;
        }

        LogUtil.i(TAG, "procPlayDocumentCmd() enter, url=" + documentUrl + "; documentName="
                + documentName + ",documentSize=" + documentSize + ",modifyDate=" + modifyDate);

        int supportPlayAuth = ShareConfig.getSender_support_play_auth(cmdInfo.ip);
        int supportPlayAuthPersist = PersistUtil.get("support_play_auth", 0).intValue();
        LogUtil.i(TAG, "procPlayDocumentCmd() sender_support_play_auth=" + supportPlayAuth
                + "; support_play_auth=" + supportPlayAuthPersist);
        // Refused when this device requires play authorisation (persisted support_play_auth 1) but
        // the sender reports no support for it.
        if (supportPlayAuth == 0 && 1 == supportPlayAuthPersist) {
            manager.moduleApi.mainServiceApi.onToastCallback(1007, null);
            manager.respondBasic(cmdInfo, 2, true);
            return;
        }

        // Refused while the persisted cast flag read by getPersistBoolean is "1".
        boolean miracast_suspend = manager.getPersistBoolean(SpKey.PERSIST_MIRACAST_CAST);
        LogUtil.i(TAG, "procPlayDocumentCmd() miracastCast = " + miracast_suspend);
        if (miracast_suspend) {
            LogUtil.i(TAG, "procPlayDocumentCmd() failed, cause by: miracast casting ");
            manager.moduleApi.mainServiceApi.onToastCallback(1027, null);
            manager.respondBasic(cmdInfo, 2, true);
            return;
        }

        if (!manager.moduleApi.registServiceApi.isActivated()) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: RST0_UNACTIVATION!!!");
            manager.moduleApi.mainServiceApi.onToastCallback(1023, null);
            manager.respondBasic(cmdInfo, 101, true);
            return;
        }

        LogUtil.i(TAG, "procPlayDocumentCmd() to call checkLockedPlayPermit() senderClientId=0");
        int playPermission = manager.moduleApi.ballServiceApi.checkLockedPlayPermit(cmdInfo.ip, 0);
        if (playPermission != 0) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + playPermission);
            manager.respondBasic(cmdInfo, 5, true);
            return;
        }

        // Asks the main service to accept a play from this sender; a nonzero playCode[0] refuses
        // it.
        manager.moduleApi.mainServiceApi.onScreenPlay(cmdInfo.ip, 0, 4, "", new int[2], playCode);
        if (playCode[0] != 0) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: call onScreenPlay() failure, callRst[0]="
                    + playCode[0]);
            manager.respondBasic(cmdInfo, 2, true);
            return;
        }

        // Only the read is locked, so this check and the later download start are two separate
        // steps.
        manager.documentLock.lock();
        boolean isDownloading = manager.documentDownloading;
        manager.documentLock.unlock();

        // Busy replies 2 without updating the device status.
        if (isDownloading) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: isDocumentDownloading=true");

            manager.respondBasic(cmdInfo, 2, false);
            return;
        }

        // Plain .txt files, in any letter case, open without the viewer checked by
        // WpsHelper.isInstalled.
        if (!documentName.toLowerCase().endsWith(".txt") && !WpsHelper.isInstalled()) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: WPS uninstalled");
            manager.moduleApi.mainServiceApi.onToastCallback(1022, null);
            manager.respondBasic(cmdInfo, 7, true);
            return;
        }

        // Size and date must both be positive; the name was already checked through its length.
        if (documentSize <= 0L || modifyDate <= 0L) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: "
                    + "(documentName == null || documentSize <= 0), documentName=" + documentName
                    + ", documentSize=" + documentSize + ", modifyDate=" + modifyDate);
            manager.respondBasic(cmdInfo, 9, true);
            return;
        }

        if (!FileUtil.checkReadWriteStoragePermission()) {
            LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: RST19_NO_SDCARD_PERMISSION");
            manager.respondBasic(cmdInfo, 8, true);
            return;
        }

        // Downloads go to a hidden folder on external storage.
        String extraFilePath = Environment.getExternalStorageDirectory() + "/.tff_doc";
        // only the file name part is used, so the document stays inside the download directory
        String documentSavePath = extraFilePath + "/" + new File(documentName).getName();
        File document = new File(documentSavePath);

        // A cached file counts as the same document when name and byte length match; the modify
        // date is not compared.
        boolean isDocumentExist = document.exists()
                && document.length() == documentSize;

        // Success is replied before opening or downloading, so later problems show only through
        // onDocumentDownloadProgress and toasts, not in the reply.
        manager.respondBasic(cmdInfo, 1, true);

        WpsHelper.stopWps();

        // Cached copy: non-text files report 101 when WpsHelper finds them ready, or -2 with toast
        // 1022; text files report 101 and are opened through onOpenTxtDocument.
        if (isDocumentExist) {
            LogUtil.d(TAG, "procPlayDocumentCmd() isDocumentExist=true, to call WPSUtil.openDocument()");
            if (!documentName.toLowerCase().endsWith(".txt")) {
                int rstProgress;
                if (WpsHelper.isDocumentReady(documentSavePath)) {
                    LogUtil.i(TAG, "procPlayDocumentCmd() call onDocumentDownloadProgress(101)");
                    rstProgress = 101;
                } else {
                    LogUtil.w(TAG, "procPlayDocumentCmd() call onDocumentDownloadProgress(-2)");
                    manager.moduleApi.mainServiceApi.onToastCallback(1022, null);
                    rstProgress = -2;
                }
                manager.moduleApi.mainServiceApi.onDocumentDownloadProgress(documentName, rstProgress);
            } else {
                LogUtil.i(TAG, "procPlayDocumentCmd() call onDocumentDownloadProgress(101)");
                manager.moduleApi.mainServiceApi.onDocumentDownloadProgress(documentName, 101);
                manager.moduleApi.mainServiceApi.onOpenTxtDocument(documentSavePath);
            }
            LogUtil.i(TAG, "procPlayDocumentCmd() exit");
            return;
        }

        LogUtil.i(TAG, "procPlayDocumentCmd() isDocumentExist=false, " +
                "to call FileUtils.delSDDir(ClientConst.DOC_SAVED_DIR)");

        // The whole folder is cleared before a new download, so at most one downloaded document is
        // kept.
        FileUtil.delSDDir(extraFilePath);
        // keep 20 MB of internal storage free
        if (documentSize < FileUtil.getAvailableInternalMemorySize() - 20971520L) {
            // Example: 100 MiB free leaves 104857600 - 20971520 = 83886080 bytes, so only
            // documents strictly smaller than 80 MiB download; DocumentDownloadListener receives
            // the manager, name, size and save path.
            DownloadUtil.getInstance().download(documentUrl, documentSavePath,
                    new DocumentDownloadListener(manager, documentName, documentSize,
                            documentSavePath));
            LogUtil.i(TAG, "procPlayDocumentCmd() exit");
            return;
        }

        LogUtil.e(TAG, "procPlayDocumentCmd() failed, cause by: RST19_MEM_NOT_ENOUGH");
        // The space error replies 16 after the folder has already been cleared.
        errCode = 16;
        manager.respondBasic(cmdInfo, errCode, true);
    }

    /**
     * Stops the camera preview if the sender owns it, then replies success (1) with no payload
     * whoever asked. Runs under uvcCameraLock so it cannot interleave with a start.
     */
    private static void handleStopUvcCamera(ExtraTaskManager manager, CmdInfo cmdInfo) {
        manager.uvcCameraLock.lock();

        LogUtil.i(TAG, "procStopUVCCameraCmd() enter\uff0c bean=" + cmdInfo);
        // Only the owner stops the camera; callback 1002 and the state reset happen only then.
        if (cmdInfo.ip.equals(GlobalState.cameraIp)) {
            manager.moduleApi.mainServiceApi.onByomCallback(1002, cmdInfo.ip);
            LogUtil.i(TAG, "setCamera_preview_opened=null");
            GlobalState.setCameraState(0, null);
            ShareCameraService cameraService = shareCameraService;
            // A byom preview (byomDataType 1) is stopped with stopByomPreview(1); a normal one
            // only if it is still previewed.
            if (cameraService.byomDataType == 1) {
                cameraService.stopByomPreview(1);
            } else if (cameraService.isCameraPreviewed()) {
                LogUtil.d(TAG, "procStopUVCCameraCmd() call stopPreview()");
                shareCameraService.stopPreview2();
            }
            GlobalState.cameraIp = null;
        }

        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 0);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procStopUVCCameraCmd() exit.");

        manager.uvcCameraLock.unlock();
    }

    /**
     * Starts shared audio from a sender under shareAudioLock and replies with the result. Results:
     * 0 when the service is missing or disabled or startShareAudio fails, 1 on success or when
     * this sender already shares, 2 when another sender holds the audio, 3 when no supported
     * parameter set matches. Leaving the result block by break goes straight to the reply.
     */
    private static void handleStartShareAudio(ExtraTaskManager manager, CmdInfo cmdInfo) {
        manager.shareAudioLock.lock();

        LogUtil.i(TAG, "procStartShareAudioCmd() enter, bean.ip=" + cmdInfo.ip);

        ShareCameraService cameraService = shareCameraService;
        int rstCode;
        result:
        {
            if (cameraService != null && cameraService.isShareAudioEnabled()) {
                // With audio already shared, a takeover is allowed only when the camera is open
                // (state 1), the requester owns it and is not already the audio owner; the old
                // owner is then stopped with stopShareAudio2, which takes shareAudioLock again on
                // this thread.
                if (GlobalState.audioState == 1) {
                    String cameraIp = GlobalState.cameraIp;
                    String shareAudioIp = ShareConfig.get_shareAudioIp();
                    if (GlobalState.cameraState != 1 || !cmdInfo.ip.equals(cameraIp)
                            || cmdInfo.ip.equals(shareAudioIp)) {
                        // Without takeover rights, the current audio owner gets 1 and anyone else
                        // 2.
                        if (cmdInfo.ip.equals(ShareConfig.get_shareAudioIp())) {
                            rstCode = 1;
                            break result;
                        }
                        rstCode = 2;
                        break result;
                    }

                    LogUtil.i(TAG, "procStartShareAudioCmd() bean.ip is not shareAudioIp, execute occupy, "
                            + "call stopShareAudioCmd(" + shareAudioIp + ")");
                    manager.stopShareAudio2(shareAudioIp);
                }

                int channel;
                int pcmBit;
                int sampleRate;
                // Requests of 15 bytes or less get defaults: channel 0, rate 0 and format code 2;
                // the volume byte at 19 is read in both cases.
                if (cmdInfo.data_len > 15) {
                    channel = ByteUtil.byteToInt(cmdInfo.data, 13, 1);
                    pcmBit = ByteUtil.byteToInt(cmdInfo.data, 14, 1);
                    sampleRate = ByteUtil.byteToInt(cmdInfo.data, 15, 4);
                } else {
                    channel = 0;
                    sampleRate = 0;
                    pcmBit = 2;
                }

                int audioType;
                // The audio type is optional at byte 20 and defaults to 0.
                if (cmdInfo.data_len > 20) {
                    audioType = ByteUtil.byteToInt(cmdInfo.data, 20, 1);
                } else {
                    audioType = 0;
                }

                int audioVolume = ByteUtil.byteToInt(cmdInfo.data, 19, 1);
                LogUtil.d(TAG, "procStartShareAudioCmd(), recverShareAudioChannel=" + channel
                        + ", recverShareAudioPcmBit=" + pcmBit
                        + ", recverMicAudioSampleRate=" + sampleRate
                        + ", audioVolume=" + audioVolume
                        + ", recverShareAudioType=" + audioType);

                // sender sends bits per sample, the local parameters use format codes
                if (pcmBit == 8) {
                    // Example: 16 bits become code 2 and 8 bits code 3; any other value passes
                    // unchanged and then matches only a row holding that same value.
                    pcmBit = 3;
                } else if (pcmBit == 16) {
                    pcmBit = 2;
                }

                // Each supported row is {sample rate, format code, channel} and the request must
                // match one exactly. Example: rate 48000, 16 bits, channel 1 needs a row {48000,
                // 2, 1}.
                int[][] params = GlobalState.getSupportMicAudioParams();
                ArrayList<Integer> matched = new ArrayList<>();
                for (int i = 0; i < params.length; i++) {
                    if (params[i][0] == sampleRate && params[i][1] == pcmBit && params[i][2] == channel) {
                        matched.add(Integer.valueOf(i));
                    }
                }

                if (matched.size() == 0) {
                    rstCode = 3;
                } else {
                    // The owner is recorded before starting and cleared again if startShareAudio
                    // returns nonzero.
                    ShareConfig.set_shareAudioIp(cmdInfo.ip);
                    int callCode = shareCameraService.startShareAudio(channel, sampleRate, pcmBit, audioType);
                    if (callCode != 0) {
                        LogUtil.i(TAG, "procStartShareAudioCmd() callCode=" + callCode);
                        ShareConfig.set_shareAudioIp(null);
                        rstCode = 0;
                    } else {
                        ShareConfig.set_shareAudioSound(1);
                        manager.moduleApi.mainServiceApi.onLouderSpeakerImgStatus(1);
                        manager.moduleApi.mediaServiceApi.micAudioPlayerOpen(true, audioType);
                        // Volume byte 0 means full volume 100; otherwise the byte is volume + 1.
                        // Example: byte 51 sets volume 50.
                        manager.moduleApi.mediaServiceApi.setAudioVolume(cmdInfo.ip,
                                audioVolume == 0 ? 100 : audioVolume - 1);
                        GlobalState.audioState = 1;
                        rstCode = 1;
                    }
                }
            } else {
                rstCode = 0;
            }
        }

        // Callback 1003 only on success.
        if (rstCode == 1) {
            manager.moduleApi.mainServiceApi.onByomCallback(1003, cmdInfo.ip);
        }

        // Reply is 18 bytes: payload length 5, result at 11, 10021 in bytes 13-16 and the
        // share-audio version at 17.
        cmdInfo.data_len = 18;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 5);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, rstCode);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        ByteUtil.intToByte(cmdInfo.data, 13, 4, 10021);
        ByteUtil.intToByte(cmdInfo.data, 17, 1, GlobalState.shareAudioVersion);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procStartShareAudioCmd() exit, result=" + rstCode);

        manager.shareAudioLock.unlock();
    }

    /**
     * Stops shared audio if the requester owns it and always replies success (1) with no payload;
     * runs under shareAudioLock.
     */
    private static void handleStopShareAudio(ExtraTaskManager manager, CmdInfo cmdInfo) {
        manager.shareAudioLock.lock();

        LogUtil.i(TAG, "procStopShareAudioCmd() enter, bean=" + cmdInfo);
        if (cmdInfo.ip.equals(ShareConfig.get_shareAudioIp())) {
            manager.moduleApi.mainServiceApi.onByomCallback(1004, cmdInfo.ip);
            GlobalState.audioState = 0;
            if (shareCameraService != null) {
                LogUtil.d(TAG, "procStopShareAudioCmd() call stopShareAudio()");
                shareCameraService.closeShareAudio2();
            }
            ShareConfig.set_shareAudioSound(0);
            ShareConfig.set_shareAudioIp(null);
            manager.moduleApi.mainServiceApi.onLouderSpeakerImgStatus(0);
            manager.moduleApi.mediaServiceApi.micAudioPlayerOpen(false, 0);
        }

        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 0);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procStopShareAudioCmd() exit.");

        manager.shareAudioLock.unlock();
    }

    /**
     * Reports camera settings in a 25-byte reply with payload 12: result 1 when camera state is 1
     * and 0 otherwise, then 2-byte stored max width, max height and frame rate, and the service's
     * hue, contrast and brightness, each 0 when no service exists.
     */
    private static void handleUvcCameraQuery(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "sendUVCCameraQueryParamCmd() camera_preview_opened=" + GlobalState.cameraState);

        cmdInfo.data_len = 25;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 12);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, GlobalState.cameraState == 1 ? 1 : 0);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        ByteUtil.intToByte(cmdInfo.data, 13, 2, GlobalState.maxWidth);
        ByteUtil.intToByte(cmdInfo.data, 15, 2, GlobalState.maxHeight);
        ByteUtil.intToByte(cmdInfo.data, 17, 2, GlobalState.frameRate);
        ShareCameraService cameraService = shareCameraService;
        ByteUtil.intToByte(cmdInfo.data, 19, 2, cameraService != null ? cameraService.getHue() : 0);
        ByteUtil.intToByte(cmdInfo.data, 21, 2, cameraService != null ? cameraService.getContrast() : 0);
        ByteUtil.intToByte(cmdInfo.data, 23, 2, cameraService != null ? cameraService.getBrightness() : 0);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
    }

    /**
     * Stores requested camera settings and answers with the resulting values. All six 2-byte
     * fields (width 13, height 15, frame rate 17, hue 19, contrast 21, brightness 23) are stored
     * before checking whether the camera is open.
     */
    private static void handleUvcCameraSetting(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procUVCCameraSettingParamCmd() enter, camera_preview_opened="
                + GlobalState.cameraState + ", bean=" + cmdInfo);

        GlobalState.width = ByteUtil.byteToInt(cmdInfo.data, 13, 2);
        GlobalState.height = ByteUtil.byteToInt(cmdInfo.data, 15, 2);
        GlobalState.frameRate = ByteUtil.byteToInt(cmdInfo.data, 17, 2);
        GlobalState.hue = ByteUtil.byteToInt(cmdInfo.data, 19, 2);
        GlobalState.contrast = ByteUtil.byteToInt(cmdInfo.data, 21, 2);
        GlobalState.brightness = ByteUtil.byteToInt(cmdInfo.data, 23, 2);
        LogUtil.i(TAG, "parserUVCCameraSettingParamCmd() uvccamera_width=" + GlobalState.width
                + ", responseUvccameraHeight=" + GlobalState.height
                + ", uvccamera_frame=" + GlobalState.frameRate
                + ", uvccamera_hue=" + GlobalState.hue
                + ", uvccamera_contrast=" + GlobalState.contrast
                + ", uvccamera_brightness=" + GlobalState.brightness);

        int rstCode;
        // Hue, contrast and brightness are applied only with the camera open, and a 0 value leaves
        // that setting unchanged.
        if (GlobalState.cameraState == 1) {
            int hue = GlobalState.hue;
            if (hue != 0) {
                shareCameraService.setHue(hue);
            }
            int contrast = GlobalState.contrast;
            if (contrast != 0) {
                shareCameraService.setContrast(contrast);
            }
            int brightness = GlobalState.brightness;
            if (brightness != 0) {
                shareCameraService.setBrightness(brightness);
            }
            rstCode = 1;
        } else {
            rstCode = 0;
        }

        // Unless sharing is paused, the preview is stopped and started again whether or not the
        // camera state is 1.
        ShareCameraService cameraService = shareCameraService;
        if (ShareCameraService.sharePaused) {
            LogUtil.w("ShareCameraService", "changeCameraResolution() return by: (atLocalTestPreview)");
        } else if (cameraService != null) {
            cameraService.stopPreview2();
            cameraService.startPreview2();
        }

        LogUtil.i(TAG, "responseUVCCameraSettingParamCmd() camera_preview_opened=" + GlobalState.cameraState);
        cmdInfo.data_len = 25;
        // Unlike most replies here the whole header is rewritten: marker 255, zero, command id and
        // the request's cmdIndex.
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, cmdInfo.cmdIndex);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, rstCode);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        // The answer carries the stored maximum width and height, not the requested ones.
        ByteUtil.intToByte(cmdInfo.data, 13, 2, GlobalState.maxWidth);
        ByteUtil.intToByte(cmdInfo.data, 15, 2, GlobalState.maxHeight);
        ByteUtil.intToByte(cmdInfo.data, 17, 2, GlobalState.frameRate);
        ByteUtil.intToByte(cmdInfo.data, 19, 2, GlobalState.hue);
        ByteUtil.intToByte(cmdInfo.data, 21, 2, GlobalState.contrast);
        ByteUtil.intToByte(cmdInfo.data, 23, 2, GlobalState.brightness);
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procUVCCameraSettingParamCmd() enter.");
    }

    /**
     * Lists supported shared-audio parameter sets, 6 bytes each after a count byte at 13. With
     * none, the request buffer is sent back unchanged.
     */
    private static void handleShareAudioQuery(ExtraTaskManager manager, CmdInfo cmdInfo) {
        int[][] params = GlobalState.getSupportMicAudioParams();
        int length = params.length;
        LogUtil.i(TAG, "procUVCShareAudioQueryParamCmd() enter, length=" + length);
        if (length == 0) {
            manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                    cmdInfo.data, cmdInfo.data_len);
            LogUtil.w(TAG, "procUVCShareAudioQueryParamCmd() failure, length=0");
            return;
        }

        // 6 bytes per parameter set: sample rate (4), pcm bits (1), channel (1)
        cmdInfo.data_len = length * 6 + 13 + 1;
        // Example: 2 sets give data_len 2*6+14 = 26 and payload length 13, the count byte plus 12.
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        ByteUtil.intToByte(cmdInfo.data, 13, 1, length);
        for (int i = 0; i < length; i++) {
            // Rows with fewer than three values are skipped and their 6 bytes left unwritten.
            if (params[i] != null && params[i].length >= 3) {
                LogUtil.d(TAG, "procUVCShareAudioQueryParamCmd() i=" + i + ", param="
                        + Arrays.toString(params[i]));
                int offset = i * 6;
                ByteUtil.intToByte(cmdInfo.data, offset + 14, 4, params[i][0]);
                // Format codes go back to bit depths for the sender, the reverse of
                // handleStartShareAudio: 3 becomes 8 and 2 becomes 16. The change is written into
                // the row array returned by getSupportMicAudioParams.
                if (params[i][1] == 3) {
                    params[i][1] = 8;
                } else if (params[i][1] == 2) {
                    params[i][1] = 16;
                }
                ByteUtil.intToByte(cmdInfo.data, offset + 18, 1, params[i][1]);
                ByteUtil.intToByte(cmdInfo.data, offset + 19, 1, params[i][2]);
            }
        }
        manager.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
        LogUtil.i(TAG, "procUVCShareAudioQueryParamCmd() exit.");
    }

    /**
     * Starts mirroring from an OTM device onto a screen chosen for it, answering through
     * respondPlay, under otmPlayLock with an unlock before every return. New values are staged in
     * the screen's temp fields and copied into the real ones only once the play engine starts or
     * none is needed; failures either restore the temps from the running session or reset the
     * screen.
     */
    static void handleOtmPlay(ExtraTaskManager manager, CmdInfo cmdInfo, String otmId) {
        manager.otmPlayLock.lock();

        int callCode;
        int[] playCode = new int[1];
        int[] drTypeOut = new int[] {-1};
        // Width and height were recorded by screenPlayListener.onStartMirror.
        OtmDevice otmDevice = (OtmDevice) cmdInfo.obj;
        int senderWidth = otmDevice.width;
        int senderHeight = otmDevice.height;

        LogUtil.i(TAG, "procOtmPlayCmd() enter, ip=" + cmdInfo.ip + ", devType=" + 15 + ", playMode=" + 0
                + ", senderWidth=" + senderWidth + ", senderHeight=" + senderHeight);

        if (!manager.moduleApi.registServiceApi.isActivated()) {
            LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: RST0_UNACTIVATION!!!");
            manager.moduleApi.mainServiceApi.onToastCallback(1023, null);
            manager.respondPlay(cmdInfo, 101, true);
            manager.otmPlayLock.unlock();
            return;
        }

        LogUtil.i(TAG, "procOtmPlayCmd() to call checkLockedPlayPermit() senderClientId=" + 0);
        callCode = manager.moduleApi.ballServiceApi.checkLockedPlayPermit(cmdInfo.ip, 0);
        if (callCode != 0) {
            LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + callCode);
            manager.respondPlay(cmdInfo, 5, true);
            manager.otmPlayLock.unlock();
            return;
        }

        LogUtil.i(TAG, "procOtmPlayCmd() before call getScreenByConsumer() screen_count="
                + manager.moduleApi.wmServiceApi.getScreenCount());
        // The shared consumer is filled with ip and OTM id; a null screen means none is available
        // for it and the reply is 2.
        Screen screen = manager.moduleApi.wmServiceApi.getScreenByConsumer(
                manager.consumer.setOtmIp(cmdInfo.ip, otmId));
        LogUtil.i(TAG, "procOtmPlayCmd() after call getScreenByConsumer() screen_count="
                + manager.moduleApi.wmServiceApi.getScreenCount());
        if (null == screen) {
            LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: screen == null");
            manager.respondPlay(cmdInfo, 2, true);
            manager.otmPlayLock.unlock();
            return;
        }

        screen.setIpTemp(cmdInfo.ip);
        screen.setOtmIdTemp(otmId);
        screen.setAirplayIdTemp(-1);
        screen.setPlayModeTemp(0);
        screen.setDevTypeTemp(15);

        // The same sender already mirroring on this screen (src type 4, mode 0) is answered 1
        // without a status update and without restarting anything.
        if (cmdInfo.ip.equals(screen.getIp())
                && screen.getSrcType() == 4
                && screen.getPlayMode() == 0) {
            LogUtil.e(TAG, "procOtmPlayCmd() reconnect, "
                    + "cause by: but ip equals on PLAYMODE_MIRROR, oldIp=" + screen.getIp());
            manager.respondPlay(cmdInfo, 1, false);
            manager.otmPlayLock.unlock();
            return;
        }

        // While the user is stopping everything, new plays are refused; an idle screen (status 0)
        // is reset so the staged temps do not remain.
        if (ShareConfig.is_allStopingNowByUser()) {
            LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: is_allStopingNowByUser == true");

            if (screen.getStatus() == 0) {
                LogUtil.w(TAG, "procOtmPlayCmd() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                screen.reset();
            }
            manager.respondPlay(cmdInfo, 2, true);
            manager.otmPlayLock.unlock();
            return;
        }

        manager.moduleApi.extraServiceApi.onStartMirror();

        LogUtil.i(TAG, "procOtmPlayCmd() to call onScreenPlay()");

        int[] fullStatus = new int[2];
        screen.setSurfaceTemp(manager.moduleApi.mainServiceApi.onScreenPlay(cmdInfo.ip, 15, 0,
                "", fullStatus, playCode));

        // A refused play keeps an existing session: a playing screen (status 1) has its temps
        // copied back from the committed values, an idle one is reset.
        if (playCode[0] != 0) {
            if (screen.getStatus() == 1) {
                LogUtil.i(TAG, "procOtmPlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]="
                        + playCode[0] + ", to recovery ip=" + screen.getIp());

                screen.setIpTemp(screen.getIp());
                screen.setOtmIdTemp(screen.getOtmId());
                screen.setAirplayIdTemp(screen.getAirplayId());
                screen.setPlayModeTemp(screen.getPlayMode());
                screen.setDevTypeTemp(screen.getDevType());
                screen.setSurfaceTemp(screen.getSurface());
            } else {
                LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]="
                        + playCode[0] + ", to call screen.reset().");

                screen.reset();
            }
            manager.respondPlay(cmdInfo, 2, true);
            manager.otmPlayLock.unlock();
            return;
        }

        int drType;
        boolean switchWindow;
        // New-play branch when the screen is not playing and either belongs to another OTM id or
        // already to this ip; otherwise (screen playing, or same OTM id from another ip) the
        // screen is taken over from its current sender.
        if (screen.getStatus() != 1
                && (!otmId.equals(screen.getOtmId()) || cmdInfo.ip.equals(screen.getIp()))) {
            // -1 as previous type asks PlayConfig for a type with nothing to carry over;
            // drTypeOut[0] comes back as a second output.
            drType = PlayConfig.getAndroidDrType(-1, drTypeOut);
            if (drType != 2 && drTypeOut[0] == 0) {
                LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_NEWPLAY, called getAndroidDrType() drType=" + drType);
            }
            switchWindow = false;
        } else {
            int drTyped = screen.getDrType();
            // The screen's previous type drTyped is passed in, and drTypeOut[0] comes back as a
            // second output that feeds the release test below.
            drType = PlayConfig.getAndroidDrType(drTyped, drTypeOut);
            if (drType != 2 && drTypeOut[0] == 0) {
                LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_PLAYED, called getAndroidDrType() drType=" + drType);
            }

            // && binds tighter than ||, so the old type is released when (drTypeOut[0] is -1 and
            // drTyped is 0) or whenever drTyped is 1.
            if (drTypeOut[0] == -1 && drTyped == 0 || drTyped == 1) {
                LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped="
                        + drTyped + ", drType=" + drType + ", reusingArr=" + Arrays.toString(drTypeOut));
                PlayConfig.releaseDrType(drTyped);
            }

            if (drTyped != -1) {
                // The previous player is stopped by kind: 1 through ijkServiceApi, 0 through
                // stopPlayEngine.
                if (screen.getMediaPlayer() == 1L) {
                    LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped="
                            + drTyped);
                    manager.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen.getIp());
                } else if (screen.getMediaPlayer() == 0L) {
                    LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped="
                            + drTyped);
                    manager.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                }
            }

            screen.setMediaPlayer(-1L);
            if (!cmdInfo.ip.equals(screen.getIp())) {
                LogUtil.i(TAG, "procOtmPlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp="
                        + screen.getIp() + ", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW");
                // The previous sender of a taken-over screen is told to stop with stop type 1.
                CommApiProc.checkAndNotifySenderStop(manager.moduleApi, screen.getIp(), 1);
            }
            switchWindow = true;
        }

        screen.setDrType(drType);
        // drType picks the engine modes: 0 gives decoder "0" and render "0", 1 gives "0" and "1",
        // 2 gives "1" and "1".
        String renderMode = "1";
        String decoderMode;
        if (drType == 2) {
            decoderMode = "1";
        } else {
            decoderMode = "0";
        }
        if (drType == 0) {
            renderMode = "0";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("procOtmPlayCmd() INFO: isPrior=");
        stringBuilder.append(switchWindow);
        stringBuilder.append(", screen.getDrType()=");
        stringBuilder.append(screen.getDrType());
        stringBuilder.append(", decoderType=");
        stringBuilder.append(0);
        stringBuilder.append(", decoderMode=");
        stringBuilder.append(decoderMode);
        stringBuilder.append(", renderMode=");
        stringBuilder.append(renderMode);
        stringBuilder.append(", reusingArr=");
        stringBuilder.append(Arrays.toString(drTypeOut));
        LogUtil.i(TAG, stringBuilder.toString());

        // Sized to all ParamType values, of which only the first six are set here; the rest stay
        // null.
        String[] params = new String[MediaServiceApi.ParamType.values().length];
        params[0] = cmdInfo.ip;
        params[1] = "0";
        params[2] = decoderMode;
        params[3] = renderMode;
        params[4] = senderWidth + "";
        params[5] = senderHeight + "";
        // With drType -1 no engine starts and callCode keeps the 0 it got from
        // checkLockedPlayPermit, so the play is still committed.
        if (drType != -1) {
            LogUtil.i(TAG, "procOtmPlayCmd() to call startPlayEngine(), playMode=" + 0 + ", params="
                    + Arrays.toString(params));
            callCode = manager.moduleApi.mediaServiceApi.startPlayEngine(screen.getScreenId(), params, 0);
            if (callCode == 0) {
                screen.setMediaPlayer(0L);
            }

            // Volume is set to 100 whenever an engine start was attempted, even if it failed.
            manager.moduleApi.mediaServiceApi.setAudioVolume(screen.getIpTemp(), 100);
        }
        // Commit: the staged values become the screen's real state, and source type and surface
        // are copied from their temps.
        if (callCode == 0) {
            screen.setStatus(1);
            screen.setIp(cmdInfo.ip);
            screen.setOtmId(otmId);
            screen.setAirplayId(-1);
            screen.setDevType(15);
            screen.setPlayMode(0);
            screen.setSrcType(screen.getSrcTypeTemp());
            screen.setSurface(screen.getSurfaceTemp());
            screen.setUrlTitle("");
            screen.setUrlArtist("");
            screen.setUrlAlbum("");
            screen.setWzEncoder(0);
            screen.setDeviceId(otmDevice.otmId);

            manager.respondPlay(cmdInfo, 1, true);
            LogUtil.i(TAG, "procOtmPlayCmd() exit.");
        } else {
            // Failure cleanup stops whichever player was recorded, resets the screen and releases
            // drType 0 or 1 before answering 2.
            if (screen.getMediaPlayer() == 1L) {
                LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: "
                        + "call onStartUrlPlaybackForIjk() failure, callCode = " + callCode
                        + ", to call onStopUrlPlaybackForIjk() & screen.reset()");

                manager.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(cmdInfo.ip);
            } else if (screen.getMediaPlayer() == 0L) {
                LogUtil.e(TAG, "procOtmPlayCmd() failed, cause by: "
                        + "call startPlayEngine() failure, callCode = " + callCode
                        + ", to call stopPlayEngine() & screen.reset()");

                manager.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
            }

            screen.reset();
            if (drType == 0 || drType == 1) {
                LogUtil.i(TAG, "procOtmPlayCmd() to call releaseDrType() by drType=" + drType);
                PlayConfig.releaseDrType(drType);
            }

            manager.respondPlay(cmdInfo, 2, true);
        }

        manager.otmPlayLock.unlock();
    }

    /**
     * Stops an OTM session on the screen showing cmdInfo.ip under otmStopLock; screens of other
     * source types are left alone. stopType 0 tears down and refreshes the UI; 1 skips teardown,
     * stops the device and refreshes quietly; 2 tears down, stops the device and refreshes
     * quietly; 3 skips teardown and onScreenStop and only stops the device; 4 and 5 do everything
     * with a UI refresh.
     */
    private void handleOtmStop(CmdInfo cmdInfo, int stopType) {
        otmStopLock.lock();

        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(cmdInfo.ip);

        LogUtil.i(TAG, "procOtmStopCmd() enter, stopType=" + stopType + ", bean=" + cmdInfo.toString());

        if (null == screen) {
            LogUtil.w(TAG, "procOtmStopCmd() failure, because: (screen == null)");
        } else if (screen.getSrcType() == 4) {
            boolean refreshUi = true;
            // Stop types 1 and 3 keep the player and the screen state.
            if (stopType != 3 && stopType != 1) {
                if (screen.getDrType() != -1) {
                    if (screen.getMediaPlayer() == 1L) {
                        LogUtil.i(TAG, "procOtmStopCmd() to call onStopUrlPlaybackForIjk() "
                                + "by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=" + stopType);
                        this.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(cmdInfo.ip);
                    } else if (screen.getMediaPlayer() == 0L) {
                        LogUtil.i(TAG, "procOtmStopCmd() to call stopPlayEngine() by (getMediaPlayer() "
                                + "== CommConst.MEDIAPLAYER_FTMEDIA), stopType=" + stopType);
                        this.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                    }
                }

                // Only drType 0 or 1 is released, the same rule handleOtmPlay follows.
                int drType = screen.getDrType();
                if (drType == 0 || drType == 1) {
                    LogUtil.i(TAG, "procOtmStopCmd() to call releaseDrType() by drTyped=" + drType);
                    PlayConfig.releaseDrType(drType);
                }

                LogUtil.i(TAG, "procOtmStopCmd() to call screen.reset()");
                screen.reset();
            }

            LogUtil.i(TAG, "procOtmStopCmd() "
                    + "to call refreshFloatSmallballUi(BALL_ACTION_MIN) "
                    + "& updateDeviceInfo(PLAYSTATUS_STOPED)");
            this.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            this.moduleApi.ballServiceApi.updateDeviceInfo(cmdInfo.ip, 0);

            // Every nonzero stop type tells the OTM device to stop unless the shutdown flag is 1;
            // cmdInfo.obj must then hold the OtmDevice.
            if (stopType != 0) {
                if (GlobalState.shutdown_flag == 1) {
                    LogUtil.w(TAG, "responseStopCmd() return by: (ExtraConfig.shutdown_flag == 1)");
                } else {
                    OtmDevice otmDevice = (OtmDevice) cmdInfo.obj;
                    LogUtil.i(TAG, "responseStopCmd() call OTMHelper.getInstance().stopScreenPlay(), id="
                            + otmDevice.otmId);
                    OTMHelper.getInstance().stopScreenPlay(otmDevice.otmId);
                }
            }

            if (stopType != 3) {
                if (stopType == 1 || stopType == 2) {
                    refreshUi = false;
                }
                LogUtil.i(TAG, "procOtmStopCmd() to call onScreenStop() refreshUi=" + refreshUi);

                this.moduleApi.mainServiceApi.onScreenStop(cmdInfo.ip, refreshUi);
                // Closing the last screen ends mirror mode.
                if (this.moduleApi.wmServiceApi.getScreenCount() == 0) {
                    this.moduleApi.extraServiceApi.onStopMirror();
                }
            }

            LogUtil.i(TAG, "procOtmStopCmd() exit.");
        } else {
            LogUtil.w(TAG, "procOtmStopCmd() failure, because: "
                    + "(screen.getSrcTyped() != CommConst.SRCTYPE_CAST), screen.getSrcTyped()="
                    + screen.getSrcType());
        }

        otmStopLock.unlock();
    }

    /**
     * Answers an OTM play without any protocol reply: the OTM device is told to start on result 1
     * and to stop otherwise, and updateStatus passes the result to onProcessingStatus.
     */
    private void respondPlay(CmdInfo cmdInfo, int rstCode, boolean updateStatus) {
        OtmDevice otmDevice = (OtmDevice) cmdInfo.obj;
        if (null != otmDevice) {
            if (rstCode != 1) {
                LogUtil.w(TAG, "responsePlayCmd() call OTMHelper.getInstance().stopScreenPlay(), id="
                        + otmDevice.otmId);

                OTMHelper.getInstance().stopScreenPlay(otmDevice.otmId);
            } else {
                LogUtil.i(TAG, "responsePlayCmd() call OTMHelper.getInstance().startScreenPlay(), id="
                        + otmDevice.otmId);

                OTMHelper.getInstance().startScreenPlay(otmDevice.otmId);
            }
        }

        if (updateStatus) {
            CommApiProc.onProcessingStatus(this.moduleApi, cmdInfo.ip, rstCode);
        }
    }

    /**
     * Shows a photo the sender serves over HTTP. Layout matches handlePlayDocument: port at 14-17,
     * name length at 338-341, name from 18; the name is URL-encoded with strToUrl and appended
     * after the sender ip and port. Reply 1 when the photo activity confirmed within 3 s, 2
     * otherwise or for a bad length.
     */
    private static void handlePlayCameraPhoto(ExtraTaskManager manager, CmdInfo cmdInfo) {
        int port = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        int length = ByteUtil.byteToInt(cmdInfo.data, 338, 4);
        if (!isFieldInRange(cmdInfo, 18, length)) {
            LogUtil.w(TAG, "procPlayCamerPhotoCmd() failure, because: invalid length=" + length
                    + ", dataLen=" + cmdInfo.data_len);
            manager.respondBasic(cmdInfo, 2, true);
            return;
        }
        String name = ByteUtil.strToUrl(ByteUtil.byteToStr(cmdInfo.data, 18, length), "UTF-8");
        String photo_url = "http://" + cmdInfo.ip + ":" + port + "/" + name;

        LogUtil.i(TAG, "procPlayCamerPhotoCmd() enter, call startCameraPhotoActivity()");

        int callCode = startCameraPhotoActivity(photo_url, cmdInfo.ip);

        LogUtil.i(TAG, "startCameraPhotoActivity() exit, rstCode=" + callCode);

        if (callCode == 0) {
            // A different sender holding a playing slot is stopped; with no slot in use the ip is
            // null and stopCameraPlay2 returns at its empty check.
            String oldCameraPlayingIp = manager.findPlayingCameraIp();
            if (!cmdInfo.ip.equals(oldCameraPlayingIp)) {
                LogUtil.i(TAG, "procPlayCamerPhotoCmd() call stopCameraPlay(), pre_played_camera_ip="
                        + oldCameraPlayingIp);
                manager.stopCameraPlay2(oldCameraPlayingIp);
            }

            // The photo slot (lastError) now holds this sender and the stream slot is cleared.
            GlobalState.pendingAddress = "";
            GlobalState.lastError = cmdInfo.ip;

            manager.moduleApi.ballServiceApi.switchLockDevice(cmdInfo.ip, true);
            manager.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            manager.moduleApi.ballServiceApi.updateDeviceInfo(cmdInfo.ip, 1);

            LogUtil.i(TAG, "procPlayCamerPhotoCmd() ok, updateDeviceInfo(PLAYSTATUS_PLAYED), "
                    + "cmdInfo.ip=" + cmdInfo.ip);
        }

        int uiCode = (callCode == 0) ? 1 : 2;
        manager.respondBasic(cmdInfo, uiCode, true);

        LogUtil.i(TAG, "procPlayCamerPhotoCmd() exit, callCode=" + callCode);
    }

    /**
     * Same start-and-wait handshake as the camera play in handleCameraSwitch: returns 0 when the
     * activity changed the state within 3 s, 1 on timeout and 2 if interrupted.
     */
    private static int startCameraPhotoActivity(String url, String ip) {
        int rstCode = 0;

        LogUtil.i(TAG, "startCameraPhotoActivity() enter, ip=" + ip + ", remoteUrl=" + url);

        synchronized (StateHolder.getInstance()) {
            StateHolder.getInstance().setState(0);

            Intent intent = new Intent(CtxUtil.getContext(), CameraPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("photo_url", url);
            intent.putExtra("photo_ip", ip);
            CtxUtil.getContext().startActivity(intent);
            try {
                if (StateHolder.getInstance().state == 0) {
                    StateHolder.getInstance().wait(3000L);
                    if (StateHolder.getInstance().state == 0) {
                        LogUtil.w(TAG, "startCameraPhotoActivity() call "
                                + "StateHolder.getInstance().wait(3000) timeout.");
                        rstCode = 1;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtil.w(TAG, "startCameraPhotoActivity() failure, cause by: exception=" + e.toString());
                rstCode = 2;
            }
        }

        return rstCode;
    }

    /**
     * Starts remote control of this screen for a sender and on success replies through
     * respondStartMirrorControl. Refusals reply without status updates: 2 for auth, the cast flag,
     * a missing service or no new-map support, 21 when the device state forbids control, 8 when no
     * capacity is left.
     */
    private static void handleStartMirrorControl(ExtraTaskManager manager, CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procStartMirrorControlCmd() enter. bean.port=" + cmdInfo.port);

        int device_support_play_auth = ShareConfig.getSender_support_play_auth(cmdInfo.ip);
        int supportPlayAuth = PersistUtil.get("support_play_auth", 0).intValue();
        LogUtil.i(TAG, "procStartMirrorControlCmd() sender_support_play_auth="
                + device_support_play_auth
                + "; support_play_auth="
                + supportPlayAuth);
        // Same authorisation rule as handlePlayDocument.
        if (device_support_play_auth == 0 && 1 == supportPlayAuth) {
            manager.moduleApi.mainServiceApi.onToastCallback(1007, null);
            manager.respondBasic(cmdInfo, 2, false);
            return;
        }

        boolean miracast_suspend = manager.getPersistBoolean(SpKey.PERSIST_MIRACAST_CAST);
        LogUtil.i(TAG, "procStartMirrorControlCmd miracastCast() = " + miracast_suspend);
        if (miracast_suspend) {
            LogUtil.i(TAG, "procStartMirrorControlCmd() "
                    + "failed, cause by: miracast casting ");
            manager.moduleApi.mainServiceApi.onToastCallback(1027, null);
            manager.respondBasic(cmdInfo, 2, false);
            return;
        }

        long start = SystemClock.uptimeMillis();
        // Waits up to 5 s, polling every 200 ms, for the mirror control service to appear; an
        // interrupt is only logged and polling goes on.
        while (mirrorControlService == null
                && SystemClock.uptimeMillis() - start < 5000L) {
            LogUtil.w(TAG, "procStartMirrorControlCmd() "
                    + "on (mirrorControlService == null), while 5s timeout");

            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mirrorControlService == null) {
            LogUtil.e(TAG, "procStartMirrorControlCmd() "
                    + "failed, cause by: mirrorControlService=null");
            manager.respondBasic(cmdInfo, 2, false);
            return;
        }

        // Senders whose get_sender_support_newzk_map value is 0 are refused with toast 1020.
        if (0 == ShareConfig.get_sender_support_newzk_map(cmdInfo.ip)) {
            LogUtil.e(TAG, "procStartMirrorControlCmd() "
                    + "failed, cause by: get_sender_support_newzk_map==0");

            manager.respondBasic(cmdInfo, 2, false);
            manager.moduleApi.mainServiceApi.onToastCallback(1020, null);
            return;
        }

        // isATV 0: a type-21 device is refused only when paperless_on_state is 0 (unset -1
        // passes), any other device when its look state is 2. isATV 1: refused while
        // getHWCastIsPlaying is true. Other values skip both checks.
        if (BuiltConfig.i("isATV") == 0) {
            PapaDevice playingDev = manager.moduleApi.ballServiceApi.getPapaDeviceByIp(cmdInfo.ip);
            boolean disabled = playingDev != null
                    && playingDev.getZk_look_state() == 2;
            int paperless_on_state = PersistUtil.getPersistVal("persist.sys.paperless_on_state", -1).intValue();
            LogUtil.d(TAG, "procStartMirrorControlCmd() onState="
                    + paperless_on_state
                    + ", disabled=" + disabled);
            if (playingDev != null
                    && playingDev.getPlayDeviceType() == 21) {
                if (paperless_on_state == 0) {
                    LogUtil.e(TAG, "procStartMirrorControlCmd() "
                            + "failed, cause by: PERSIST_PAPERLESS_ON_STATE == 0");
                    manager.respondBasic(cmdInfo, 21, false);
                    return;
                }
            } else if (disabled) {
                LogUtil.e(TAG, "procStartMirrorControlCmd() "
                        + "failed, cause by: MIRCTL_STATE_DISABLE");
                manager.respondBasic(cmdInfo, 21, false);
                return;
            }
        } else if (BuiltConfig.i("isATV") == 1) {
            boolean disabled = ShareConfig.getHWCastIsPlaying();
            LogUtil.i(TAG, "procStartMirrorControlCmd() disabled = " + disabled);
            if (disabled) {
                LogUtil.e(TAG, "procStartMirrorControlCmd() "
                        + "failed, cause by: MIRCTL_STATE_DISABLE");
                manager.respondBasic(cmdInfo, 21, false);
                return;
            }
        }

        // A sender already in the mark-clean list gets onStatus before the capacity check.
        if (manager.isMirrorControlling(cmdInfo.ip)) {
            mirrorControlService.screenshotHelper.onStatus(cmdInfo.ip);
        }

        if (!mirrorControlService.screenshotHelper.hasSpareCapacity()) {
            LogUtil.e(TAG, "procStartMirrorControlCmd() "
                    + "failed, cause by: RST8_MIRROR_CONTROL_MAX, canCreateThread=false");
            manager.respondBasic(cmdInfo, 8, false);
            return;
        }

        LogUtil.i(TAG, "procStartMirrorControlCmd() becall setMarkWidthAndColor(3, Color.RED).");
        // The pen resets to width 3 and red on every start.
        mirrorControlService.setPenStyle(3, Color.RED);

        byte format = 0;
        // The format byte is optional at offset 13 and used only when screenshotType is nonzero;
        // otherwise 0 is applied and reported.
        if (cmdInfo.data_len > 13) {
            format = cmdInfo.data[13];
        }

        byte support_format = 0;
        if (0 != BuiltConfig.i("screenshotType")) {
            support_format = format;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("procStartMirrorControlCmd() mirrorControlService.startThread() ");
        stringBuilder.append("bean.ip=");
        stringBuilder.append(cmdInfo.ip);
        stringBuilder.append(", format=");
        stringBuilder.append(format);
        stringBuilder.append(", support_format=");
        stringBuilder.append(support_format);
        LogUtil.i(TAG, stringBuilder.toString());

        ScreenshotTcpManager.getInstance().refreshClient(cmdInfo.ip);

        if (mirrorControlService.screenshotHelper != null) {
            mirrorControlService.screenshotHelper.applyResolution(cmdInfo.ip, support_format);
        }

        manager.respondStartMirrorControl(cmdInfo, support_format);

        // Look state 1 is set only for senders with new-map support 1; handleStopMirrorControl
        // resets it to 0.
        if (1 == ShareConfig.get_sender_support_newzk_map(cmdInfo.ip)) {
            manager.moduleApi.ballServiceApi.switchLookState(cmdInfo.ip, 1);
        }

        manager.moduleApi.mainServiceApi.onCommonNotify(ServerConst.COMMON_NOTIFY_ID_START_MIRROR_CONTROL, null);
        LogUtil.i(TAG, "procStartMirrorControlCmd() exit.");
    }

    /**
     * Ends remote control: the mark panel is cleared, a sender in the list gets onStatus, and
     * every ip in the mark-clean list, not only this one, is sent a mark-clean command. No reply
     * is built here; stopServerScreen2 sends its own command after calling this.
     */
    private void handleStopMirrorControl(CmdInfo cmdInfo) {
        LogUtil.i(TAG, "procStopMirrorControlCmd() enter, bean.ip=" + cmdInfo.ip);

        if (mirrorControlService != null) {
            LogUtil.i(TAG, "procStopMirrorControlCmd() call cleanMark() & stopThread()");
            mirrorControlService.cleanPanelOnTouch();
            if (isMirrorControlling(cmdInfo.ip)) {
                mirrorControlService.screenshotHelper.onStatus(cmdInfo.ip);
            }

            for (String clearIp : (ArrayList<String>) mirrorControlService.getMarkCleanList()) {
                sendMarkClean(clearIp);
            }
        }

        // Look state returns to 0 only if it is still 1.
        if (1 == ShareConfig.get_sender_support_newzk_map(cmdInfo.ip)) {
            PapaDevice devicePapa = moduleApi.ballServiceApi.getPapaDeviceByIp(cmdInfo.ip);
            if (devicePapa != null && devicePapa.getZk_look_state() == 1) {
                moduleApi.ballServiceApi.switchLookState(cmdInfo.ip, 0);
            }
        }

        moduleApi.mainServiceApi.onCommonNotify(ServerConst.COMMON_NOTIFY_ID_STOP_MIRROR_CONTROL, null);
        LogUtil.i(TAG, "procStopMirrorControlCmd() exit.");
    }

    /**
     * True when a field of length bytes at offset lies within both the received length and the
     * buffer. Testing length <= limit - offset avoids computing offset + length, which could
     * overflow. Example: data_len 50, offset 18, length 40 gives 40 > 32, so false; a length that
     * reads as negative is rejected too.
     */
    private static boolean isFieldInRange(CmdInfo cmdInfo, int offset, int length) {
        int limit = Math.min(cmdInfo.data_len, cmdInfo.data.length);
        return length >= 0 && offset <= limit && length <= limit - offset;
    }

    /**
     * Types text from the sender into the input method; a bad length or empty text does nothing,
     * and no reply is sent.
     */
    private static void handleRemoteInputContent(ExtraTaskManager manager, CmdInfo cmdInfo) {
        int length = ByteUtil.byteToInt(cmdInfo.data, 14, 4);
        if (!isFieldInRange(cmdInfo, 18, length)) {
            LogUtil.w(TAG, "procRemoteInputContentCmd() failure, because: invalid length=" + length
                    + ", dataLen=" + cmdInfo.data_len);
            return;
        }
        String input_content = ByteUtil.byteToStr(cmdInfo.data, 18, length);
        LogUtil.i(TAG, "procRemoteInputContentCmd() "
                + "enter, input_content=" + input_content);

        if (!TextUtils.isEmpty(input_content)) {
            TouchInjector.sendContextToInputMethod(input_content);
        }

        LogUtil.i(TAG, "procRemoteInputContentCmd() exit.");
    }

    /**
     * Runs each queued command on the single cmdQueueThread, so a slow handler, such as the 500 ms
     * pause in handleStartUvcCamera, holds up every command queued behind it.
     */
    private QueueTakeInterface<CmdInfo> queueTaker = new QueueTakeInterface<CmdInfo>() {
        @Override
        public void take(CmdInfo cmdInfo) {
            int cmdId = cmdInfo.cmdId;
            switch (cmdId) {
                case 19:
                    handlePlayDocument(ExtraTaskManager.this, cmdInfo);
                    break;
                case 36:
                    handleSnapshot(ExtraTaskManager.this, cmdInfo);
                    break;
                case 37:
                    handleGetAppsInfo(ExtraTaskManager.this, cmdInfo);
                    break;
                case 38:
                    handleLaunchApp(ExtraTaskManager.this, cmdInfo);
                    break;
                case 39:
                    handleRemoteControlAsk(cmdInfo);
                    break;
                case 195:
                    handleRemoteControlEvent(ExtraTaskManager.this, cmdInfo);
                    break;
                case 196:
                    handleRemoteTouchEvent(ExtraTaskManager.this, cmdInfo);
                    break;
                case 197:
                    handleRemoteInputContent(ExtraTaskManager.this, cmdInfo);
                    break;
                case 310:
                    handleStartUvcCamera(ExtraTaskManager.this, cmdInfo);
                    break;
                case 311:
                    handleStopUvcCamera(ExtraTaskManager.this, cmdInfo);
                    break;
                case 312:
                    handleUvcCameraQuery(ExtraTaskManager.this, cmdInfo);
                    break;
                case 313:
                    handleUvcCameraSetting(ExtraTaskManager.this, cmdInfo);
                    break;
                case 320:
                    handleStartShareAudio(ExtraTaskManager.this, cmdInfo);
                    break;
                case 321:
                    handleStopShareAudio(ExtraTaskManager.this, cmdInfo);
                    break;
                case 322:
                    handleShareAudioQuery(ExtraTaskManager.this, cmdInfo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends a start-mirror-control answer to a sender that did not ask, only for senders with
     * new-map support. The CmdInfo comes from the pool and is freed right after sendAsync.
     */
    public void notifyMirrorCtrlInfo2(String ip) {
        int port = getCmdPort(ip);
        int zkui = ShareConfig.get_sender_support_newzk_map(ip);
        LogUtil.v(TAG, "notifyMirrorCtrlInfo() enter, ip=" + ip + ", port=" + port + ", zkui=" + zkui);

        String message;
        if (zkui == 0) {
            message = "notifyMirrorCtrlInfo() return by (zkui == 0)";
        } else {
            // Unknown devices (port -1) are sent from bind port 7889 and known ones from 6889; the
            // other senders below follow the same rule.
            int bindPort = port == -1 ? 7889 : 6889;

            CmdInfo cmdInfo = this.cmdInfoPool.allocateObj();
            if (cmdInfo == null) {
                return;
            }

            cmdInfo.ip = ip;
            cmdInfo.cmdId = 8;
            cmdInfo.bind_port = bindPort;
            cmdInfo.port = port;

            // Only command id and index 1 are written here; respondStartMirrorControl fills bytes
            // 7 onward.
            ByteUtil.intToByte(cmdInfo.data, 3, 2, 8);
            ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);

            respondStartMirrorControl(cmdInfo, 0);
            this.cmdInfoPool.freeObj(cmdInfo);
            message = "notifyMirrorCtrlInfo() exit, ip=" + ip + ", port=" + port + ", zkui=" + zkui;
        }
        LogUtil.v(TAG, message);
    }

    /**
     * Sends a bare command 8 to the sender: index 2, result byte 2, no payload.
     */
    public void pullServerScreen2(String ip) {
        int port = getCmdPort(ip);
        LogUtil.i(TAG, "pullServerScreen() ip=" + ip + ", port=" + port);

        int bindPort = port == -1 ? 7889 : 6889;

        CmdInfo cmdInfo = this.cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 8;
        cmdInfo.bind_port = bindPort;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x02);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 0x02);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port,
                cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        this.cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Sends command 195 to the sender with index 1, result byte 2 and no payload.
     */
    public void sendMarkClean(String ip) {
        LogUtil.i(TAG, "sendMarkCleanCmd() ip=" + ip);

        int port = getCmdPort(ip);
        int bindPort = port == -1 ? 7889 : 6889;

        CmdInfo cmdInfo = this.cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 195;
        cmdInfo.bind_port = bindPort;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 0x02);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port,
                cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        this.cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Stops the OTM session from an ip. The first OtmDevice with that ip is removed from
     * otmDevices; with none, a new OtmDevice with empty id and name is made if a screen still
     * shows that ip, else nothing happens. Stop types 4 and 5 go through receiveBus as command
     * 1005 with stopType stored on the device for procTaskApi; other types call handleOtmStop
     * directly on the calling thread.
     */
    public void notifySenderStop6(String ip, int stopType) {
        LogUtil.i(TAG, "notifySenderStop() enter, ip=" + ip + ", stopType=" + stopType);

        OtmDevice itemDevice = null;
        for (OtmDevice device : otmDevices.values()) {
            if (ip.equals(device.ip)) {
                itemDevice = device;
                LogUtil.d(TAG, "notifySenderStop() call otmMap.remove(), ip=" + ip + ", item.id=" + device.otmId);

                otmDevices.remove(device.otmId);

                break;
            }
        }

        if (null == itemDevice) {
            if (moduleApi.wmServiceApi.getScreenByIp(ip) == null) {
                LogUtil.i(TAG, "notifySenderStop() failure, (otmDevice == null).");
                return;
            }
            itemDevice = new OtmDevice("", ip, "");
            LogUtil.i(TAG, "notifySenderStop(), (getScreenByIp(ip) != null).");
        }

        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 1005;
        cmdInfo.bind_port = 0x00;
        cmdInfo.port = 0x00;
        cmdInfo.data_len = 13;
        cmdInfo.obj = itemDevice;
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);
        if (stopType != 4 && stopType != 5) {
            LogUtil.i(TAG, "notifySenderStop() call procOtmStopCmd() by stopType=" + stopType);

            handleOtmStop(cmdInfo, stopType);
        } else {
            LogUtil.i(TAG, "notifySenderStop() call receiveBus() to execute stop command by stopType=" + stopType);

            itemDevice.stopType = stopType;
            moduleApi.procServiceApi.receiveBus(cmdInfo.cmdId, cmdInfo.bind_port,
                    ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len, this.procTaskApi, itemDevice);
        }

        this.cmdInfoPool.freeObj(cmdInfo);
        LogUtil.i(TAG, "notifySenderStop() exit.");
    }

    /**
     * Stops whatever a sender shows in the camera slots and tells it so. The stream slot
     * (pendingAddress) is checked first and answered with command 198, the photo slot (lastError)
     * with 201; an ip in neither slot only logs, and an empty or null ip returns at once.
     */
    public void stopCameraPlay2(String ip) {
        if (TextUtils.isEmpty(ip)) {
            LogUtil.w(TAG, "stopCameraPlay() failure, ip=" + ip);
            return;
        }

        int cmdId;
        if (ip.equals(GlobalState.pendingAddress)) {
            GlobalState.pendingAddress = "";
            cmdId = 198;
            LogUtil.i(TAG, "stopCameraPlay() ip=" + ip
                    + ", cmdId=CMD_CAMERA_SWITCH_ID");

            // The close message goes out only while recordingActive is set, the photo message only
            // while audioEnabled is set.
            if (GlobalState.recordingActive) {
                Message msg = Message.obtain();
                msg.what = 1129;
                msg.obj = ip;
                GlobalState.broadcastMessage(msg);
            }
        } else if (ip.equals(GlobalState.lastError)) {
            GlobalState.lastError = "";
            cmdId = 201;
            LogUtil.i(TAG, "stopCameraPlay() ip=" + ip
                    + ", cmdId=CMD_STOP_CAMERA_PHOTO_ID");

            if (GlobalState.audioEnabled) {
                Message msg = Message.obtain();
                msg.what = 1019;
                msg.obj = ip;
                GlobalState.broadcastMessage(msg);
            }
        } else {
            LogUtil.w(TAG, "stopCameraPlay() failure, "
                    + "cur_play_camera_ip=" + GlobalState.pendingAddress
                    + ", cur_play_camera_photo_ip=" + GlobalState.lastError);
            return;
        }

        LogUtil.i(TAG, "stopCameraPlay() to call refreshFloatSmallballUi(BALL_ACTION_MIN) "
                + "& updateDeviceInfo(PLAYSTATUS_STOPED)");

        this.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
        this.moduleApi.ballServiceApi.updateDeviceInfo(ip, 0);

        // The command is 13 bytes with index 1 and result byte 2.
        int port = getCmdPort(ip);
        int bindPort = port == -1 ? 7889 : 6889;

        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = cmdId;
        cmdInfo.bind_port = bindPort;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 0x02);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port,
                cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        this.cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Ends remote control for a sender from this side: handleStopMirrorControl runs locally first,
     * then command 9 (index 1, result 2) is sent to the sender.
     */
    public void stopServerScreen2(String ip) {
        int port = getCmdPort(ip);
        LogUtil.i(TAG, "stopServerScreen() ip=" + ip + ", port=" + port);

        int bindPort = port == -1 ? 7889 : 6889;

        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 9;
        cmdInfo.bind_port = bindPort;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 0x02);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        LogUtil.i(TAG, "stopServerScreen() call procStopMirrorControlCmd() bean.ip=" + cmdInfo.ip);
        handleStopMirrorControl(cmdInfo);

        moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip,
                cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Stops the camera preview from this side whichever sender owns it, then sends command 311
     * (result 1) to ip and raises callback 1002. The preview is stopped when it is running or
     * byomCallbackState is 1. Runs under uvcCameraLock, which is also released when no pooled
     * CmdInfo is free.
     */
    public void stopUVCCamera(String ip) {
        if (ip == null) {
            LogUtil.w(TAG, "stopUVCCameraCmd() failure, because: (ip == null)");
            return;
        }

        uvcCameraLock.lock();

        LogUtil.i(TAG, "stopUVCCameraCmd() enter, ip=" + ip);

        GlobalState.setCameraState(0, null);

        ShareCameraService cameraService = shareCameraService;
        if (cameraService != null
                && (cameraService.isCameraPreviewed() || shareCameraService.byomCallbackState == 1)) {
            LogUtil.d(TAG, "stopUVCCameraCmd() call stopPreview()");
            shareCameraService.stopPreview2();
        }
        GlobalState.cameraIp = null;

        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            uvcCameraLock.unlock();
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 311;
        // Bind port 7889 and port -1 are fixed here, the same pair the other senders use for an
        // unknown device.
        cmdInfo.bind_port = 7889;
        cmdInfo.port = -1;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);

        cmdInfoPool.freeObj(cmdInfo);

        moduleApi.mainServiceApi.onByomCallback(1002, ip);
        LogUtil.i(TAG, "stopUVCCameraCmd() exit.");

        uvcCameraLock.unlock();
    }

    /**
     * Stops shared audio from this side and sends command 321 (result 1) to ip, followed by
     * callback 1004. handleStartShareAudio calls it while holding shareAudioLock; the reentrant
     * lock lets that call proceed.
     */
    public void stopShareAudio2(String ip) {
        if (ip == null) {
            LogUtil.w(TAG, "stopShareAudioCmd() failure, because:(ip == null)");
            return;
        }

        shareAudioLock.lock();

        LogUtil.i(TAG, "stopShareAudioCmd() enter, ip=" + ip);

        GlobalState.audioState = 0;
        if (shareCameraService != null) {
            LogUtil.d(TAG, "procStopShareAudioCmd() call stopShareAudio()");
            shareCameraService.closeShareAudio2();
        }
        ShareConfig.set_shareAudioSound(0);
        moduleApi.mainServiceApi.onLouderSpeakerImgStatus(0);
        moduleApi.mediaServiceApi.micAudioPlayerOpen(false, 0);
        ShareConfig.set_shareAudioIp(null);

        LogUtil.i(TAG, "stopShareAudioCmd() ip=" + ip);

        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            shareAudioLock.unlock();
            return;
        }

        cmdInfo.ip = ip;
        cmdInfo.cmdId = 321;
        cmdInfo.bind_port = 7889;
        cmdInfo.port = -1;
        cmdInfo.data_len = 13;

        ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);

        moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);

        cmdInfoPool.freeObj(cmdInfo);
        moduleApi.mainServiceApi.onByomCallback(1004, ip);

        LogUtil.i(TAG, "stopShareAudioCmd() exit");

        shareAudioLock.unlock();
    }

    /**
     * Undoes start5 and startExtraServices2: services are stopped and their static fields cleared,
     * then the snapshot sender, ping thread, servers and worker threads, and finally the listener
     * is unregistered and the command pool reset. Every field is nulled, so a later start5 passes
     * its null checks and creates new threads and servers.
     */
    public void release() {
        if (mirrorControlService != null) {
            mirrorControlService.stopSelf();
            mirrorControlService = null;
        }
        if (microPhoneService != null) {
            microPhoneService.stopSelf();
            microPhoneService = null;
        }
        if (speechToolService != null) {
            speechToolService.stopSelf();
            speechToolService = null;
        }
        if (shareCameraService != null) {
            shareCameraService.stopSelf();
            shareCameraService = null;
        }
        if (chromecastService != null) {
            chromecastService.stopSelf();
            chromecastService = null;
        }

        ExtraSnapshotSender.getInstance().stop();

        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
        if (receiverServer != null) {
            receiverServer.close();
            receiverServer = null;
        }
        if (acceptServer != null) {
            acceptServer.requestStop();
            acceptServer = null;
        }
        if (mouseDataThread != null) {
            mouseDataThread.interrupt();
            mouseDataThread = null;
        }
        if (touchDataThread != null) {
            touchDataThread.interrupt();
            touchDataThread = null;
        }
        if (cmdQueueThread != null) {
            cmdQueueThread.exit();
            cmdQueueThread = null;
        }
        moduleApi.protocolServiceApi.unregistCmdListener(cmdListener);
        cmdInfoPool.reset();
    }

    /**
     * Writes the serialized AppListEncoder data once to each accepted connection and closes it.
     * Excluded packages are refreshed from the app blacklist before each write, so list changes
     * apply to the next connection; the finally block closes the channel even when writing fails.
     */
    private AcceptInterface acceptListener = new AcceptInterface() {
        @Override
        public void accept(int bindPort, String remoteIp, SocketChannel socketChannel) {
            try {
                AppListEncoder.getInstance().setExcludedPackages(UserConfig.getAppBlackList());
                socketChannel.write(ByteBuffer.wrap(AppListEncoder.getInstance().serialize()));

                LogUtil.d(TAG, "sendAppListInfo() to call socketChannel.socket().close(), "
                        + "ip=" + socketChannel.socket().getRemoteSocketAddress()
                        + ", fd=" + MediaSessionCompat.socketFd(socketChannel.socket()));
                socketChannel.socket().close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    socketChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Data for one OTM device: id, ip and name from onConnect, mirror size from onStartMirror, and
     * stopType carried to handleOtmStop through the bus.
     */
    private class OtmDevice {
        public String otmId;
        public String ip;
        public String name;
        public int width;
        public int height;
        public int stopType;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("OtmDevice{");
            sb.append("id='").append(otmId).append('\'');
            sb.append(", ip='").append(ip).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", width=").append(width);
            sb.append(", height=").append(height);
            sb.append('}');
            return sb.toString();
        }

        public OtmDevice(String id, String ip, String name) {
            this.otmId = id;
            this.ip = ip;
            this.name = name;
        }
    }

    /**
     * Created in start5 and interrupted in release.
     */
    private PingThread pingThread = null;

    /**
     * About once a second shows debug overlays and pings the sender whose screen plays, reporting
     * link quality to onPingStatus every tipsSpace ms. Each round's time is booked as good (ping
     * below 100 ms), poor (100 ms or more) or timeout (negative result); the report is the index
     * of the largest total, 0 good, 1 poor, 2 timeout. An interrupt during a sleep, or seen at the
     * loop top, ends the thread.
     */
    private class PingThread extends Thread {
        @Override
        public void run() {
            setName("PingThread");
            LogUtil.i(TAG, "PingThread() enter, name=" + getName());
            // Build config gives seconds; for example 10 becomes 10000 ms, and 0 disables the
            // reports.
            long tipsSpace = BuiltConfig.i("poornetworkToastTips") * 1000;
            // Shared ShareConfig array: entry 0 holds the ip to ping, 1 the latest ping text, 2-4
            // extra texts appended to the trace when set.
            String[] playtraces = ShareConfig.playTraces;
            ArrayList<Long> list = new ArrayList<>();
            long startTime = SystemClock.uptimeMillis();
            long timeoutTime = 0L;
            long poornetTime = 0L;
            long goodnetTime = 0L;
            String running_ip = "";
            while (!Thread.interrupted()) {
                try {
                    // debug.show_papa_env above 0 shows per-device details in the mirror control
                    // hint; otherwise the hint is hidden.
                    if (PersistUtil.getPropertyVal("debug.show_papa_env", -1).intValue() > 0) {
                        StringBuilder builder = new StringBuilder();
                        if (!TextUtils.isEmpty(GlobalState.cameraIp)) {
                            builder.append("BYOMCamera=").append(GlobalState.cameraIp).append("\n");
                        }
                        if (!TextUtils.isEmpty(ShareConfig.get_shareAudioIp())) {
                            builder.append("BYOMMic=").append(ShareConfig.get_shareAudioIp()).append("\n");
                        }
                        for (PapaDevice device : moduleApi.ballServiceApi.getDeviceInfoList()) {
                            if (device == null) {
                                continue;
                            }
                            builder.append("--------------------").append("\n");
                            builder.append("ip=").append(device.getIp()).append("\n");
                            builder.append("devName=").append(device.getName()).append("\n");

                            Screen screen = moduleApi.wmServiceApi.getScreenByIp(device.getIp());
                            if (screen != null) {
                                builder.append("screenIndex=").append(moduleApi.mainServiceApi.
                                        getWindowsIndex(device.getIp())).append("\n");
                                int sw = screen.getSenderWidth();
                                int sh = screen.getSenderHeight();
                                // For ddType 1 the decoder's actual size replaces the sender size
                                // where it is nonzero; the label reads H.264 for ddType 0 and
                                // H.265 otherwise.
                                if (screen.getDdType() == 1) {
                                    int[] whs = new int[2];
                                    moduleApi.mediaServiceApi.getVideoDecodeWidthAndHeight(device.getIp(), whs);
                                    if (whs[0] != 0) {
                                        sw = whs[0];
                                    }
                                    if (whs[1] != 0) {
                                        sh = whs[1];
                                    }
                                }
                                builder.append("wh=").append(sw).append("x").append(sh).append("(").
                                        append(screen.getDdType() == 0 ? "H.264" : "H.265").append(")").append("\n");
                                builder.append("bitrate=").append(screen.getSenderBitrate()).append("\n");
                                builder.append("frameInterval=").append(screen.getFrameInterval()).append("\n");
                            }

                            if (device.getPapa_env() != 0) {
                                builder.append("papaType=").append(device.getPapaEnvString()).append("\n");
                            }
                        }

                        if (mirrorControlService != null) {
                            if (!TextUtils.isEmpty(builder.toString())) {
                                mirrorControlService.showHint(true, builder.toString());
                            } else {
                                mirrorControlService.showHint(false, "");
                            }
                        }
                    } else if (mirrorControlService != null) {
                        mirrorControlService.showHint(false, "");
                    }

                    // With no screens all traces are cleared, the message hidden and running_ip
                    // forgotten, checking again after 1 s.
                    if (moduleApi.wmServiceApi.getScreenCount() == 0) {
                        for (int i = 0; i < playtraces.length; i++) {
                            playtraces[i] = "";
                        }

                        if (mirrorControlService != null) {
                            mirrorControlService.showMessage(false, "");
                        }

                        Thread.sleep(1000);
                        running_ip = "";
                        continue;
                    }

                    int showPing = PersistUtil.getPropertyVal("debug.show_ping", -1).intValue();
                    // A positive debug.tips_space, in ms, replaces the interval from then on.
                    int space = PersistUtil.getPropertyVal("debug.tips_space", -1).intValue();
                    if (space > 0) {
                        tipsSpace = space;
                    }
                    // running_ip is the ip taken from playtraces[0] in an earlier round; the
                    // no-data count is used only for a playing screen.
                    Screen screen = moduleApi.wmServiceApi.getScreenByIp(running_ip);
                    boolean playing = screen != null && screen.getStatus() == 1;

                    int nodataReceivedCount;
                    if (screen != null && playing) {
                        nodataReceivedCount = screen.getNodataReceived();
                    } else {
                        nodataReceivedCount = 0;
                    }
                    // With nothing asked for (no show_ping, no tips and at most 3 no-data counts)
                    // the round only takes over playtraces[0] as running_ip and sleeps, without
                    // pinging.
                    if (showPing == -1 && tipsSpace == 0L && nodataReceivedCount <= 3) {
                        if (!TextUtils.isEmpty(playtraces[0])) {
                            running_ip = playtraces[0];
                            playtraces[0] = "";
                        }

                        if (mirrorControlService != null) {
                            mirrorControlService.showMessage(false, "");
                        }

                        Thread.sleep(1000);
                        continue;
                    }
                    // An empty entry 0 is refilled from running_ip, and debug.show_ping_ip
                    // overrides the ping target.
                    if (TextUtils.isEmpty(playtraces[0])) {
                        playtraces[0] = running_ip;
                    }
                    String pingip = playtraces[0];
                    String ip_argv = PersistUtil.getPropertyVal("debug.show_ping_ip", "");
                    if (!TextUtils.isEmpty(ip_argv)) {
                        pingip = ip_argv;
                    }

                    long startMs = SystemClock.uptimeMillis();
                    int pintval = NetworkUtil.ping(pingip, 5);
                    long takeTime = SystemClock.uptimeMillis() - startMs;

                    // Each round is padded to at least 1 s and costTime includes the padding.
                    // Example: a 300 ms ping sleeps 700 ms and books about 1000 ms.
                    if (takeTime < 1000) {
                        Thread.sleep(1000 - takeTime);
                    }

                    long costTime = SystemClock.uptimeMillis() - startMs;
                    playtraces[1] = pintval + "ms";
                    StringBuilder trace = new StringBuilder();
                    // The trace is built when show_ping is above 0 or more than 3 no-data counts
                    // occurred; showMessage displays it only when show_ping is above 0.
                    if (showPing > 0 || nodataReceivedCount > 3) {
                        trace.append(pingip);
                        trace.append(", ").append(playtraces[1]);
                        if (!TextUtils.isEmpty(playtraces[2])) {
                            trace.append(", ").append(playtraces[2]);
                        }
                        if (!TextUtils.isEmpty(playtraces[3])) {
                            trace.append(", ").append(playtraces[3]);
                        }
                        if (!TextUtils.isEmpty(playtraces[4])) {
                            trace.append(", ").append(playtraces[4]);
                        }
                        LogUtil.d("show_ping", "PingThread() playtraces=" + trace.toString());
                    } else if (Log.isLoggable("show_ping", Log.VERBOSE)) {
                        Log.v("show_ping", "PingThread() taketime=" + takeTime
                                + ", ping=" + pintval + " ms, playtraces=");
                    }

                    if (mirrorControlService != null) {
                        mirrorControlService.showMessage(showPing > 0, trace.toString());
                    }

                    if (pintval < 0) {
                        timeoutTime += costTime;
                    } else if (pintval >= 100) {
                        poornetTime += costTime;
                    } else {
                        goodnetTime += costTime;
                    }

                    if (tipsSpace > 0L && SystemClock.uptimeMillis() - startTime >= tipsSpace) {
                        startTime = SystemClock.uptimeMillis();
                        list.clear();
                        list.add(0, goodnetTime);
                        list.add(1, poornetTime);
                        list.add(2, timeoutTime);
                        // indexOf finds the first equal total, so ties favour the better status.
                        // Example: good 3000, poor 3000, timeout 0 gives max 3000 and status 0.
                        long max = Math.max(goodnetTime, Math.max(poornetTime, timeoutTime));
                        int status = list.indexOf(max);
                        LogUtil.vd(status > 0, "show_ping", "PingThread() pingIp=" + pingip
                                + ", status=" + status + ", goodnetTime=" + goodnetTime
                                + ", poornetTime=" + poornetTime + ", timeoutTime=" + timeoutTime);
                        moduleApi.mainServiceApi.onPingStatus(status);

                        // Totals restart for the next interval.
                        goodnetTime = 0L;
                        poornetTime = 0L;
                        timeoutTime = 0L;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }

            LogUtil.i("show_ping", "PingThread() exit, name=" + getName());
        }
    }

    /**
     * Feeds mouseDataQueue messages to handleRemoteMouseData; a RuntimeException from a malformed
     * message, such as a bad number or a missing field, is logged and the loop goes on, while an
     * interrupt ends it.
     */
    private class MouseDataThread extends Thread {
        @Override
        public void run() {
            setName("ExtraMouseData");
            LogUtil.i(TAG, "ProcRemoteMouseDataThread() enter, name="
                    + getName());

            while (!Thread.interrupted()) {
                try {
                    String data = mouseDataQueue.take();
                    handleRemoteMouseData(ExtraTaskManager.this, data);
                } catch (InterruptedException e) {
                    break;
                } catch (RuntimeException e) {
                    LogUtil.w(TAG, "ProcRemoteMouseDataThread() invalid mouse data, exception=" + e);
                }
            }

            LogUtil.i(TAG, "ProcRemoteMouseDataThread() exit, name="
                    + getName());
        }
    }

    /**
     * Parses a CRLF-separated mouse message and moves or clicks the pointer kept in mouseX/mouseY.
     * Fields: the tag "AIRMOUSEEVNET" as spelled, x, y, action and an optional click flag (0 if
     * absent); other tags are ignored. Action 0 only anchors lastMouseX/Y; other actions move by
     * the difference from the anchor and re-anchor, except a click (action 1, flag 1), which taps
     * at the current position without moving.
     */
    private static void handleRemoteMouseData(ExtraTaskManager manager, String message) {
        String[] data = message.split("\r\n");
        if (data[0].equals("AIRMOUSEEVNET")) {

            // The int casts below truncate the float coordinates toward zero.
            float x = Float.parseFloat(data[1]);
            float y = Float.parseFloat(data[2]);
            int action = Integer.parseInt(data[3]);

            int isClick;
            if (data.length >= 5) {
                isClick = Integer.parseInt(data[4]);
            } else {
                isClick = 0;
            }

            StringBuilder logInfo = new StringBuilder();
            if (action == 0) {
                manager.lastMouseX = (int) x;
                manager.lastMouseY = (int) y;
                logInfo.append("dealRemoteMouseData() x=");
                logInfo.append(x);
                logInfo.append(", y=");
                logInfo.append(y);
                logInfo.append(", action=");
                logInfo.append(action);
                logInfo.append(", isClick=");
                logInfo.append(isClick);
                logInfo.append(", mouseLocationX=");
                logInfo.append(manager.mouseX);
                logInfo.append(", mouseLocationY=");
                logInfo.append(manager.mouseY);
            } else {
                if (action != 1 || isClick != 1) {
                    // Example: pointer (500, 400), anchor (100, 100), new (130, 90) gives pointer
                    // (530, 390) and anchor (130, 90).
                    manager.mouseX = (int) x - manager.lastMouseX + manager.mouseX;
                    manager.mouseY = (int) y - manager.lastMouseY + manager.mouseY;
                    manager.lastMouseX = (int) x;
                    manager.lastMouseY = (int) y;
                }

                // Clamping keeps the pointer inside 0..width and 0..height, both edges included.
                if (manager.mouseX < 0) {
                    manager.mouseX = 0;
                }

                if (manager.mouseY < 0) {
                    manager.mouseY = 0;
                }

                int platformWidth = UserConfig.getPlatformWidth();
                int platformHeight = UserConfig.getPlatformHeight();
                if (manager.mouseX > platformWidth) {
                    manager.mouseX = platformWidth;
                }

                if (manager.mouseY > platformHeight) {
                    manager.mouseY = platformHeight;
                }

                // A click is reported to the listener as mode 2, phase 2, then tapped.
                if (action == 1 && isClick == 1) {
                    int[] clickLocation = new int[] {manager.mouseX, manager.mouseY};

                    CallbackApi.RemoteMotionListener listener = GlobalState.motionListener;
                    if (listener != null) {
                        listener.motionLocation(2, 2, clickLocation);
                    }

                    StringBuilder clickInfo = new StringBuilder();
                    clickInfo.append("dealRemoteMouseData() x=");
                    clickInfo.append(x);
                    clickInfo.append(", y=");
                    clickInfo.append(y);
                    clickInfo.append(", action=");
                    clickInfo.append(action);
                    clickInfo.append(", isClick=");
                    clickInfo.append(isClick);
                    clickInfo.append(", mouseLocationX=");
                    clickInfo.append(manager.mouseX);
                    clickInfo.append(", mouseLocationY=");
                    clickInfo.append(manager.mouseY);
                    clickInfo.append(", clickLocation=");
                    clickInfo.append(Arrays.toString(clickLocation));
                    LogUtil.d(TAG, clickInfo.toString());

                    TouchInjector.tap(clickLocation[0], clickLocation[1]);
                }

                // Every non-anchor message, click included, reports mode 2 phase 0 and redraws the
                // pointer, by system mouse in mode 1 or the mirror control view otherwise.
                int[] moveLocation = new int[] {manager.mouseX, manager.mouseY};

                CallbackApi.RemoteMotionListener listener = GlobalState.motionListener;
                if (listener != null) {
                    listener.motionLocation(2, 0, moveLocation);
                }

                if (GlobalState.mode == 1) {
                    TouchInjector.moveMouse(moveLocation[0], moveLocation[1]);
                } else if (mirrorControlService != null) {
                    mirrorControlService.showMouseView(moveLocation[0] + 1, moveLocation[1]);
                }

                logInfo.append("dealRemoteMouseData() x=");
                logInfo.append(x);
                logInfo.append(", y=");
                logInfo.append(y);
                logInfo.append(", action=");
                logInfo.append(action);
                logInfo.append(", isClick=");
                logInfo.append(isClick);
                logInfo.append(", mouseLocationX=");
                logInfo.append(manager.mouseX);
                logInfo.append(", mouseLocationY=");
                logInfo.append(manager.mouseY);
                logInfo.append(", moveLocation=");
                logInfo.append(Arrays.toString(moveLocation));
            }
            LogUtil.v(TAG, logInfo.toString());
        }
    }

    /**
     * Turns each received block into text with the platform default charset and queues it; offer
     * never blocks, so a full queue drops the block.
     */
    private ReceiverInterface receiverListener = new ReceiverInterface() {
        @Override
        public void receive(int bindPort, String ip, int port, byte[] data, int offset, int count) {
            if (!mouseDataQueue.offer(new String(data, offset, count))) {
                LogUtil.w(TAG, "receive() failure, because: "
                        + "receiveRemoteMouseDataQ.offer(new String(data)) false, bind_port="
                        + bindPort + ", ip=" + ip + ", port=" + port + ", length=" + count);
            }
        }
    };

    /**
     * True only for the persisted value "1"; "0", a missing key (default "0") and any other text
     * give false.
     */
    private boolean getPersistBoolean(String key) {
        String persistVal = PersistUtil.getPersistVal(key, "0");
        if ("0".equalsIgnoreCase(persistVal)) {
            return false;
        } else if ("1".equalsIgnoreCase(persistVal)) {
            return true;
        }
        return false;
    }

    /**
     * A sender counts as controlling when it is in the mark-clean list; false while the service is
     * not running.
     */
    public boolean isMirrorControlling(String ip) {
        boolean ret = false;
        if (mirrorControlService != null) {
            ret = ((ArrayList) mirrorControlService.getMarkCleanList()).contains(ip);
            LogUtil.d(TAG, "isMirrorControling() ip=" + ip + ", bool=" + ret);
        }
        return ret;
    }

    public String getPlayingIp() {
        return findPlayingCameraIp();
    }

    /**
     * The stream slot (pendingAddress) wins over the photo slot (lastError); null when both are
     * empty.
     */
    private String findPlayingCameraIp() {
        if (!TextUtils.isEmpty(GlobalState.pendingAddress)) {
            return GlobalState.pendingAddress;
        }

        if (!TextUtils.isEmpty(GlobalState.lastError)) {
            return GlobalState.lastError;
        }

        return null;
    }

    /**
     * Ends remote control for every device of type 21. When persist.sys.paperless_gid is unset
     * (-1) and CommConst allows disconnecting that type, the sender is also told to stop with type
     * 5, disconnected and the ball UI refreshed with action 4.
     */
    public void stopPaperlessDevices() {
        int on_state = PersistUtil.getPersistVal("persist.sys.paperless_gid", -1).intValue();

        List<PapaDevice> deviceList = moduleApi.ballServiceApi.getDeviceInfoList();
        for (PapaDevice device : deviceList) {
            if (device.getPlayDeviceType() == 21) {
                stopServerScreen2(device.getIp());
                if (on_state == -1 && CommConst.isSupportDisconnectDevice(device.getPlayDeviceType())) {
                    CommApiProc.checkAndNotifySenderStop(moduleApi, device.getIp(), 5);
                    moduleApi.castServiceApi.notifySenderDisconnect(device.getIp());
                    moduleApi.ballServiceApi.refreshFloatSmallballUi(4);
                }
            }
        }
    }

    /**
     * Sends a reply with no payload: bytes 7-12 are rewritten (length 0, result, zero) while bytes
     * 0-6 stay as received, so the reply echoes the request's marker, command id and index.
     * updateDeviceInfo also reports the result through onProcessingStatus.
     */
    private void respondBasic(CmdInfo cmdInfo, int rstCode, boolean updateDeviceInfo) {
        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, rstCode);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);
        LogUtil.i(TAG, "responseExtraBasicCmd() result=" + rstCode + ", bean=" + cmdInfo.toString());
        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);

        if (updateDeviceInfo) {
            CommApiProc.onProcessingStatus(this.moduleApi, cmdInfo.ip, rstCode);
        }
    }

    /**
     * Copies an incoming command into a pooled CmdInfo and queues it for cmdQueueThread. Returns 1
     * when the pool is empty, 0 once queued and 2 when offerObj fails. dataLen must fit the pooled
     * buffer, since System.arraycopy throws otherwise.
     */
    static int enqueueCmd(ExtraTaskManager manager, int cmdId, int bindPort, String ip, int port,
                          byte[] data, int dataLen) {
        int uiCode = 1;

        CmdInfo cmdInfo = manager.cmdInfoPool.allocateObj();
        if (null != cmdInfo) {
            cmdInfo.cmdId = cmdId;
            cmdInfo.ip = ip;
            cmdInfo.bind_port = bindPort;
            cmdInfo.port = port;
            cmdInfo.data_len = dataLen;
            System.arraycopy(data, 0, cmdInfo.data, 0, dataLen);
            int rstCode = manager.cmdInfoPool.offerObj(cmdInfo);
            if (rstCode != 0) {
                StringBuilder logInfo = new StringBuilder();
                logInfo.append("receiveCmd() call receiveCmdObjMgr.offerObj(bean) failure, ");
                logInfo.append("callCode=");
                logInfo.append(rstCode);
                logInfo.append(", rstCode=");
                logInfo.append(2);
                logInfo.append(", bean=");
                logInfo.append(cmdInfo.toString());
                logInfo.append(", at=");
                logInfo.append(LogUtil.at(1));
                LogUtil.w(TAG, logInfo.toString());

                uiCode = 2;
            } else {
                uiCode = 0;
            }
        }

        return uiCode;
    }

    /**
     * Answers a start of remote control in a 29-byte reply, payload 16: 10012 in bytes 13-16, the
     * longer and shorter platform sides at 17 and 19, the longer and shorter physical sides at 21
     * and 23, format at 25, 1 at 26, look type at 27 and look state at 28 (each 0 for an unknown
     * device). Example: a 1080x1920 platform reports 1920 then 1080.
     */
    private void respondStartMirrorControl(CmdInfo cmdInfo, int format) {
        int platformWidth = UserConfig.getPlatformWidth();
        int platformHeight = UserConfig.getPlatformHeight();
        int physicalW = ShareConfig.get_physical_w();
        int physicalH = ShareConfig.get_physical_h();
        PapaDevice papaDevice = moduleApi.ballServiceApi.getPapaDeviceByIp(cmdInfo.ip);
        int zk_look_type = papaDevice == null ? 0 : papaDevice.getZk_look_type();
        int zk_look_state = papaDevice == null ? 0 : papaDevice.getZk_look_state();

        cmdInfo.data_len = 29;
        ByteUtil.intToByte(cmdInfo.data, 7, 4, 16);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0x00);
        ByteUtil.intToByte(cmdInfo.data, 13, 4, 10012);
        ByteUtil.intToByte(cmdInfo.data, 17, 2, Math.max(platformWidth, platformHeight));
        ByteUtil.intToByte(cmdInfo.data, 19, 2, Math.min(platformWidth, platformHeight));
        ByteUtil.intToByte(cmdInfo.data, 21, 2, Math.max(physicalW, physicalH));
        ByteUtil.intToByte(cmdInfo.data, 23, 2, Math.min(physicalW, physicalH));
        ByteUtil.intToByte(cmdInfo.data, 25, 1, format);
        ByteUtil.intToByte(cmdInfo.data, 26, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 27, 1, zk_look_type);
        ByteUtil.intToByte(cmdInfo.data, 28, 1, zk_look_state);

        StringBuilder logInfo = new StringBuilder();
        logInfo.append("responseStartMirrorControlCmd() exit, ip=");
        logInfo.append(cmdInfo.ip);
        logInfo.append(", format=");
        logInfo.append(format);
        logInfo.append(", zkLookType=");
        logInfo.append(zk_look_type);
        logInfo.append(", zkLookState=");
        logInfo.append(zk_look_state);
        LogUtil.v(TAG, logInfo.toString());
        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port,
                cmdInfo.data, cmdInfo.data_len);
    }

    /**
     * The device's command port, or -1 when no device is known for the ip; callers then choose
     * bind port 7889 instead of 6889.
     */
    private int getCmdPort(String ip) {
        PapaDevice papaDevice = this.moduleApi.ballServiceApi.getPapaDeviceByIp(ip);
        if (papaDevice != null) {
            return papaDevice.getDeviceCmdPort();
        }
        return -1;
    }

    /**
     * Pushes the remote-control answer again to every remembered sender, each through a pooled
     * CmdInfo with bind port 7889, port -1 and index 1, stopping at the first empty pool.
     * handleRemoteControlAsk adds the ip back during the loop; adding an element a HashSet already
     * holds leaves the set unchanged, so the iteration is not disturbed.
     */
    public void notifyRemoteControlAsk() {
        LogUtil.i(TAG, "notifyRemoteControlAskCmd() enter ");
        if (remoteControlAskIps.size() > 0) {
            for (String ip : remoteControlAskIps) {
                CmdInfo cmdInfo = cmdInfoPool.allocateObj();
                if (null == cmdInfo) {
                    break;
                }

                cmdInfo.ip = ip;
                cmdInfo.cmdId = 39;
                cmdInfo.bind_port = 7889;
                cmdInfo.port = -1;

                ByteUtil.intToByte(cmdInfo.data, 0, 1, 0xFF);
                ByteUtil.intToByte(cmdInfo.data, 1, 2, 0x00);
                ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
                ByteUtil.intToByte(cmdInfo.data, 5, 2, 0x01);

                LogUtil.i(TAG, "notifyRemoteControlAskCmd() "
                        + " bean " + cmdInfo.toString());

                handleRemoteControlAsk(cmdInfo);
                cmdInfoPool.freeObj(cmdInfo);
            }
        }
        LogUtil.i(TAG, "notifyRemoteControlAskCmd() exit.");
    }

    /**
     * Callbacks from the OTM layer: onConnect records a device, mirror data is forwarded by id to
     * mediaServiceApi, and mirror start and stop are posted to procServiceApi.receiveBus as
     * commands 1004 and 1005 with the device in obj. Unknown ids are ignored.
     */
    ScreenPlayListener screenPlayListener = new ScreenPlayListener() {

        @Override
        public void onConnect(String id, String ip, String name) {
            LogUtil.i(TAG, "ScreenPlayListener.onConnect() id=" + id + ", ip=" + ip + ", name=" + name);
            otmDevices.put(id, new OtmDevice(id, ip, name));
        }

        // Disconnect only logs; the device stays in otmDevices until notifySenderStop6 removes it.
        @Override
        public void onDisconnect(String id) {
            LogUtil.i(TAG, "ScreenPlayListener.onDisconnect() id=" + id);
        }

        @Override
        public void onMirrorData(String id, byte[] data, int offset, int length, long pts) {
            OtmDevice otmDevice = otmDevices.get(id);
            if (null == otmDevice) {
                return;
            }
            LogUtil.v("ytd_video", "ScreenPlayListener.onMirrorData() id=" + id + ", ip=" + otmDevice.ip
                    + ", off=" + offset + ", size=" + length + ", pts=" + pts);

            moduleApi.mediaServiceApi.onOtmMirrorData(otmDevice.ip, data, offset, length, pts);
        }

        @Override
        public void onStartMirror(String id, int width, int height) {
            OtmDevice otmDevice = otmDevices.get(id);
            if (null == otmDevice) {
                return;
            }
            LogUtil.i(TAG, "ScreenPlayListener.onStartMirror() id=" + id + ", ip=" + otmDevice.ip
                    + ", width=" + width + ", height=" + height);

            // The size is stored on the device so handleOtmPlay can read it when the bus runs
            // command 1004.
            otmDevice.width = width;
            otmDevice.height = height;
            moduleApi.procServiceApi.receiveBus(1004,
                    0,
                    otmDevice.ip,
                    0,
                    null,
                    0,
                    procTaskApi,
                    otmDevice);
        }

        @Override
        public void onStopMirror(String id) {
            OtmDevice otmDevice = otmDevices.get(id);
            if (null == otmDevice) {
                LogUtil.w(TAG, "ScreenPlayListener.onStopMirror() "
                        + "return by: (otmDevice == null), id=" + id);
                return;
            }
            // Stop type 0 makes handleOtmStop tear down and refresh without telling the device to
            // stop.
            otmDevice.stopType = 0;
            LogUtil.i(TAG, "ScreenPlayListener.onStopMirror() id=" + id + ", ip=" + otmDevice.ip);

            moduleApi.procServiceApi.receiveBus(1005,
                    0,
                    otmDevice.ip,
                    0,
                    null,
                    0,
                    procTaskApi,
                    otmDevice);
        }
    };

    /**
     * Queues raw touch data from the OTM side for TouchDataThread. Data whose byte 1 is 2 is
     * dropped while more than 3 records wait, matching the move shedding in
     * handleRemoteTouchEvent. touchdata must fit the record's buffer.
     */
    TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouch(byte[] touchdata) {
            if (touchdata[1] == 2 && touchDataPool.getObjQueue().size() > 3) {
                return;
            }

            RemoteTouchData remoteTouchData = touchDataPool.allocateObj();
            if (remoteTouchData != null) {
                // Action -1 sends the record to the raw-decoding branch of TouchDataThread.
                remoteTouchData.action = -1;
                System.arraycopy(touchdata, 0, remoteTouchData.data, 0, touchdata.length);
                touchDataPool.putObj(remoteTouchData);
            } else {
                LogUtil.w(TAG, "TouchListener() call remoteTouchDataQ.allocateObj() failure, "
                        + "because: remoteTouchData=null");
            }
        }
    };

    /**
     * Senders that asked for remote control, added by handleRemoteControlAsk and never removed in
     * this class; being a set, repeated asks keep one entry per ip.
     */
    private Set<String> remoteControlAskIps = new HashSet<>();
}
