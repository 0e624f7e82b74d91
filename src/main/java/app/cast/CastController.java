/*
 * Answers a screen-casting sender's commands. Listeners registered in start3 send play and stop
 * ids through the process service's bus to taskExecutor. They copy local ids into pooled CmdInfo
 * objects, which a queue thread drains one at a time, and they answer heartbeats at once. A
 * successful play starts an engine or URL player on a window and records the sender in
 * targetInfos, which the notify methods read to address later messages. Outgoing frames share a
 * 13-byte header with the body length at bytes 7-10, and most replies rewrite the received buffer
 * in place. Helper threads resend held touches, draw the sender's mouse and rebroadcast search
 * replies; release undoes start3.
 */
package app.cast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.Consumer;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.FuncConfig;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.constants.CommConst;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.face.MediaServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgStrs;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.ReflectUtil;

import app.mouse.overlay.MouseOverlay;
import app.target.info.TargetInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the receiver state shared by the listener threads, the two queue threads, the helper
 * threads and callers of the public methods. Command handlers are static methods that take the
 * controller explicitly. They reach services only through moduleApi and usually answer by
 * rewriting the received CmdInfo and sending it back to its bind_port, ip and port.
 */
public class CastController {
    /**
     * Service registry read once by reflection in the constructor; every service call in this
     * class goes through it.
     */
    private ModuleApi moduleApi;
    /**
     * Ids handed to the process service's bus. 4 and 21 reach procCastPlayCmd and 5 and 22 reach
     * procCastStop, as dispatched by taskExecutor.
     */
    private Set<Integer> busCmdIds;
    /**
     * Ids copied and queued by receiveCmd and handled on cmdQueueThread by cmdTaker. An id listed
     * here but missing from cmdTaker's switch is claimed and queued but nothing handles it.
     */
    private Set<Integer> localCmdIds;
    /**
     * Ids answered inline by responseHeartBeatCmd on the listener thread; only 177 is registered.
     */
    private Set<Integer> heartbeatCmdIds;
    /**
     * Shared request object for getScreenByConsumer. procCastPlayCmd sets the player ip on it
     * before each lookup, and castLock keeps two play commands from doing so at once.
     */
    private Consumer consumer;

    /**
     * Created by start3 and drained through cmdTaker. release calls exit() and sets the field back
     * to null so a later start3 can build a new thread.
     */
    private QueueThread<CmdInfo> cmdQueueThread;
    /**
     * Pool of CmdInfo buffers for queued commands and for the frames the notify methods build.
     * Each allocateObj is matched by freeObj, or by offerObj when the object is handed to the
     * queue thread.
     */
    private ObjectManager<CmdInfo> cmdInfoPool;
    /**
     * Separate queue and pool for command 204, so a custom-function action runs on its own thread
     * and not on the main command queue; enqueueCustomFuncCmd copies into this pool.
     */
    private QueueThread<CmdInfo> customFuncQueueThread;
    private ObjectManager<CmdInfo> customFuncPool;

    /**
     * Held for the whole of procCastPlayCmd, so play requests from several senders are handled one
     * after another.
     */
    private ReentrantLock castLock;
    /**
     * Held for the whole of procCastStop, which can run on the bus's thread or on the thread that
     * calls notifySenderStop3.
     */
    private ReentrantLock stopLock;
    /**
     * Maps a sender ip to its TargetInfo, written after a play starts. notifyPptOperation2 and
     * notifySenderStop3 read the bind port, port and play mode from it to address the sender. This
     * class overwrites entries but never removes them.
     */
    private Map<String, TargetInfo> targetInfos;

    /**
     * Maps a sender ip to the touch port it announced with command 192. sendTouchControlPc uses it
     * for senders that are not PaPa devices.
     */
    private Map<String, Integer> touchControlPorts;
    /**
     * Pixel position of the current single-finger press, or -1 for both when none is tracked.
     * touchControlPc uses it to snap small moves back to the press point and to place the
     * secondary-button click.
     */
    private int touchStartX;
    private int touchStartY;
    private LongPressThread longPressThread;
    private CastMouseThread mouseThread;
    /**
     * Set on a PC touch down and cleared on up; while it is true, LongPressThread resends
     * lastTouchData every 100 ms.
     */
    private AtomicBoolean needReissue;

    /**
     * Copy of the last 62-byte PC touch packet, with tmpMultiTouchIp as its target, kept so
     * LongPressThread can resend it.
     */
    private byte[] lastTouchData;
    private String tmpMultiTouchIp;

    /**
     * True between a secondary-button press and its release, so that the release sends the mode-3
     * packet instead of a touch packet.
     */
    private boolean secondaryButtonDown;
    /**
     * Latest play-authorisation value per sender ip, stored by notifyPlayAuth.
     */
    private Map<String, Integer> pendingPlayAuth;

    /**
     * Per-ip wake-up queues; notifyPlayAuth offers the ip string to the queue registered for that
     * sender, if there is one.
     */
    private Map<String, BlockingQueue<String>> blockingQueues;
    /**
     * The lock device that was in force before setPptAnnotationIp2 locked the annotating sender.
     * When annotation closes, a device that was locked beforehand is not unlocked.
     */
    private String lockDeviceIpBackup;
    private String pptAnnotationIp;
    /**
     * Last PPT page seen while annotation is active, or 0 when none. setPptAnnotationIp2 will not
     * open annotation until this is above 0.
     */
    int lastPptPage;
    /**
     * PPT status from the previous command 7. procPptStatusCmd compares against it to detect a
     * start (a change to 1) and an end (1 to 2).
     */
    int pptStatus;
    /**
     * Uptime in ms of the last ACTION_MOVE that sendTouchEvent forwarded, used for its 40 ms
     * throttle.
     */
    private long lastMoveTime;
    /**
     * Set by computeScreenConfig when config slot 11 is 0. It gates mouse handling in
     * procMouseTransferCmd and CastMouseThread; mouseIp names the sender whose play size the mouse
     * drawing uses.
     */
    private boolean sendMouseEnabled;
    private String mouseIp;
    /**
     * Sent to senders at byte 49 of the basic-info reply and byte 59 of the Android search reply.
     */
    private int timeoutSecond;
    /**
     * A value of 1 blocks H265 hardware decoding: procCastPlayCmd picks decoderType 1 only while
     * this is 0.
     */
    private int screenOn;
    /**
     * Mouse-position updates for CastMouseThread. The queue is bounded at 128 and filled with a
     * zero-wait offer, so once it is full further updates are dropped and the command queue is
     * never blocked.
     */
    public BlockingQueue<CmdInfo> mouseInfoQueue;
    /**
     * Created only when resend_udp_broadcast_for_search is 1; it rebroadcasts search replies every
     * 4 s.
     */
    private UdpBroadcastThread udpBroadcastThread;

    /**
     * Claims ids by setting callCode[0] to 1: play and stop ids go to the bus, local ids go to the
     * queue. Unclaimed ids return 0 and leave callCode untouched.
     */
    private ProtocolServiceApi.CmdListener busCmdListener = new ProtocolServiceApi.CmdListener() {
        @Override
        public int receive(int cmdId, int bind_port, String ip, int port, byte[] data, int data_len, int[] callCode) {
            if (busCmdIds.contains(Integer.valueOf(cmdId))) {
                callCode[0] = 1;
                // Ids 5 and 22 get Integer 0 as the last argument instead of null, because
                // taskExecutor unboxes cmdInfo.obj as the stop type for these ids.
                // notifySenderStop3 makes the same call with its own stop type 4 or 5.
                if (5 != cmdId && 22 != cmdId) {
                    return moduleApi.procServiceApi.receiveBus(cmdId, bind_port, ip, port, data, data_len, taskExecutor, (Object) null);
                }
                return moduleApi.procServiceApi.receiveBus(cmdId, bind_port, ip, port, data, data_len, taskExecutor, 0);
            } else if (localCmdIds.contains(Integer.valueOf(cmdId))) {
                callCode[0] = 1;
                // Local commands are not handled on this thread; they are copied and queued, and
                // the listener returns receiveCmd's status straight away.
                return CastController.receiveCmd(CastController.this, cmdId, bind_port, ip, port, data, data_len);
            } else {
                return 0;
            }
        }
    };

    /**
     * Answers heartbeat id 177 directly on the listener thread, not through a queue. Ids it does
     * not claim return -1, unlike the 0 that busCmdListener returns.
     */
    private ProtocolServiceApi.CmdListener heartbeatCmdListener = new ProtocolServiceApi.CmdListener() {
        @Override
        public int receive(int cmdId, int bind_port, String ip, int port, byte[] data, int data_len, int[] callCode) {
            int rstCode = 0;
            if (heartbeatCmdIds.contains(cmdId)) {
                callCode[0] = 1;
                CastController.responseHeartBeatCmd(CastController.this, cmdId, bind_port, ip, port, data, data_len);
            } else {
                rstCode = -1;
            }
            return rstCode;
        }
    };

    /**
     * Runs commands delivered by the bus: stop ids 5 and 22 call procCastStop with the stop type
     * taken from cmdInfo.obj, and play ids 4 and 21 call procCastPlayCmd. The return is 0 whatever
     * the handler did.
     */
    private ProcTaskApi taskExecutor = new ProcTaskApi() {
        @Override
        public int execute(CmdInfo cmdInfo) {
            int callCode = 0;
            switch (cmdInfo.cmdId) {
                case 5:
                case 22:
                    CastController.this.procCastStop(cmdInfo, ((Integer) cmdInfo.obj).intValue());
                    break;
                case 4:
                case 21:
                    CastController.procCastPlayCmd(CastController.this, cmdInfo);
                    break;
            }
            return callCode;
        }
    };

    /**
     * Called on cmdQueueThread for each queued local command, one at a time, so these handlers
     * never run alongside each other. Most of them answer by rewriting the same bean and sending
     * it back.
     */
    private QueueTakeInterface<CmdInfo> cmdTaker = new QueueTakeInterface<CmdInfo>() {
        @Override
        public void take(CmdInfo cmdInfo) {
            switch (cmdInfo.cmdId) {
                case 7:
                    CastController.procPptStatusCmd(CastController.this, cmdInfo);
                    break;
                case 13:
                    CastController.procWzauthCmd(CastController.this, cmdInfo);
                    break;
                case 23:
                    CastController.procMoviePauseCmd(CastController.this, cmdInfo);
                    break;
                case 24:
                    CastController.procMovieResumeCmd(CastController.this, cmdInfo);
                    break;
                case 25:
                    CastController.procMirrorVolumeCmd(CastController.this, cmdInfo);
                    break;
                case 26:
                    CastController.procMovieVolMinusCmd(CastController.this, cmdInfo);
                    break;
                case 27:
                    CastController.procMovieVolPlusCmd(CastController.this, cmdInfo);
                    break;
                case 28:
                    CastController.procMovieVolValueCmd(CastController.this, cmdInfo);
                    break;
                case 33:
                    CastController.procMovieProgressCmd(CastController.this, cmdInfo);
                    break;
                case 35:
                    CastController.procPhotoScaleCmd(CastController.this, cmdInfo);
                    break;
                case 40:
                    CastController.procPhotoRotateCmd(CastController.this, cmdInfo);
                    break;
                case 48:
                    CastController.procDeviceStatusCmd(CastController.this, cmdInfo);
                    break;
                case 68:
                    CastController.procAndResponseBasicInfoCmd(CastController.this, cmdInfo);
                    break;
                case 161:
                    // device search: answered according to the port the request came in on
                    if (cmdInfo.bind_port == 6889) {
                        // Records the sender's source port so that setDeviceName2 can later send
                        // an unrequested search reply to that same port.
                        ShareConfig.pcSoftBroadcastPortMap.put(cmdInfo.ip, cmdInfo.port);
                        CastController.this.responsePcSearchDevice(cmdInfo, 0);
                    } else if (cmdInfo.bind_port == 6891) {
                        CastController.this.responseAnSearchDevice(cmdInfo, 0);
                    }
                    break;
                case 179:
                    CastController.procGetPincodeStatusCmd(CastController.this, cmdInfo);
                    break;
                case 180:
                    CastController.procCheckPincodeValidCmd(CastController.this, cmdInfo);
                    break;
                case 192:
                    CastController.procTouchControlPcPortCmd(CastController.this, cmdInfo);
                    break;
                case 193:
                    CastController.procMouseTransferCmd(CastController.this, cmdInfo);
                    break;
                case 194:
                    CastController.procMouseShapeCmd(CastController.this, cmdInfo);
                    break;
                case 200:
                    CastController.procStopAirplayByIOSCmd(CastController.this, cmdInfo);
                    break;
                case 203:
                    CastController.procModifyMirrorAudioParamCmd(CastController.this, cmdInfo);
                    break;
                case 204:
                    CastController.enqueueCustomFuncCmd(CastController.this, cmdInfo);
                    break;
            }
            // Undoes the larger buffer that receiveCmd allocates for payloads over 1024 bytes, so
            // the object goes back into use with a 1024-byte array.
            if (cmdInfo.data_len > 1024) {
                cmdInfo.data = new byte[1024];
            }
        }
    };

    /**
     * Handles command 204 on its own queue thread. The persisted custom-function type picks the
     * action: 0 toggles rendering for the sender's window, 1 flips the BYOM source type and stops
     * camera sharing, and any other value does nothing.
     */
    private QueueTakeInterface<CmdInfo> customFuncTaker = new QueueTakeInterface<CmdInfo>() {
        @Override
        public void take(CmdInfo cmdInfo) {
            String str = SpKey.SPKEY_PAPA_CUSTOM_FUNCTION_TYPE;
            Integer defVal = 0;
            int customFuncType = PersistUtil.get(str, defVal).intValue();
            LogUtil.i("cast_task", "procCustomFunctionButtonCmd customFuncType=" + customFuncType);
            if (customFuncType == 0) {
                moduleApi.mediaServiceApi.switchRenderStateByIp(cmdInfo.ip);
            } else if (customFuncType == 1) {
                int ByomSourceType = PersistUtil.get(SpKey.SPKEY_BYOM_SOURCE_TYPE, defVal).intValue();
                // Flips between the two source types: a stored 1 becomes 0, and any other stored
                // value, including the default 0, becomes 1.
                PersistUtil.put(SpKey.SPKEY_BYOM_SOURCE_TYPE, Integer.valueOf(ByomSourceType == 1 ? 0 : 1));
                moduleApi.extraServiceApi.stopShareCamera();
            }
        }
    };

    /**
     * Fills every field and the three id sets but starts nothing; the queue threads and helper
     * threads stay null until start3 runs.
     */
    public CastController() {
        // Reads the static moduleApi field of ApiManager by reflection. It must already be set
        // when the controller is built, because every later service call goes through it.
        moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
        busCmdIds = new HashSet<>();
        localCmdIds = new HashSet<>();
        heartbeatCmdIds = new HashSet<>();
        consumer = new Consumer();
        cmdQueueThread = null;
        cmdInfoPool = new ObjectManager<>(CmdInfo.class);
        customFuncQueueThread = null;
        customFuncPool = new ObjectManager<>(CmdInfo.class);
        castLock = new ReentrantLock();
        stopLock = new ReentrantLock();
        targetInfos = new ArrayMap<>();
        touchControlPorts = new ArrayMap<>();
        touchStartX = -1;
        touchStartY = -1;
        longPressThread = null;
        mouseThread = null;
        needReissue = new AtomicBoolean(false);
        // Sized to the 62-byte PC touch packet that touchControlPc builds and copies here.
        lastTouchData = new byte[62];
        tmpMultiTouchIp = null;
        secondaryButtonDown = false;
        pendingPlayAuth = new ConcurrentHashMap<>();
        blockingQueues = new ConcurrentHashMap<>();
        lockDeviceIpBackup = "";
        pptAnnotationIp = "";
        lastPptPage = 0;
        pptStatus = 0;
        lastMoveTime = 0;
        sendMouseEnabled = false;
        mouseIp = null;
        timeoutSecond = 0;
        screenOn = 0;
        // Capacity 128. procMouseTransferCmd offers with zero timeout, so when the queue is full
        // the update is dropped.
        mouseInfoQueue = new ArrayBlockingQueue<>(128);
        udpBroadcastThread = null;
        // Play ids 4 and 21 and stop ids 5 and 22, matching the cases in taskExecutor.
        busCmdIds.add(Integer.valueOf(4));
        busCmdIds.add(Integer.valueOf(5));
        busCmdIds.add(Integer.valueOf(21));
        busCmdIds.add(Integer.valueOf(22));
        // Ids that cmdTaker drains; this list and cmdTaker's switch must be kept in step.
        localCmdIds.add(Integer.valueOf(7));
        localCmdIds.add(Integer.valueOf(13));
        localCmdIds.add(Integer.valueOf(23));
        localCmdIds.add(Integer.valueOf(24));
        localCmdIds.add(Integer.valueOf(25));
        localCmdIds.add(Integer.valueOf(26));
        localCmdIds.add(Integer.valueOf(27));
        localCmdIds.add(Integer.valueOf(28));
        localCmdIds.add(Integer.valueOf(33));
        localCmdIds.add(Integer.valueOf(35));
        localCmdIds.add(Integer.valueOf(40));
        localCmdIds.add(Integer.valueOf(48));
        localCmdIds.add(Integer.valueOf(68));
        localCmdIds.add(Integer.valueOf(161));
        localCmdIds.add(Integer.valueOf(179));
        localCmdIds.add(Integer.valueOf(180));
        localCmdIds.add(Integer.valueOf(192));
        localCmdIds.add(Integer.valueOf(193));
        localCmdIds.add(Integer.valueOf(194));
        localCmdIds.add(Integer.valueOf(200));
        localCmdIds.add(Integer.valueOf(203));
        localCmdIds.add(Integer.valueOf(204));
        // The only heartbeat id, answered by responseHeartBeatCmd.
        heartbeatCmdIds.add(Integer.valueOf(177));
    }

    /**
     * Starts whichever queue threads and helper threads are not yet running, registers both
     * listeners, and caches the version strings and the H265 decoder count in ShareConfig. It
     * returns 0 in every case. Each thread is guarded by a null check, so calling it again starts
     * no extra threads; the two listener registrations have no such guard.
     */
    public int start3() {
        if (cmdQueueThread == null) {
            cmdQueueThread = new QueueThread<>(cmdInfoPool, cmdTaker);
            cmdQueueThread.start();
        }
        if (customFuncQueueThread == null) {
            customFuncQueueThread = new QueueThread<>(customFuncPool, customFuncTaker);
            customFuncQueueThread.start();
        }
        // The long-press reissue thread runs only when resendLongPress is 1; release checks the
        // same flag before it interrupts the thread.
        if (BuiltConfig.i("resendLongPress") == 1 && longPressThread == null) {
            longPressThread = new LongPressThread();
            longPressThread.start();
        }
        if (mouseThread == null) {
            mouseThread = new CastMouseThread();
            mouseThread.start();
        }
        // The listeners are registered after the queue threads exist, so a command arriving
        // straight away already has a thread to drain it.
        moduleApi.protocolServiceApi.registCmdListener(busCmdListener);
        moduleApi.protocolServiceApi.registCmdListener(heartbeatCmdListener);
        String versionContent = moduleApi.mainServiceApi.getPapaSoftVersionContent();
        if (TextUtils.isEmpty(versionContent)) {
            LogUtil.w("cast_task", "getPapaSoftVersion() failure, because: versionContent is empty!");
        } else {
            LogUtil.d("cast_task", "getPapaSoftVersion() versionContent=" + versionContent);
            // The content is newline-separated key=value lines; a trailing carriage return is
            // stripped before matching.
            String[] strArray = versionContent.split("\\n");
            String tmpWinPaPaVer = null;
            String tmpMacPaPaVer = null;
            String tmpWinSoftVer = null;
            String tmpMacSoftVer = null;
            for (int i = 0; i < strArray.length; i++) {
                String verContent = strArray[i].replace("\r", "");
                if (verContent.indexOf("winPaPaVer=") != -1) {
                    // Each key plus its '=' is 11 characters, so substring(11) keeps the value:
                    // 'winSoftVer=abc' gives 'abc'. If a key appears on several lines, the last
                    // one wins.
                    tmpWinPaPaVer = verContent.substring(11);
                }
                if (verContent.indexOf("macPaPaVer=") != -1) {
                    tmpMacPaPaVer = verContent.substring(11);
                }
                if (verContent.indexOf("winSoftVer=") != -1) {
                    tmpWinSoftVer = verContent.substring(11);
                }
                if (verContent.indexOf("macSoftVer=") != -1) {
                    tmpMacSoftVer = verContent.substring(11);
                }
            }
            LogUtil.i("cast_task", "getPapaSoftVersion() winPaPaVer=" + tmpWinPaPaVer + ", macPaPaVer=" + tmpMacPaPaVer + ", winSoftVer=" + tmpWinSoftVer + ", macSoftVer=" + tmpMacSoftVer);
            // Keys that were not found stay null and are stored as null.
            ShareConfig.set_papaSoftVersion(tmpWinPaPaVer, tmpMacPaPaVer, tmpWinSoftVer, tmpMacSoftVer);
        }
        // procCastPlayCmd chooses H265 hardware decoding only while this count is above 0.
        ShareConfig.set_hasHardDecoderH265Count(BuiltConfig.i("hardDecoderH265Max"));
        // At most one broadcast thread is started, and only when the build flag is 1.
        if (BuiltConfig.i("resend_udp_broadcast_for_search") == 1 && udpBroadcastThread == null) {
            udpBroadcastThread = new UdpBroadcastThread();
            udpBroadcastThread.start();
            LogUtil.v("cast_task", "resendUDPBroadcastForSearch() UdpSendBoardcastThread start()");
        }
        return 0;
    }

    /**
     * Reverses start3. Listeners are unregistered first so no new command is queued, then the
     * threads are stopped and the main pool is reset. Interrupting a helper thread ends its loop
     * at its next sleep or take.
     */
    public void release() {
        moduleApi.protocolServiceApi.unregistCmdListener(busCmdListener);
        moduleApi.protocolServiceApi.unregistCmdListener(heartbeatCmdListener);
        if (cmdQueueThread != null) {
            // exit() stops the queue thread; clearing the field lets a later start3 create a fresh
            // one.
            cmdQueueThread.exit();
            cmdQueueThread = null;
        }
        if (customFuncQueueThread != null) {
            customFuncQueueThread.exit();
            customFuncQueueThread = null;
        }
        if (BuiltConfig.i("resendLongPress") == 1 && longPressThread != null) {
            longPressThread.interrupt();
            longPressThread = null;
        }
        if (mouseThread != null) {
            mouseThread.interrupt();
            mouseThread = null;
        }
        if (udpBroadcastThread != null) {
            udpBroadcastThread.interrupt();
            udpBroadcastThread = null;
        }
        cmdInfoPool.reset();
    }

    /**
     * Stores the new name, then sends an unrequested search reply to every known sender so each
     * one receives the new name. It then passes the name on to the other protocol services.
     */
    public void setDeviceName2(String deviceName) {
        LogUtil.i("cast_task", "setDeviceName() deviceName=" + deviceName);
        ShareConfig.set_deviceName(deviceName);
        List<PapaDevice> infos = moduleApi.ballServiceApi.getDeviceInfoList();
        for (int i = 0; i < infos.size(); i++) {
            PapaDevice info = infos.get(i);
            if (info != null) {
                // PC-style senders (soft devices and type 7) get the PC reply format on bind port
                // 6889, sent to the port recorded when their search arrived, or 0 when none was
                // recorded. Android senders get the Android format on 7889 with port -1.
                if (CommConst.isSoftDevice(info.getPlayDeviceType()) || info.getPlayDeviceType() == 7) {
                    String ip = info.getIp();
                    LogUtil.i("cast_task", "pushReceiverDevinfoToPccast() ip=" + ip);
                    CmdInfo cmdInfo = cmdInfoPool.allocateObj();
                    if (cmdInfo != null) {
                        cmdInfo.bind_port = 6889;
                        if (ShareConfig.pcSoftBroadcastPortMap.get(ip) != null) {
                            cmdInfo.port = ShareConfig.pcSoftBroadcastPortMap.get(ip).intValue();
                        } else {
                            cmdInfo.port = 0;
                        }
                        cmdInfo.ip = ip;
                        // Only header byte 0 and the 2-byte index at 5 are set here. The reply
                        // methods fill in the rest and use result 0, the same as when answering a
                        // real search.
                        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
                        ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
                        responsePcSearchDevice(cmdInfo, 0);
                        cmdInfoPool.freeObj(cmdInfo);
                    }
                } else if (CommConst.isAndroidDevice(info.getPlayDeviceType())) {
                    String ip2 = info.getIp();
                    LogUtil.i("cast_task", "pushReceiverDevinfoToAncast() ip=" + ip2);
                    CmdInfo cmdInfo2 = cmdInfoPool.allocateObj();
                    if (cmdInfo2 != null) {
                        cmdInfo2.bind_port = 7889;
                        cmdInfo2.port = -1;
                        cmdInfo2.ip = ip2;
                        ByteUtil.intToByte(cmdInfo2.data, 0, 1, 255);
                        ByteUtil.intToByte(cmdInfo2.data, 5, 2, 1);
                        responseAnSearchDevice(cmdInfo2, 0);
                        cmdInfoPool.freeObj(cmdInfo2);
                    }
                }
            }
        }
        moduleApi.airplayServiceApi.rename(deviceName);
        moduleApi.dlnaServiceApi.setDeviceName(deviceName);
        moduleApi.extraServiceApi.setDeviceName(deviceName);
        moduleApi.miracastServiceApi.rename(deviceName);
        moduleApi.dorraViaCastServiceApi.rename(deviceName);
    }

    /**
     * Setting screenOn to true blocks H265 hardware decoding for play commands that arrive later;
     * sessions that have already started are not changed.
     */
    public void setScreenOn(boolean screenOn2) {
        this.screenOn = screenOn2 ? 1 : 0;
    }

    /**
     * Kept here for the reply frames and also stored in ShareConfig.
     */
    public void setTimeoutSecond(int timeoutSecond2) {
        this.timeoutSecond = timeoutSecond2;
        ShareConfig.setTimeoutSecond(timeoutSecond2);
    }

    /**
     * Sends command 33 from port 6789 to port 6789 with a 4-byte value as the body. 13 header
     * bytes plus 4 gives data_len 17, so the length field at offset 7 gets 17 - 13 = 4.
     */
    public void notifyDeviceValue(String ip, int value) {
        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo != null) {
            cmdInfo.ip = ip;
            cmdInfo.cmdId = 33;
            cmdInfo.bind_port = 6789;
            cmdInfo.port = 6789;
            cmdInfo.data_len = 17;
            // Header layout used by every outgoing frame in this class: byte 0 is 255, bytes 1-2
            // hold the play mode or 0, bytes 3-4 the command id, bytes 5-6 an index of 1, bytes
            // 7-10 the body length, byte 11 a result or flag, and byte 12 is 0.
            ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
            ByteUtil.intToByte(cmdInfo.data, 1, 2, 0);
            ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
            ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
            ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
            ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
            ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
            ByteUtil.intToByte(cmdInfo.data, 13, 4, value);
            moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
            cmdInfoPool.freeObj(cmdInfo);
        }
    }

    /**
     * Forwards a PPT operation to a sender that has a TargetInfo, that is, one whose play was
     * accepted. Nothing is sent for an unknown window, for a device that is neither PaPa nor soft,
     * or for a sender with no record.
     */
    public void notifyPptOperation2(String ip, int pptOperation) {
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen == null) {
            return;
        }
        if (!CommConst.isPapaOrSoftDevice(screen.getDevType())) {
            LogUtil.w("cast_task", "notifyPptOperation() failure, because: isPapaOrSoftDevice=false, ip=" + ip + ", screen.getDevType()=" + screen.getDevType());
            return;
        }
        TargetInfo targetInfo = this.targetInfos.get(ip);
        if (targetInfo == null) {
            LogUtil.w("cast_task", "notifyPptOperation() failure, because: (targetInfo == null), ip=" + ip);
            return;
        }
        int bindPort = targetInfo.bindPort;
        int port = targetInfo.port;
        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }
        cmdInfo.ip = ip;
        cmdInfo.cmdId = 7;
        cmdInfo.data_len = 14;
        // Operations 8 and 9 use command 11 with a 5-byte body; every other operation uses command
        // 7 with a 1-byte body holding the operation.
        if (pptOperation == 8 || pptOperation == 9) {
            cmdInfo.cmdId = 11;
            cmdInfo.data_len = 18;
        }
        cmdInfo.bind_port = bindPort;
        cmdInfo.port = port;
        LogUtil.i("cast_task", "notifyPptOperation(), bean=" + cmdInfo.toString());
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
        // The play mode stored in TargetInfo goes into header bytes 1-2.
        ByteUtil.intToByte(cmdInfo.data, 1, 2, targetInfo.playMode);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        ByteUtil.intToByte(cmdInfo.data, 13, 1, pptOperation);
        if (pptOperation == 8 || pptOperation == 9) {
            // Writes the 4-byte constant 8555 at 13..16 over the operation byte, then puts the
            // choice at 17: operation 8 gives 1 and operation 9 gives 0.
            ByteUtil.intToByte(cmdInfo.data, 13, 4, 8555);
            ByteUtil.intToByte(cmdInfo.data, 17, 1, pptOperation != 8 ? 0 : 1);
        }
        moduleApi.protocolServiceApi.sendAsync(bindPort, ip, port, cmdInfo.data, cmdInfo.data_len);
        cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Sends header-only command 205 from bind port 7889 to the device's command port. The ip must
     * have both a device record and a window, otherwise nothing is sent.
     */
    public void requestKeyFrame2(String ip) {
        PapaDevice papaDevice = moduleApi.ballServiceApi.getPapaDeviceByIp(ip);
        if (papaDevice == null) {
            LogUtil.w("cast_task", "requestKeyFrame() failed, papaDevice == null");
            return;
        }
        Screen screen = moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen == null) {
            LogUtil.w("cast_task", "requestKeyFrame() failed, screen == null");
            return;
        }
        CmdInfo bean = cmdInfoPool.allocateObj();
        if (bean == null) {
            LogUtil.w("cast_task", "requestKeyFrame() failed, bean == null");
            return;
        }
        bean.ip = ip;
        bean.cmdId = 205;
        bean.bind_port = 7889;
        bean.port = papaDevice.getDeviceCmdPort();
        bean.data_len = 13;
        ByteUtil.intToByte(bean.data, 0, 1, 255);
        ByteUtil.intToByte(bean.data, 1, 2, 0);
        ByteUtil.intToByte(bean.data, 3, 2, bean.cmdId);
        ByteUtil.intToByte(bean.data, 5, 2, 1);
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, 1);
        ByteUtil.intToByte(bean.data, 12, 1, 0);
        LogUtil.i("cast_task", "requestKeyFrame ip=" + ip);
        moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
        cmdInfoPool.freeObj(bean);
    }

    /**
     * Tells a sender its session has stopped and runs the stop locally. The command id follows the
     * stored play mode: 5 for mode 0 and 22 otherwise, the same ids busCmdListener receives for
     * stops.
     */
    public void notifySenderStop3(String ip, int stopType) {
        LogUtil.i("cast_task", "notifySenderStop() enter, ip=" + ip + ", stopType=" + stopType);
        TargetInfo targetInfo = this.targetInfos.get(ip);
        if (targetInfo == null) {
            LogUtil.w("cast_task", "notifySenderStop() failure, because: (targetInfo == null), ip=" + ip + ", stopType=" + stopType);
            return;
        }
        CmdInfo bean = cmdInfoPool.allocateObj();
        if (bean == null) {
            return;
        }
        bean.ip = ip;
        bean.cmdId = targetInfo.playMode != 0 ? 22 : 5;
        bean.bind_port = targetInfo.bindPort;
        bean.port = targetInfo.port;
        bean.data_len = 13;
        ByteUtil.intToByte(bean.data, 0, 1, 255);
        ByteUtil.intToByte(bean.data, 1, 2, targetInfo.playMode);
        ByteUtil.intToByte(bean.data, 3, 2, bean.cmdId);
        ByteUtil.intToByte(bean.data, 5, 2, 1);
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, 1);
        ByteUtil.intToByte(bean.data, 12, 1, 0);
        // Stop types 4 and 5 go through the bus, which calls taskExecutor and then procCastStop
        // with this stop type; every other type runs procCastStop directly on this thread.
        if (stopType == 4 || stopType == 5) {
            LogUtil.i("cast_task", "notifySenderStop() call receiveBus() to execute stop command by stopType=" + stopType);
            moduleApi.procServiceApi.receiveBus(bean.cmdId, bean.bind_port, ip, bean.port, bean.data, bean.data_len, this.taskExecutor, Integer.valueOf(stopType));
        } else {
            LogUtil.i("cast_task", "notifySenderStop() call procCastStopCmd() by stopType=" + stopType);
            procCastStop(bean, stopType);
        }
        this.cmdInfoPool.freeObj(bean);
        LogUtil.i("cast_task", "notifySenderStop() exit.");
    }

    /**
     * Records the authorisation value for the sender and wakes a thread waiting on that sender's
     * queue, if one is registered. It then updates the wait view with the same value.
     */
    public void notifyPlayAuth(String ip, int playAuth) {
        pendingPlayAuth.put(ip, playAuth);
        BlockingQueue<String> queue = this.blockingQueues.get(ip);
        if (queue != null) {
            queue.offer(ip + "");
        }
        this.moduleApi.ballServiceApi.showPlayAuthWaitView(ip, playAuth);
    }

    /**
     * Sends command 4 to a sender. Port -1 sends from bind port 7889; any other port sends from
     * 6889. Unlike the other frames, header byte 11 is 7 here.
     */
    public void sendHeartbeat(String ip, int port) {
        int flag_bind_port = 7889;
        if (port == -1) {
            flag_bind_port = 7889;
        } else if (port != -1) {
            flag_bind_port = 6889;
        }
        CmdInfo cmdInfo = this.cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }
        cmdInfo.ip = ip;
        cmdInfo.cmdId = 4;
        cmdInfo.bind_port = flag_bind_port;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 7);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        this.cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * playState 0 sends the pause id 23 and any other value sends the resume id 24, the same ids
     * cmdTaker handles when a sender sends them.
     */
    public void notifyMoviePlayState(String ip, int playState) {
        CmdInfo cmdInfo = cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }
        cmdInfo.ip = ip;
        cmdInfo.cmdId = playState == 0 ? 23 : 24;
        cmdInfo.bind_port = 7889;
        cmdInfo.port = -1;
        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * A non-empty ip opens annotation on that sender, and an empty or null ip closes it. Opening
     * needs a page already seen by procPptStatusCmd; if lastPptPage is not above 0 it returns 0
     * and the ip is not stored. Every other path stores the ip and returns 1.
     */
    public int setPptAnnotationIp2(String ip) {
        LogUtil.i("cast_task", "setPptAnnotationIp() ip=" + ip);
        if (!TextUtils.isEmpty(ip)) {
            if (lastPptPage <= 0) {
                return 0;
            }
            // Saves the current lock device before locking the annotating sender, so that closing
            // can tell whether to unlock it.
            lockDeviceIpBackup = moduleApi.ballServiceApi.getLockDeviceIp();
            moduleApi.ballServiceApi.switchLockDevice(ip, true);
            LogUtil.i("cast_task", "setPptAnnotationIp() to send ACTION_HORION_PPT_ANNOTATION_OPEN");
            Intent intent = new Intent();
            intent.setAction("com.horion.action.PPT_MIRROR_ANNOTATION_OPEN");
            // The page from the last page-change command tells the annotation receiver where to
            // open.
            intent.putExtra("pageIndex", lastPptPage);
            intent.setPackage("com.horion.writer");
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            CtxUtil.getContext().sendBroadcast(intent);
        } else if (!pptAnnotationIp.equals(lockDeviceIpBackup)) {
            moduleApi.ballServiceApi.switchLockDevice(pptAnnotationIp, false);
        }
        pptAnnotationIp = ip;
        return 1;
    }

    /**
     * Sends header-only command 202 from bind port 7889. A sender recorded as a UDP device is
     * addressed on port 30040; every other sender gets port -1.
     */
    public void notifySenderDisconnect2(String ip) {
        PapaDevice info = this.moduleApi.ballServiceApi.getPapaDeviceByIp(ip);
        int port = -1;
        if (info != null) {
            if (ShareConfig.isUdpDevice(ip)) {
                port = 30040;
            } else {
                CommConst.isSoftDevice(info.getPlayDeviceType());
            }
        }
        LogUtil.i("cast_task", "notifySenderDisconnect() ip=" + ip + ", bind_port=7889" + ", port=" + port);
        CmdInfo cmdInfo = this.cmdInfoPool.allocateObj();
        if (cmdInfo == null) {
            return;
        }
        cmdInfo.ip = ip;
        cmdInfo.cmdId = 202;
        cmdInfo.bind_port = 7889;
        cmdInfo.port = port;
        cmdInfo.data_len = 13;
        ByteUtil.intToByte(cmdInfo.data, 0, 1, 255);
        ByteUtil.intToByte(cmdInfo.data, 1, 2, 0);
        ByteUtil.intToByte(cmdInfo.data, 3, 2, cmdInfo.cmdId);
        ByteUtil.intToByte(cmdInfo.data, 5, 2, 1);
        ByteUtil.intToByte(cmdInfo.data, 7, 4, cmdInfo.data_len - 13);
        ByteUtil.intToByte(cmdInfo.data, 11, 1, 1);
        ByteUtil.intToByte(cmdInfo.data, 12, 1, 0);
        this.moduleApi.protocolServiceApi.sendAsync(cmdInfo.bind_port, cmdInfo.ip, cmdInfo.port, cmdInfo.data, cmdInfo.data_len);
        this.cmdInfoPool.freeObj(cmdInfo);
    }

    /**
     * Handles player notifications: 18 reports a new video size, 19 a read timeout that stops the
     * sender with stop type 5, and 20 the end of URL data. whois is the native player object used
     * to find the window. Always returns 0.
     */
    public int onNotify3(int msgId, String[] args, long whois) {
        boolean flag = true;
        ArgStrs argStrs = new ArgStrs(args);
        if (msgId == 18) {
            Screen screen = moduleApi.wmServiceApi.getScreenByNativeObj(whois);
            if (screen != null) {
                // For a window rotated by 90 or 270 degrees, width and height are swapped:
                // arguments 1280 and 720 are reported as width 720 and height 1280.
                if (!(Math.abs(screen.getUrlRotate()) == 90 || Math.abs(screen.getUrlRotate()) == 270)) {
                    flag = false;
                }
                LogUtil.i("cast_task", "onNotify() on emMsgVideoSizeChanged, call onPlayWHChanged()");
                moduleApi.mainServiceApi.onPlayWHChanged(screen.getIpTemp(), flag ? argStrs.i(1) : argStrs.i(0), flag ? argStrs.i(0) : argStrs.i(1));
            }
        } else if (msgId == 19) {
            String ip = argStrs.s(0);
            LogUtil.i("cast_task", "onNotify() on emMsgReadAVDataTimeout, to call checkAndNotifySenderStop(), ip=" + ip);
            CommApiProc.checkAndNotifySenderStop(moduleApi, ip, 5);
        } else if (msgId == 20) {
            Screen screen2 = moduleApi.wmServiceApi.getScreenByNativeObj(whois);
            if (screen2 != null) {
                LogUtil.i("cast_task", "onNotify() call onUrlDataEnded(), ipTemp=" + screen2.getIpTemp() + ", whois=" + whois);
                moduleApi.mainServiceApi.onUrlDataEnded(screen2.getIpTemp());
            }
        }
        return 0;
    }

    /**
     * Turns a touch on a mirrored window into input for the sender. Device type 15 and Android
     * devices use sendTouchEvent's format. Other senders get the 62-byte PC packet unless the
     * window's source type is 5, which takes the Miracast path. Returns false for the Miracast
     * path and for a secondary-button press, and otherwise what the send reports.
     */
    public boolean touchControlPc(String srcip, MotionEvent event, int image_width, int image_height) {
        byte[] data_body = new byte[62];
        int touch_points_num = event.getPointerCount();
        int button_state = event.getButtonState();
        int event_type;
        int eventAction = event.getActionMasked();
        // Running off the main thread only logs a warning; the call still goes ahead.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LogUtil.w("cast_task", "touchControlPC(" + srcip + ", " + image_width + ", " + image_height + ") warn, because: must be called on main thread, event=" + event);
        }
        float android_y = 0.0f;
        float android_x = 0.0f;
        int win_x = 0;
        int win_y = 0;
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(srcip);
        if (screen == null) {
            LogUtil.v("cast_task", "touchControlPC() failure, because: (screen == null), ip=" + srcip);
            return false;
        }
        LogUtil.w("cast_task", "touchControlPC to sendTouchEvent, ip=" + srcip + ", event=" + event);
        if (screen.getDevType() == 15) {
            LogUtil.w("cast_task", "touchControlPC to touchControlOTM, ip=" + srcip + ", event=" + event);
            // Type 15 devices are addressed by device id rather than by ip.
            sendTouchEvent(screen.getDeviceId(), event, image_width, image_height);
            return true;
        } else if (CommConst.isAndroidDevice(screen.getDevType())) {
            LogUtil.w("cast_task", "touchControlPC to touchControlAndroid, ip=" + srcip + ", event=" + event);
            sendTouchEvent(screen.getIp(), event, image_width, image_height);
            return true;
        } else if (screen.getSrcType() != 5) {
            boolean is_Down_finger_in_pc = false;
            // Press-point tracking works for one finger only; any event with more fingers drops
            // it.
            if (touch_points_num != 1) {
                this.touchStartX = -1;
                this.touchStartY = -1;
            }
            // ACTION_DOWN with BUTTON_SECONDARY (2) only records the point and sends nothing; the
            // matching ACTION_UP sends a single packet.
            if (eventAction == 0 && button_state == 2) {
                this.secondaryButtonDown = true;
                this.touchStartX = (int) event.getX();
                this.touchStartY = (int) event.getY();
                return false;
            } else if (eventAction == 1 && this.secondaryButtonDown) {
                // Mode-3 packet: byte 1 holds event type 4, byte 61 a count of 1, and the
                // coordinates are the recorded press point.
                data_body[0] = 3;
                data_body[1] = 4;
                data_body[61] = 1;
                // Integer scaling into 0..32767: x 960 on a 1920-wide image gives 960*32767/1920 =
                // 16383.
                int win_x2 = (this.touchStartX * 32767) / image_width;
                int win_y2 = (this.touchStartY * 32767) / image_height;
                data_body[3] = (byte) (win_x2 & 255);
                data_body[4] = (byte) ((win_x2 >> 8) & 255);
                data_body[5] = (byte) (win_y2 & 255);
                data_body[6] = (byte) ((win_y2 >> 8) & 255);
                LogUtil.i("cast_task", "touchControlPC(" + srcip + ", " + image_width + ", " + image_height + ") BUTTON_SECONDARY&ACTION_UP" + ", android_x=" + this.touchStartX + ", android_y=" + this.touchStartY + ", temp_win_x=" + win_x2 + ", temp_win_y=" + win_y2);
                this.touchStartX = -1;
                this.touchStartY = -1;
                this.secondaryButtonDown = false;
                return sendTouchControlPc(srcip, data_body);
            } else {
                // Mode-2 packet: byte 61 holds the pointer count, and up to 10 six-byte point
                // records follow from offset 1.
                data_body[0] = 2;
                data_body[61] = (byte) touch_points_num;
                // Event type per action: down, move and pointer-down map to 7; up and pointer-up
                // map to 4; any other action maps to 0. Pointer-down and pointer-up also drop the
                // press point.
                if (eventAction != 0) {
                    if (eventAction != 1) {
                        if (eventAction != 2) {
                            if (eventAction == 5) {
                                this.touchStartX = -1;
                                this.touchStartY = -1;
                                event_type = 7;
                            } else if (eventAction != 6) {
                                event_type = 0;
                            } else {
                                this.touchStartX = -1;
                                this.touchStartY = -1;
                                event_type = 4;
                            }
                        } else if (1 != touch_points_num || -1 == this.touchStartX) {
                            event_type = 7;
                        } else {
                            // A single finger that moves less than 5 pixels from the press point
                            // in both x and y is reported at the press point. A larger move drops
                            // the press point for the rest of the gesture. With a press at
                            // (100,100), a move to (103,98) is sent as (100,100), while a move to
                            // (106,100) is sent unchanged.
                            if (Math.abs(((int) event.getX()) - this.touchStartX) < 5 && Math.abs(((int) event.getY()) - this.touchStartY) < 5) {
                                is_Down_finger_in_pc = true;
                            } else {
                                this.touchStartX = -1;
                                this.touchStartY = -1;
                            }
                            event_type = 7;
                        }
                    } else if (1 != touch_points_num || -1 == this.touchStartX) {
                        event_type = 4;
                    } else {
                        if (Math.abs(((int) event.getX()) - this.touchStartX) < 5 && Math.abs(((int) event.getY()) - this.touchStartY) < 5) {
                            is_Down_finger_in_pc = true;
                        } else {
                            this.touchStartX = -1;
                            this.touchStartY = -1;
                        }
                        event_type = 4;
                    }
                } else {
                    // A single-finger down records the press point.
                    if (1 == touch_points_num) {
                        this.touchStartX = (int) event.getX();
                        this.touchStartY = (int) event.getY();
                    }
                    event_type = 7;
                }
                // At most 10 points fit: 1 + 10*6 = 61 bytes come before the count byte at 61.
                for (int i = 0; i < touch_points_num && i < 10; i++) {
                    if (is_Down_finger_in_pc) {
                        android_x = (float) this.touchStartX;
                        android_y = (float) this.touchStartY;
                    } else {
                        android_x = (float) ((int) event.getX(i));
                        android_y = (float) ((int) event.getY(i));
                    }
                    // Negative coordinates are clamped to 0 before scaling.
                    if (android_x < 0.0f) {
                        android_x = 0.0f;
                    }
                    if (android_y < 0.0f) {
                        android_y = 0.0f;
                    }
                    win_x = (int) ((((float) 32767) * android_x) / ((float) image_width));
                    win_y = (int) ((((float) 32767) * android_y) / ((float) image_height));
                    int offset = i * 6;
                    // Each record holds event type, point index, x low, x high, y low and y high.
                    // 16383 is 0x3FFF, so it is written as 0xFF followed by 0x3F.
                    data_body[offset + 1] = (byte) event_type;
                    data_body[offset + 2] = (byte) i;
                    data_body[offset + 3] = (byte) (win_x & 255);
                    data_body[offset + 4] = (byte) ((win_x >> 8) & 255);
                    data_body[offset + 5] = (byte) (win_y & 255);
                    data_body[offset + 6] = (byte) ((win_y >> 8) & 255);
                    if (eventAction == 1) {
                        this.touchStartX = -1;
                        this.touchStartY = -1;
                    }
                }
                // The packet and its target are kept for LongPressThread before the packet is
                // sent.
                this.tmpMultiTouchIp = srcip;
                System.arraycopy(data_body, 0, this.lastTouchData, 0, 62);
                // Down starts the reissue and up ends it. Moves leave the flag unchanged, so
                // LongPressThread resends whichever packet was copied last until the finger lifts.
                if (eventAction == 0) {
                    this.needReissue.set(true);
                    LogUtil.i("cast_task", "touchControlPC(" + srcip + ", " + image_width + ", " + image_height + ") need_reissue=" + this.needReissue + ", action=ACTION_DOWN, android_x=" + android_x + ", android_y=" + android_y + ", win_x=" + win_x + ", win_y=" + win_y + ", event=" + event);
                } else if (eventAction == 1) {
                    this.needReissue.set(false);
                    LogUtil.i("cast_task", "touchControlPC(" + srcip + ", " + image_width + ", " + image_height + ") need_reissue=" + this.needReissue + ", action=ACTION_UP, android_x=" + android_x + ", android_y=" + android_y + ", win_x=" + win_x + ", win_y=" + win_y + ", event=" + event);
                } else {
                    LogUtil.d("cast_task", "touchControlPC(" + srcip + ", " + image_width + ", " + image_height + ") need_reissue=" + this.needReissue + ", action=" + eventAction + ", android_x=" + android_x + ", android_y=" + android_y + ", win_x=" + win_x + ", win_y=" + win_y + ", event=" + event);
                }
                return sendTouchControlPc(srcip, data_body);
            }
        } else {
            // A Miracast window forwards the touch when its session supports touch, and otherwise
            // shows toast 1026; either way the method returns false.
            if (moduleApi.mediaServiceApi.getMiracastTouchType(srcip) != 0) {
                moduleApi.mediaServiceApi.setOnTouchByMiracast(srcip, event, image_width, image_height);
            } else {
                this.moduleApi.mainServiceApi.onToastCallback(1026, srcip);
            }
            return false;
        }
    }

    /**
     * Stops a cast session on the sender's window and answers the stop command held in bean. Only
     * windows of source type 0 are handled; with no window or another source type, it just
     * releases the lock. Stop types 1 and 3 leave the player and window state alone; every other
     * type stops the engine, releases the decoder slot and resets the window.
     */
    private void procCastStop(CmdInfo bean, int stopType) {
        MouseOverlay.getInstance().hideMouse2();
        this.stopLock.lock();
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(bean.ip);
        LogUtil.i("cast_task", "procCastStopCmd() enter, stopType=" + stopType + ", bean=" + bean.toString());
        if (screen == null) {
            LogUtil.w("cast_task", "procCastStopCmd() failure, because: (screen == null)");
        } else if (screen.getSrcType() != 0) {
            LogUtil.w("cast_task", "procCastStopCmd() failure, because: (screen.getSrcTyped() != CommConst.SRCTYPE_CAST), screen.getSrcTyped()=" + screen.getSrcType());
        } else {
            // A sender that reached this receiver over UDP (port not -1) is answered on port
            // 30040.
            if (bean.port != -1) {
                bean.port = 30040;
            }
            boolean refreshUi = true;
            // Types 1 and 3 are the ones procCastPlayCmd passes to checkAndNotifySenderStop when a
            // new session takes over the window, so for them the player is not stopped here.
            if (stopType != 3 && stopType != 1) {
                if (screen.getDrType() != -1) {
                    if (screen.getMediaPlayer() == 1) {
                        LogUtil.i("cast_task", "procCastStopCmd() to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), stopType=" + stopType);
                        this.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(bean.ip);
                    } else if (screen.getMediaPlayer() == 0) {
                        LogUtil.i("cast_task", "procCastStopCmd() to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), stopType=" + stopType);
                        this.moduleApi.mediaServiceApi.stopPlayEngine(screen.getScreenId());
                    }
                }
                int drTyped = screen.getDrType();
                switch (drTyped) {
                    case 0:
                    case 1:
                        // Only decoder types 0 and 1 hold a PlayConfig slot that has to be
                        // returned.
                        LogUtil.i("cast_task", "procCastStopCmd() to call releaseDrType() by drTyped=" + drTyped);
                        PlayConfig.releaseDrType(drTyped);
                        break;
                }
                LogUtil.i("cast_task", "procCastStopCmd() to call screen.reset()");
                screen.reset();
            }
            LogUtil.i("cast_task", "procCastStopCmd() to call refreshFloatSmallballUi(BALL_ACTION_MIN) & updateDeviceInfo(PLAYSTATUS_STOPED)");
            this.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
            this.moduleApi.ballServiceApi.updateDeviceInfo(bean.ip, 0);
            // The reply reuses the request header (command id, index, play mode) with an empty
            // body and result 1, and it is sent synchronously.
            bean.data_len = 13;
            ByteUtil.intToByte(bean.data, 7, 4, 0);
            ByteUtil.intToByte(bean.data, 11, 1, 1);
            ByteUtil.intToByte(bean.data, 12, 1, 0);
            LogUtil.i("cast_task", "responseStopCmd() bean=" + bean.toString());
            this.moduleApi.protocolServiceApi.sendSync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
            // Type 3 skips onScreenStop; types 1 and 2 call it without a UI refresh. When no
            // window is left afterwards, mirroring is stopped as well.
            if (stopType != 3) {
                if (stopType == 1 || stopType == 2) {
                    refreshUi = false;
                }
                LogUtil.i("cast_task", "procCastStopCmd() to call onScreenStop() refreshUi=" + refreshUi);
                this.moduleApi.mainServiceApi.onScreenStop(bean.ip, refreshUi);
                if (this.moduleApi.wmServiceApi.getScreenCount() == 0) {
                    this.moduleApi.extraServiceApi.onStopMirror();
                }
            }
            LogUtil.i("cast_task", "procCastStopCmd() exit.");
        }
        this.stopLock.unlock();
    }

    /**
     * Stops the sender with stop type 5 through CommApiProc, the same path a read timeout uses.
     */
    static void procStopAirplayByIOSCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procStopAirplayByIOSCmd() call checkAndNotifySenderStop() bean.ip=" + bean.ip + ", stopType=STOPED_BY_SDK_ACTIVE");
        CommApiProc.checkAndNotifySenderStop(controller.moduleApi, bean.ip, 5);
    }

    /**
     * Body layout: a 4-byte sample rate at 13, then one byte each at 17, 18 and 19 for channels,
     * bit depth and audio type.
     */
    static void procModifyMirrorAudioParamCmd(CastController controller, CmdInfo bean) {
        int simpleRate = ByteUtil.byteToInt(bean.data, 13, 4);
        int channels = ByteUtil.byteToInt(bean.data, 17, 1);
        int bitDepth = ByteUtil.byteToInt(bean.data, 18, 1);
        int audioType = ByteUtil.byteToInt(bean.data, 19, 1);
        LogUtil.i("cast_task", "procModifyMirrorAudioParamCmd() call modifyMirrorAudioParam() bean.ip=" + bean.ip + ", simpleRate=" + simpleRate + ", channels=" + channels + ", bitDepth=" + bitDepth + ", audioType=" + audioType);
        controller.moduleApi.mediaServiceApi.modifyMirrorAudioParam(bean.ip, simpleRate, channels, bitDepth, audioType);
    }

    /**
     * Copies command 204 into customFuncPool, first dropping anything still queued so that only
     * the latest press is acted on. The copy is needed because the bean belongs to cmdInfoPool and
     * goes back to it after cmdTaker returns.
     */
    static void enqueueCustomFuncCmd(CastController controller, CmdInfo bean) {
        if (controller.customFuncPool.getObjQueue().size() > 0) {
            controller.customFuncPool.freeAll();
        }
        CmdInfo bean2 = controller.customFuncPool.allocateObj();
        if (bean2 != null) {
            bean2.cmdId = bean.cmdId;
            bean2.ip = bean.ip;
            bean2.bind_port = bean.bind_port;
            bean2.port = bean.port;
            bean2.data_len = bean.data_len;
            if (bean.data_len > 1024) {
                bean2.data = new byte[bean.data_len];
            }
            // Payloads over 1024 bytes get a buffer of their own size before the copy, as in
            // receiveCmd.
            System.arraycopy(bean.data, 0, bean2.data, 0, bean.data_len);
            int callCode = controller.customFuncPool.offerObj(bean2);
            if (callCode != 0) {
                LogUtil.w("cast_task", "procCustomFunctionButtonCmd() call handleCustomFuncObjMgr.offerObj(bean) failure, callCode=" + callCode + ", bean=" + bean.toString() + ", at=" + LogUtil.at(1));
            }
        }
    }

    /**
     * Records the sender's source port as its touch port and acknowledges with result 1 and an
     * empty body.
     */
    static void procTouchControlPcPortCmd(CastController controller, CmdInfo bean) {
        LogUtil.v("cast_task", "procTouchControlPcPortCmd() cmdInfo=" + bean.toString());
        controller.touchControlPorts.put(bean.ip, bean.port);
        controller.procMouseAck(bean, 1, 0);
    }

    /**
     * Handles a mouse-position update. Type 13 at byte 12 hides the mouse at once. Other updates
     * are used only while sendMouseEnabled is set: the body fields are written into MouseOverlay's
     * static fields, then CastMouseThread is woken through mouseInfoQueue.
     */
    static void procMouseTransferCmd(CastController controller, CmdInfo bean) {
        int mouseType = ByteUtil.byteToInt(bean.data, 12, 1);
        if (mouseType == 13) {
            MouseOverlay.getInstance().hideMouse2();
        } else if (controller.sendMouseEnabled) {
            // Names are used as they stand. Bytes 17-18 go to bindPortOffset and bytes 19-20 to
            // playModeFlag, which CastMouseThread uses as the x and y position. Byte 21 goes to
            // pointerSpeed, and bytes 22-25 go to touchSensitivity, which must be non-zero for the
            // mouse to be drawn.
            MouseOverlay.receiveDeviceWidth = ByteUtil.byteToInt(bean.data, 13, 2);
            MouseOverlay.receiveDeviceHeight = ByteUtil.byteToInt(bean.data, 15, 2);
            MouseOverlay.bindPortOffset = ByteUtil.byteToInt(bean.data, 17, 2);
            MouseOverlay.playModeFlag = ByteUtil.byteToInt(bean.data, 19, 2);
            MouseOverlay.pointerSpeed = ByteUtil.byteToInt(bean.data, 21, 1);
            MouseOverlay.touchSensitivity = ByteUtil.byteToInt(bean.data, 22, 4);
            MouseOverlay.mouseAlpha = ByteUtil.byteToInt(bean.data, 27, 2);
            MouseOverlay.sourceHeight = ByteUtil.byteToInt(bean.data, 29, 2);
            LogUtil.v("RedCdnMouse", "procMouseTransferCmd() RECEIVE_DEVICE_WIDTH=" + MouseOverlay.receiveDeviceWidth + ", RECEIVE_DEVICE_HEIGHT=" + MouseOverlay.receiveDeviceHeight + ", RECEIVE_MOUSE_X=" + MouseOverlay.bindPortOffset + ", RECEIVE_MOUSE_Y=" + MouseOverlay.playModeFlag + ", RECEIVE_MOUSE_PROP=" + MouseOverlay.pointerSpeed + ", RECEIVE_MOUSE_SHAPE=" + MouseOverlay.touchSensitivity + ", RECEIVE_STREAM_X=" + MouseOverlay.mouseAlpha + ", RECEIVE_STREAM_Y=" + MouseOverlay.sourceHeight);
            try {
                // A zero-wait offer: a full queue drops the update, and an interrupt hides the
                // mouse.
                controller.mouseInfoQueue.offer(bean, 0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                MouseOverlay.getInstance().hideMouse2();
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a cursor-shape update. Bytes 13-14 and 15-16 are stored in targetWidth and
     * sourceWidth, which CastMouseThread subtracts from the x and y positions. The shape data
     * starts at 23, with its length in bytes 21-22.
     */
    static void procMouseShapeCmd(CastController controller, CmdInfo bean) {
        int offsetX = ByteUtil.byteToInt(bean.data, 13, 2);
        int offsetY = ByteUtil.byteToInt(bean.data, 15, 2);
        int receive_mouse_shape = ByteUtil.byteToInt(bean.data, 17, 4);
        int mouseshape_data_len = ByteUtil.byteToInt(bean.data, 21, 2);
        LogUtil.v("RedCdnMouse", "procMouseShapeCmd() offsetX=" + offsetX + ", offsetY=" + offsetY + ", mouseshape_data_len=" + mouseshape_data_len + ", receive_mouse_shape=" + receive_mouse_shape + ", RECEIVE_MOUSE_SHAPE=" + MouseOverlay.touchSensitivity);
        // Rejects lengths of 4096 or more and lengths that run past the buffer. With the usual
        // 1024-byte buffer, the largest length accepted is 1024 - 23 = 1001.
        if (mouseshape_data_len >= 4096 || 23 + mouseshape_data_len > bean.data.length) {
            LogUtil.w("cast_task", "procMouseShapeCmd() failure, mouseshape_data_len=" + mouseshape_data_len);
            return;
        }
        if (!(offsetX == MouseOverlay.targetWidth && offsetY == MouseOverlay.sourceWidth)) {
            MouseOverlay.targetWidth = offsetX;
            MouseOverlay.sourceWidth = offsetY;
        }
        if (mouseshape_data_len >= 0) {
            MouseOverlay.getInstance().updateMouseShape2(bean.data, 23, mouseshape_data_len);
        }
    }

    /**
     * Compares the pin in the body (length byte at 13, text from 14) with the platform pin,
     * ignoring case. A match acknowledges with 1 and hides the pin display; an empty or wrong pin
     * acknowledges with 20.
     */
    static void procCheckPincodeValidCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procCheckPincodeValidCmd() enter.");
        int pincodeLen = ByteUtil.byteToInt(bean.data, 13, 1);
        String pincodeStr = ByteUtil.byteToStr(bean.data, 14, pincodeLen);
        LogUtil.i("cast_task", "procCheckPincodeValidCmd() pincodeLen=" + pincodeLen + ", pincodeStr=" + pincodeStr);
        int result = 20;
        if (!TextUtils.isEmpty(pincodeStr) && pincodeStr.equalsIgnoreCase(UserConfig.getPlatformPINCode())) {
            result = 1;
            controller.moduleApi.mainServiceApi.onDisplayPinCode(false);
        }
        controller.procMouseAck(bean, result, 0);
        LogUtil.i("cast_task", "procCheckPincodeValidCmd() exit, result=" + result);
    }

    /**
     * Acknowledges with the pin length as the result, so 0 tells the sender no pin is set, and
     * then shows the pin on screen.
     */
    static void procGetPincodeStatusCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procGetPincodeStatusCmd() enter.");
        int result = UserConfig.getPlatformPINCode().length();
        controller.procMouseAck(bean, result, 0);
        controller.moduleApi.mainServiceApi.onDisplayPinCode(true);
        LogUtil.i("cast_task", "procGetPincodeStatusCmd() exit, result=" + result);
    }

    /**
     * The rotation is a 4-byte value at 14, one byte past the usual body start.
     */
    static void procPhotoRotateCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procPhotoRotateCmd() cmdInfo=" + bean.toString());
        controller.moduleApi.mainServiceApi.onUrlVideoRotate(bean.ip, ByteUtil.byteToInt(bean.data, 14, 4));
    }

    /**
     * The position arrives in ms and is passed on in whole seconds: 90500 becomes 90.
     */
    static void procMovieProgressCmd(CastController controller, CmdInfo bean) {
        int nProgress = ByteUtil.byteToInt(bean.data, 14, 4);
        controller.moduleApi.mainServiceApi.onUrlSeekTo(bean.ip, nProgress / 1000);
        controller.moduleApi.ijkServiceApi.setUrlSeekTo(bean.ip, nProgress / 1000);
        LogUtil.i("cast_task", "procMovieProgressCmd() ok, nProgress(ms)=" + nProgress);
    }

    /**
     * Three 4-byte floats at 14, 18 and 22 are passed on unchanged.
     */
    static void procPhotoScaleCmd(CastController controller, CmdInfo bean) {
        LogUtil.d("cast_task", "procPhotoScaleCmd() cmdInfo=" + bean.toString());
        float init_w_radio = ByteUtil.byteToFloat(bean.data, 14);
        float init_h_radio = ByteUtil.byteToFloat(bean.data, 18);
        float mid_w_radio = ByteUtil.byteToFloat(bean.data, 22);
        controller.moduleApi.mainServiceApi.onUrlPhotoScale(bean.ip, init_w_radio, init_h_radio, mid_w_radio);
    }

    /**
     * State 1 resumes playback in both the main and the IJK player paths; the acknowledgement has
     * result 1 and no body.
     */
    static void procMovieResumeCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procMovieResumeCmd() enter, cmdInfo=" + bean.toString());
        controller.moduleApi.mainServiceApi.onUrlPlayState(bean.ip, 1);
        controller.moduleApi.ijkServiceApi.setUrlPlayState(bean.ip, 1);
        controller.procMouseAck(bean, 1, 0);
        LogUtil.i("cast_task", "procMovieResumeCmd() exit.");
    }

    /**
     * The volume byte is passed on less one: 51 sets 50.
     */
    static void procMirrorVolumeCmd(CastController controller, CmdInfo bean) {
        int mirrorVolume = ByteUtil.byteToInt(bean.data, 13, 1);
        LogUtil.i("cast_task", "procMirrorVolumeCmd() enter, cmdInfo=" + bean.toString() + ", mirrorVolume=" + mirrorVolume);
        controller.moduleApi.mediaServiceApi.setAudioVolume(bean.ip, mirrorVolume - 1);
        controller.procMouseAck(bean, 1, 0);
        LogUtil.i("cast_task", "procMirrorVolumeCmd() exit.");
    }

    /**
     * Lowers the URL volume by 5 points, clamped at 0, so 3 becomes 0. No acknowledgement is sent.
     */
    static void procMovieVolMinusCmd(CastController controller, CmdInfo bean) {
        int ijkVolPercent;
        Screen screen = controller.moduleApi.wmServiceApi.getScreenByIp(bean.ip);
        if (screen == null) {
            LogUtil.e("cast_task", "procMovieVolMinusCmd() failed, cause by: screen == null");
            return;
        }
        int urlVolumePercent = screen.getUrlVolume() - 5;
        if (urlVolumePercent < 0) {
            ijkVolPercent = 0;
        } else {
            ijkVolPercent = urlVolumePercent;
        }
        controller.moduleApi.mainServiceApi.onUrlVolume(bean.ip, ijkVolPercent);
        controller.moduleApi.ijkServiceApi.setUrlVolume(bean.ip, ijkVolPercent);
        LogUtil.i("cast_task", "procMovieVolMinusCmd() ok, volumePercent=" + ijkVolPercent);
    }

    /**
     * Raises the URL volume by 5 points, clamped at 100, so 97 becomes 100. No acknowledgement is
     * sent.
     */
    static void procMovieVolPlusCmd(CastController controller, CmdInfo bean) {
        int ijkVolPercent;
        Screen screen = controller.moduleApi.wmServiceApi.getScreenByIp(bean.ip);
        if (screen == null) {
            LogUtil.e("cast_task", "procMovieVolPlusCmd() failed, cause by: screen == null");
            return;
        }
        int urlVolumePercent = screen.getUrlVolume() + 5;
        if (urlVolumePercent > 100) {
            ijkVolPercent = 100;
        } else {
            ijkVolPercent = urlVolumePercent;
        }
        controller.moduleApi.mainServiceApi.onUrlVolume(bean.ip, ijkVolPercent);
        controller.moduleApi.ijkServiceApi.setUrlVolume(bean.ip, ijkVolPercent);
        LogUtil.i("cast_task", "procMovieVolPlusCmd() ok, volumePercent=" + ijkVolPercent);
    }

    /**
     * Action 0 queries the URL volume and action 1 sets it. The acknowledgement carries action and
     * volume back at bytes 13 and 14 with a body length of 15.
     */
    static void procMovieVolValueCmd(CastController controller, CmdInfo bean) {
        int volume;
        int action = ByteUtil.byteToInt(bean.data, 13, 1);
        int volume2 = ByteUtil.byteToInt(bean.data, 14, 1);
        LogUtil.d("cast_task", "procMovieVolValueCmd() enter, action=" + action + ", volume=" + volume2);
        if (action == 0) {
            Screen screen = controller.moduleApi.wmServiceApi.getScreenByIp(bean.ip);
            // With no window, or with a window whose volume is -1, the configured default is used
            // before clamping to 0..100.
            int rstCode = screen == null ? -1 : screen.getUrlVolume();
            if (rstCode == -1) {
                rstCode = UserConfig.getUrlVolumeDefault();
            }
            if (rstCode < 0) {
                rstCode = 0;
            }
            volume = rstCode > 100 ? 100 : rstCode;
        } else if (action == 1) {
            if (volume2 < 0) {
                volume2 = 0;
            }
            if (volume2 > 100) {
                volume = 100;
            } else {
                volume = volume2;
            }
            controller.moduleApi.mainServiceApi.onUrlVolume(bean.ip, volume);
            controller.moduleApi.ijkServiceApi.setUrlVolume(bean.ip, volume);
        } else {
            // Unknown actions report volume 0 and change nothing.
            volume = 0;
        }
        ByteUtil.intToByte(bean.data, 13, 1, action);
        ByteUtil.intToByte(bean.data, 14, 1, volume);
        controller.procMouseAck(bean, 1, 15);
        LogUtil.d("cast_task", "procMovieVolValueCmd() exit, volumePercent=" + volume);
    }

    /**
     * Tracks PPT status (byte 13) and page (bytes 14-17) from a sender. When pptAnnotation is
     * enabled, status and page changes become annotation broadcasts. In every case it then stores
     * the status and passes it to PlayConfig and the main service.
     */
    static void procPptStatusCmd(CastController controller, CmdInfo bean) {
        int ppt_status = ByteUtil.byteToInt(bean.data, 13, 1);
        int cmd_data = ByteUtil.byteToInt(bean.data, 14, 4);
        if (BuiltConfig.i("pptAnnotation") == 1) {
            // Start: a change to status 1 resets the page and broadcasts StartAnno. pptStatus is
            // updated only at the end of the method, so page changes are handled from the next
            // command onward.
            if (ppt_status == 1 && controller.pptStatus != 1) {
                controller.lastPptPage = 0;
                Intent intent = new Intent();
                intent.setAction("com.tonsail.whiteboard.StartAnno");
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                CtxUtil.getContext().sendBroadcast(intent);
                Log.e("cast_task", "procPptStatusCmd() send  com.tonsail.whiteboard.StartAnno");
            }
            // Page change while the status stays 1. Page 0 is sent as page-down with isLastPage
            // true. Coming from a stored page of 0, the move is page-up. Otherwise a lower page is
            // page-up and a higher page is page-down: 3 to 2 gives page-up, 3 to 5 gives
            // page-down.
            if (cmd_data >= 0 && ppt_status == 1 && controller.pptStatus == 1 && controller.lastPptPage != cmd_data) {
                Intent intent2 = new Intent();
                if (cmd_data == 0) {
                    intent2.setPackage("com.horion.writer").setAction("com.horion.action.PPT_MIRROR_PAGE_DOWN").putExtra("pageIndex", cmd_data).putExtra("isLastPage", true);
                } else if (controller.lastPptPage == 0) {
                    intent2.setPackage("com.horion.writer").setAction("com.horion.action.PPT_MIRROR_PAGE_UP").putExtra("pageIndex", cmd_data);
                } else if (controller.lastPptPage > cmd_data) {
                    intent2.setAction("com.horion.action.PPT_MIRROR_PAGE_UP").putExtra("pageIndex", cmd_data);
                } else {
                    intent2.setAction("com.horion.action.PPT_MIRROR_PAGE_DOWN").putExtra("pageIndex", cmd_data).putExtra("isLastPage", cmd_data == 0);
                }
                intent2.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                CtxUtil.getContext().sendBroadcast(intent2);
                Log.e("cast_task", "procPptStatusCmd() send  page change action : last_ppt_page = " + controller.lastPptPage + " , pptCurPage = " + cmd_data);
                // Once the stored page is above 0, setPptAnnotationIp2 can open annotation.
                controller.lastPptPage = cmd_data;
                Intent intent3 = new Intent();
                intent3.setAction("com.tonsail.whiteboard.PageCallback");
                intent3.putExtra("PAGE", cmd_data);
                intent3.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                CtxUtil.getContext().sendBroadcast(intent3);
                Log.e("cast_task", "procPptStatusCmd() send  com.tonsail.whiteboard.PageCallback  page = " + cmd_data);
            }
            // End: status 2 after status 1 resets the page and broadcasts ExitAnno and the
            // annotation-close action.
            if (ppt_status == 2 && controller.pptStatus == 1) {
                controller.lastPptPage = 0;
                Intent intent4 = new Intent();
                intent4.setAction("com.tonsail.whiteboard.ExitAnno");
                CtxUtil.getContext().sendBroadcast(intent4);
                Log.e("cast_task", "procPptStatusCmd() send  com.tonsail.whiteboard.ExitAnno");
                Intent intent5 = new Intent();
                intent5.setAction("com.horion.action.PPT_MIRROR_ANNOTATION_CLOSE");
                intent5.setPackage("com.horion.writer");
                intent5.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                CtxUtil.getContext().sendBroadcast(intent5);
                Log.e("cast_task", "procPptStatusCmd() send  com.horion.action.PPT_ANNOTATION_CLOSE");
            }
        }
        controller.pptStatus = ppt_status;
        LogUtil.v("cast_task", "onPptStatusNotify() ip=" + bean.ip + ", ppt_status=" + ppt_status);
        PlayConfig.refreshPPTStatus(bean.ip, ppt_status);
        controller.moduleApi.mainServiceApi.onPptStatusNotify(bean.ip, ppt_status);
    }

    /**
     * State 0 pauses playback in both player paths; the acknowledgement has result 1 and an empty
     * body.
     */
    static void procMoviePauseCmd(CastController controller, CmdInfo bean) {
        LogUtil.i("cast_task", "procMoviePauseCmd() enter, cmdInfo=" + bean.toString());
        controller.moduleApi.mainServiceApi.onUrlPlayState(bean.ip, 0);
        controller.moduleApi.ijkServiceApi.setUrlPlayState(bean.ip, 0);
        controller.procMouseAck(bean, 1, 0);
        LogUtil.i("cast_task", "procMoviePauseCmd() exit.");
    }

    /**
     * Answers a sender's basic-info request. It records the sender's name, transport and
     * capability bits and refreshes its device entry. It then rewrites the same buffer into a
     * 59-byte reply describing this receiver.
     */
    static void procAndResponseBasicInfoCmd(CastController controller, CmdInfo bean) {
        LogUtil.v("cast_task", "procAndResponseBasicInfoCmd() enter, bean=" + bean.toString());
        // Byte 12 carries the sender's version or type; the heartbeat handler later compares this
        // value with the window's device type.
        int sender_any_cmd_version = ByteUtil.byteToInt(bean.data, 12, 1);
        String deviceName = ByteUtil.byteToStr(bean.data, 13, 64);
        // A port other than -1 marks the sender as a UDP device, and the reply goes to port 30040;
        // a port of -1 clears any earlier UDP mark.
        if (bean.port != -1) {
            ShareConfig.addUdpDevice(bean.ip);
            bean.port = 30040;
        } else if (ShareConfig.isUdpDevice(bean.ip)) {
            ShareConfig.removeUdpDevice(bean.ip);
        }
        // Capability bits in byte 98: bit 0 is play-auth support, bit 1 new zk support, bit 3
        // mouse refresh. 0x0B (binary 1011) sets all three; 0x02 sets only the zk bit.
        int sender_support_play_auth = (bean.data[98] >> 0) & 1;
        int supportNewZk = (bean.data[98] >> 1) & 1;
        int refreshMouse = (bean.data[98] >> 3) & 1;
        LogUtil.i("cast_task", "procAndResponseBasicInfoCmd() bean.ip=" + bean.ip + ", sender_support_play_auth=" + sender_support_play_auth + ", zkui=" + supportNewZk + ", refreshMouse=" + refreshMouse);
        ShareConfig.setSender_support_play_auth(bean.ip, sender_support_play_auth);
        ShareConfig.set_sender_support_newzk_map(bean.ip, supportNewZk);
        ShareConfig.set_refresh_mouse_map(bean.ip, refreshMouse);
        int func_list_config_pc = FuncConfig.getFuncListConfigByteForPC();
        // A sender without the new zk bit gets bit 4 cleared in the PC function byte sent at
        // offset 42.
        if (supportNewZk == 0) {
            func_list_config_pc = ByteUtil.setBit((byte) func_list_config_pc, 4, 0) & 255;
        }
        byte atvFuncListConfig = FuncConfig.getFuncListConfigByteForATV();
        if (sender_any_cmd_version == 21) {
            controller.moduleApi.extraServiceApi.updateScreenshotHbtime(bean.ip);
        }
        controller.moduleApi.ballServiceApi.addOrRefreshDevice(bean.ip, deviceName.trim(), bean.port, sender_any_cmd_version, SystemClock.uptimeMillis());
        // The reply is 59 bytes with a 46-byte body. Header bytes 1 and 2 are replaced by the
        // compatible version and the function list; the command id and index from the request are
        // kept.
        bean.data_len = 59;
        ByteUtil.intToByte(bean.data, 1, 1, BuiltConfig.i("sdk_compatibleVersionNum"));
        ByteUtil.intToByte(bean.data, 2, 1, FuncConfig.getFuncListConfigByteFinal());
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, 1);
        ByteUtil.intToByte(bean.data, 12, 1, 0);
        // Body: platform width and height, two fixed bytes, a 16-byte version string chosen by the
        // sender's version, the sender's own IPv4 address, the web server port, the PC function
        // byte, encoder type, three reconnect values, timeoutSecond, the ATV flag, a bitrate
        // setting, a 4-byte infrared code parsed from hex, and the ATV function byte at 58.
        ByteUtil.intToByte(bean.data, 13, 2, UserConfig.getPlatformWidth());
        ByteUtil.intToByte(bean.data, 15, 2, UserConfig.getPlatformHeight());
        ByteUtil.intToByte(bean.data, 17, 1, 0);
        ByteUtil.intToByte(bean.data, 18, 1, 2);
        ByteUtil.strToByte(bean.data, 19, 16, ShareConfig.get_papaSoftVer(sender_any_cmd_version));
        ByteUtil.ip4ToByte(bean.data, 35, 4, bean.ip);
        ByteUtil.intToByte(bean.data, 39, 1, 0);
        ByteUtil.intToByte(bean.data, 40, 2, BuiltConfig.i("webServerPort"));
        ByteUtil.intToByte(bean.data, 42, 1, func_list_config_pc);
        ByteUtil.intToByte(bean.data, 43, 1, BuiltConfig.i("pcEncodeType"));
        ByteUtil.intToByte(bean.data, 44, 1, 0);
        ByteUtil.intToByte(bean.data, 45, 1, 0);
        ByteUtil.intToByte(bean.data, 46, 1, BuiltConfig.i("poornetworkReconnBegin"));
        ByteUtil.intToByte(bean.data, 47, 1, BuiltConfig.i("poornetworkReconnInterval"));
        ByteUtil.intToByte(bean.data, 48, 1, BuiltConfig.i("poornetworkReconnTimeout"));
        ByteUtil.intToByte(bean.data, 49, 1, controller.timeoutSecond);
        ByteUtil.intToByte(bean.data, 50, 1, BuiltConfig.i("isATV"));
        ByteUtil.intToByte(bean.data, 51, 1, BuiltConfig.i("weakNetworkBitrateAdjust"));
        ByteUtil.hexStrToByte(bean.data, 52, 4, BuiltConfig.s("infraredCode"));
        ByteUtil.intToByte(bean.data, 56, 1, 0);
        ByteUtil.intToByte(bean.data, 57, 1, 1);
        ByteUtil.intToByte(bean.data, 58, 1, atvFuncListConfig);
        controller.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
        LogUtil.v("cast_task", "procAndResponseBasicInfoCmd() exit, bean=" + bean.toString() + ", bean.data=" + ByteUtil.toString(bean.data, bean.data_len));
    }

    /**
     * Handles a sender's connect-state report. Type 1 removes the device and stops there. Any
     * other type adds or refreshes the device: type 2 then gets an acknowledgement with a result
     * followed by a search reply, type 3 gets only the search reply, and other types get nothing
     * more.
     */
    static void procDeviceStatusCmd(CastController controller, CmdInfo bean) {
        int result;
        if (bean.port != -1) {
            ShareConfig.addUdpDevice(bean.ip);
            bean.port = 30040;
        } else if (ShareConfig.isUdpDevice(bean.ip)) {
            ShareConfig.removeUdpDevice(bean.ip);
        }
        int connect_type = ByteUtil.byteToInt(bean.data, 1, 2);
        int sender_any_cmd_version = ByteUtil.byteToInt(bean.data, 12, 1);
        // The name covers the rest of the payload; a payload of 13 bytes or fewer gives an empty
        // name.
        String deviceName = ByteUtil.byteToStr(bean.data, 13, Math.max(0, bean.data_len - 13));
        if (connect_type == 1) {
            controller.moduleApi.ballServiceApi.removeDeviceOfIp(bean.ip, 0);
        } else {
            controller.moduleApi.ballServiceApi.addOrRefreshDevice(bean.ip, deviceName.trim(), bean.port, sender_any_cmd_version, SystemClock.uptimeMillis());
        }
        if (connect_type == 2) {
            bean.data_len = 13;
            ByteUtil.intToByte(bean.data, 7, 4, 0);
            // Version 21 senders are checked against the lock state and the activated paperless
            // count. Lock state 1 gives result 1 when the device may connect after locking, else
            // 5. Otherwise, more connected devices than activated gives 23, else 1: for example 4
            // connected with 3 activated gives 23.
            if (ByteUtil.byteToInt(bean.data, 12, 1) == 21) {
                int activatedPaperlessConnectedNum = controller.moduleApi.registServiceApi.getActivatedPaperlessConnectedNum();
                int connectedPaperlessDeviceCount = controller.moduleApi.ballServiceApi.getConnectedPaperlessDeviceCount();
                if (PersistUtil.getPersistVal("persist.sys.lock_state", Integer.valueOf(0)).intValue() == 1) {
                    Log.i("cast_task", "-----------bean.ip=" + bean.ip);
                    result = controller.moduleApi.ballServiceApi.getDeviceConnectAfterLock(bean.ip) ? 1 : 5;
                } else if (connectedPaperlessDeviceCount > activatedPaperlessConnectedNum) {
                    result = 23;
                } else {
                    result = 1;
                }
            } else {
                result = 1;
            }
            // The result goes into byte 11 and byte 12 is cleared, so the search reply that
            // follows reads device type 0 from byte 12.
            ByteUtil.intToByte(bean.data, 11, 1, result);
            ByteUtil.intToByte(bean.data, 12, 1, 0);
            controller.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
        } else if (connect_type != 3) {
            return;
        }
        controller.responseAnSearchDevice(bean, 0);
    }

    /**
     * Answers a key request. The machine code from the body is looked up with getWzLicenseKey, and
     * the key goes back in two acknowledgements with at most 93 bytes in the first. A 120-byte key
     * is sent as 93 bytes, then 27 bytes from offset 93. A key of 93 bytes or less is followed by
     * an empty acknowledgement, and a missing key gives two empty ones.
     */
    static void procWzauthCmd(CastController controller, CmdInfo bean) {
        if (bean.port != -1) {
            bean.port = 30040;
        }
        // Reads from byte 13 up to data_len, capped at the buffer length, so a payload of 13 bytes
        // or fewer gives an empty code.
        String pcMachineCode = new String(bean.data, 13, Math.max(0, Math.min(bean.data_len, bean.data.length) - 13)).trim();
        String windows_key = controller.moduleApi.registServiceApi.getWzLicenseKey(pcMachineCode);
        int bodyLen = windows_key != null ? windows_key.getBytes().length : 0;
        int laskBodyLen = 0;
        if (bodyLen > 93) {
            int laskBodyLen2 = bodyLen - 93;
            bodyLen = 93;
            laskBodyLen = laskBodyLen2;
        }
        for (int i = 0; i < 2; i++) {
            int dataBodyLen = i == 0 ? bodyLen : laskBodyLen;
            int offset = i == 0 ? 0 : bodyLen;
            if (dataBodyLen != 0) {
                System.arraycopy(windows_key.getBytes(), offset, bean.data, 13, dataBodyLen);
            }
            // The key itself is not logged, only whether one exists.
            LogUtil.i("cast_task", "procWzauthCmd() i=" + i + ", offset=" + offset + ", cmdId=" + bean.cmdId + ", ip=" + bean.ip + ", port=" + bean.port + ", cmdIndex=" + bean.cmdIndex + ", bodyLen=" + dataBodyLen + ", pcMachineCode=" + pcMachineCode + (i == 0 ? ", windows_key=" + (windows_key != null ? "***" : null) : ""));
            controller.procMouseAck(bean, 1, dataBodyLen);
        }
    }

    /**
     * Answers a heartbeat on the listener thread and reuses the received array for a 47-byte
     * reply. The reply holds 13 header bytes and a 34-byte body of window settings, play state and
     * receiver status. The sender's device entry is also refreshed, unless its environment byte
     * calls for removal.
     */
    static void responseHeartBeatCmd(CastController controller, int cmdId, int bindPort, String srcip, int port, byte[] data, int data_len) {
        int rstCode;
        int cmdIndex = ByteUtil.byteToInt(data, 5, 2);
        int sender_any_cmd_version = ByteUtil.byteToInt(data, 12, 1);
        Screen screen = controller.moduleApi.wmServiceApi.getScreenByIp(srcip);
        // Result 1 means the sender's window exists, matches the heartbeat's device type and is
        // playing; anything else reports 2.
        if (screen != null && sender_any_cmd_version == screen.getDevType() && screen.getStatus() == 1) {
            rstCode = 1;
        } else {
            rstCode = 2;
        }
        LogUtil.v("heart_debug", "responseHeartBeatCmd : ip=" + srcip + ", cmdIndex=" + cmdIndex + ", devType=" + sender_any_cmd_version + ", port=" + port + ", screen.getDevType()=" + (screen != null ? Integer.valueOf(screen.getDevType()) : null) + ", screen.getStatus()=" + (screen != null ? Integer.valueOf(screen.getStatus()) : null));
        int nodataReceived = screen != null ? screen.getNodataReceived() : 0;
        boolean isTracedIp = srcip.equals(ShareConfig.playTraces[0]);
        String hostDeviceIp = controller.moduleApi.ballServiceApi.getHostDeviceIp();
        // As in the other handlers, a port other than -1 marks a UDP sender, which is answered on
        // 30040.
        if (port != -1) {
            ShareConfig.addUdpDevice(srcip);
            port = 30040;
        } else if (ShareConfig.isUdpDevice(srcip)) {
            ShareConfig.removeUdpDevice(srcip);
        }
        // computeScreenConfig also pushes the bitrate and frame interval into the window, and it
        // can change sendMouseEnabled.
        int[] screenConfig = controller.computeScreenConfig(srcip);
        if (screen != null) {
            screen.setSenderBitrate(screenConfig[3]);
            screen.setFrameInterval(screenConfig[4]);
        }
        boolean exist = true;
        if (data_len > 13) {
            int papa_env = ByteUtil.byteToInt(data, 13, 1);//系统环境判断
            if (papa_env != 0) {
                PapaDevice papaDevice = controller.moduleApi.ballServiceApi.getPapaDeviceByIp(srcip);
                if (papaDevice != null && papa_env > 0 && papa_env != papaDevice.getPapa_env()) {
                    controller.moduleApi.ballServiceApi.setPapaDeviceEnvByIp(srcip, papa_env);
                }
                // The low three bits give a main version; main versions 2, 4 and 5 with bit 3 set
                // remove the device. 0x0C gives main version 4 with bit 3 set and removes the
                // device; 0x04 keeps it.
                int mainVersion = papa_env & 7;
                LogUtil.v("show_papa_env", "responseHeartBeatCmd: ip=" + srcip + "papaEnv=" + papa_env);
                if ((mainVersion == 2 || mainVersion == 4 || mainVersion == 5) && ((papa_env >> 3) & 1) == 1) {
                    controller.moduleApi.ballServiceApi.removeDeviceOfIp(srcip, 0);
                    exist = false;
                }
            }
        }
        if (exist) {
            // The entry is refreshed with an empty name and port 0, unlike the basic-info handler,
            // which supplies both.
            controller.moduleApi.ballServiceApi.addOrRefreshDevice(srcip, "", 0, sender_any_cmd_version, SystemClock.uptimeMillis());
        }
        int support_play_auth = PersistUtil.get("support_play_auth", 0).intValue();
        // Only the low byte of the index is rewritten. A body length of 34 gives 13 + 34 = 47
        // bytes.
        ByteUtil.intToByte(data, 5, 1, cmdIndex);
        ByteUtil.intToByte(data, 7, 4, 34);
        ByteUtil.intToByte(data, 11, 1, 1);
        ByteUtil.intToByte(data, 12, 1, 0);
        // The last octet of the sender address goes to bytes 13..16: an address ending in .25 puts
        // 25 there, and an address without a dot puts 0.
        int lastDotIndex = srcip.lastIndexOf(".");
        int receiverLastIp = 0;
        if (lastDotIndex != -1) {
            receiverLastIp = Integer.parseInt(srcip.substring(lastDotIndex + 1));
        }
        ByteUtil.intToByte(data, 13, 4, receiverLastIp);
        // Bytes 17..39 carry the 14 config slots from computeScreenConfig in order, each at the
        // width written here.
        ByteUtil.intToByte(data, 17, 1, screenConfig[0]);
        ByteUtil.intToByte(data, 18, 2, screenConfig[1]);
        ByteUtil.intToByte(data, 20, 2, screenConfig[2]);
        ByteUtil.intToByte(data, 22, 2, screenConfig[3]);
        ByteUtil.intToByte(data, 24, 1, screenConfig[4]);
        ByteUtil.intToByte(data, 25, 4, screenConfig[5]);
        ByteUtil.intToByte(data, 29, 1, screenConfig[6]);
        ByteUtil.intToByte(data, 30, 2, screenConfig[7]);
        ByteUtil.intToByte(data, 32, 2, screenConfig[8]);
        ByteUtil.intToByte(data, 34, 1, screenConfig[9]);
        ByteUtil.intToByte(data, 35, 1, screenConfig[10]);
        ByteUtil.intToByte(data, 36, 1, screenConfig[11]);
        ByteUtil.intToByte(data, 37, 1, screenConfig[12]);
        ByteUtil.intToByte(data, 38, 2, screenConfig[13]);
        // The remaining bytes hold the window count, the play result, the no-data counter, whether
        // this sender is the host device, BYOM status, the SDK init index and the play-auth
        // setting.
        ByteUtil.intToByte(data, 40, 1, controller.moduleApi.wmServiceApi.getScreenCount());
        ByteUtil.intToByte(data, 41, 1, rstCode);
        ByteUtil.intToByte(data, 42, 1, nodataReceived);
        ByteUtil.intToByte(data, 43, 1, srcip.equals(hostDeviceIp) ? 1 : 0);
        ByteUtil.intToByte(data, 44, 1, controller.moduleApi.extraServiceApi.getByomStatus(srcip));
        ByteUtil.intToByte(data, 45, 1, ShareConfig.get_sdkInitIndex());
        ByteUtil.intToByte(data, 46, 1, support_play_auth);
        // For the traced ip only its status is logged; for other senders the full config and the
        // reply are logged.
        if (isTracedIp) {
            LogUtil.d("cast_heartbeat", "responseHeartBeatCmd() ip=" + srcip + ", devicePlayStatus=" + rstCode + ", nodataReceived=" + nodataReceived);
        } else {
            LogUtil.v("cast_heartbeat", "responseHeartBeatCmd() ip=" + srcip + ", screenconfig=" + Arrays.toString(screenConfig) + ", bean.data=" + ByteUtil.toString(data, 47));
        }
        controller.moduleApi.protocolServiceApi.sendAsync(bindPort, srcip, port, data, 47);
    }

    /**
     * Handles a play request under castLock. The request is rejected when casting is disabled, the
     * device type is disabled, a Miracast session is running, or play authorisation is required
     * but unsupported. Otherwise it parses mirror or URL parameters, picks a window, stops what
     * that window was showing, chooses a decoder and starts the engine or the URL player. Every
     * path replies through responsePlayCmd2 and releases castLock.
     */
    static void procCastPlayCmd(CastController controller, CmdInfo bean) {
        MouseOverlay.getInstance().hideMouse2();
        controller.castLock.lock();
        int[] callRst = {0};
        int[] reusingArr = {-1};
        int devType = ByteUtil.byteToInt(bean.data, 12, 1);
        int playMode = ByteUtil.byteToInt(bean.data, 1, 1);
        // A persisted disable_cast of 1 rejects every play request with result 2.
        int disable_cast = PersistUtil.get("disable_cast", 0).intValue();
        LogUtil.i("cast_task", "procCastPlayCmd() disable_cast=" + disable_cast + "; cmdInfo.ip=" + bean.ip + ", devType=" + devType + ", cmdIndex=" + bean.cmdIndex);
        if (disable_cast == 1) {
            LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: disable_cast=1");
            controller.responsePlayCmd2(bean, 2, true);
        } else if (controller.isPlayDisabled(devType)) {
            LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: isPlayDisabled=true, devType=" + devType);
            controller.responsePlayCmd2(bean, 2, true);
        } else {
            String miracast_cast = PersistUtil.getPersistVal(SpKey.PERSIST_MIRACAST_CAST, "0");
            // Only the value '1', in any letter case, counts as a running Miracast session.
            boolean miracastCast = ("0".equalsIgnoreCase(miracast_cast) || !"1".equalsIgnoreCase(miracast_cast)) ? false : true;
            LogUtil.i("cast_task", "procCastPlayCmd() miracastCast = " + miracastCast);
            if (miracastCast) {
                LogUtil.i("cast_task", "procCastPlayCmd() failed, cause by: miracast casting ");
                controller.moduleApi.mainServiceApi.onToastCallback(1027, null);
                controller.responsePlayCmd2(bean, 2, true);
            } else {
                // Shows the wait view in state 9 before the authorisation check.
                controller.moduleApi.ballServiceApi.showPlayAuthWaitView(bean.ip, 9);
                int support_play_auth = ShareConfig.getSender_support_play_auth(bean.ip);
                int host_support_play_auth = PersistUtil.get("support_play_auth", 0).intValue();
                LogUtil.i("cast_task", "procCastPlayCmd() sender_support_play_auth=" + support_play_auth + "; support_play_auth=" + host_support_play_auth + "; cmdInfo.ip=" + bean.ip);
                // The host requires play authorisation, but this sender did not report support for
                // it in its basic-info flags. The request is rejected with 2, without a
                // processing-status notification.
                if (support_play_auth == 0 && 1 == host_support_play_auth) {
                    controller.moduleApi.mainServiceApi.onToastCallback(1007, null);
                    controller.responsePlayCmd2(bean, 2, false);
                } else {
                    // These defaults stay in place for URL modes; mirror mode reads the real size
                    // from the body.
                    int senderWidth = 1920;
                    int senderHeight = 1080;
                    int senderH265 = 0;
                    int senderHdmiPullOut = 0;
                    int mirrorVolume = 0;
                    int senderWzencoder = 0;
                    int senderClientId = 0;
                    String tempIp = "";
                    String urlTitle = "";
                    String urlArtist = "";
                    String urlAlbum = "";
                    String url = "";
                    if (playMode == 0) {
                        // Mirror body: width at 77-78, height at 79-80, client id at 90-93, HDMI
                        // pull-out at 96 and encoder flag at 97. The H265 flag at 94 and the
                        // volume at 99 are read only when the payload reaches them.
                        senderWidth = ByteUtil.byteToInt(bean.data, 77, 2);
                        senderHeight = ByteUtil.byteToInt(bean.data, 79, 2);
                        senderClientId = ByteUtil.byteToInt(bean.data, 90, 4);
                        if (bean.data_len > 94) {
                            senderH265 = ByteUtil.byteToInt(bean.data, 94, 1);
                        }
                        senderHdmiPullOut = ByteUtil.byteToInt(bean.data, 96, 1);
                        senderWzencoder = ByteUtil.byteToInt(bean.data, 97, 1);
                        if (bean.data_len > 99) {
                            mirrorVolume = ByteUtil.byteToInt(bean.data, 99, 1);
                        }
                        if (bean.port != -1) {
                            bean.port = 30040;
                        }
                    } else {
                        // URL body: HTTP port at 14-17, name length at 338-341 clamped to 0..320
                        // so the name read from 18 ends before 338. Title, artist and album follow
                        // as 64-byte fields at 346, 410 and 474.
                        int castPort = ByteUtil.byteToInt(bean.data, 14, 4);
                        int urlNamelen = ByteUtil.byteToInt(bean.data, 338, 4);
                        if (urlNamelen < 0) {
                            urlNamelen = 0;
                        } else if (urlNamelen > 338 - 18) {
                            urlNamelen = 338 - 18;
                        }
                        tempIp = ByteUtil.byteToStr(bean.data, 18, urlNamelen);
                        urlTitle = ByteUtil.byteToStr(bean.data, 346, 64);
                        urlArtist = ByteUtil.byteToStr(bean.data, 410, 64);
                        urlAlbum = ByteUtil.byteToStr(bean.data, 474, 64);
                        url = ByteUtil.strToUrl(tempIp, "UTF-8").replace("%2F", "/").replace("+", "%20");
                        url = "http://" + bean.ip + ":" + castPort + "/" + url;
                    }
                    LogUtil.i("cast_task", "procCastPlayCmd() enter, ip=" + bean.ip + ", devType=" + devType + ", playMode=" + playMode + ", senderWidth=" + senderWidth + ", senderHeight=" + senderHeight + ", senderH265=" + senderH265 + ", mirrorVolume=" + mirrorVolume + ", senderWzencoder=" + senderWzencoder + ", tempMovieName=" + tempIp + ", urlTitle=" + urlTitle + ", urlArtist=" + urlArtist + ", urlAlbum=" + urlAlbum + ", url=" + url);
                    Screen screen = controller.moduleApi.wmServiceApi.getScreenByIp(bean.ip);
                    // If a window for this ip is already showing source type 1, the request is
                    // rejected with result 22.
                    if (screen == null || screen.getSrcType() != 1) {
                        // An unactivated receiver accepts only PaPa devices, and only when
                        // papaUnactivatedPlayMax is above 0. Any other sender gets result 101, and
                        // the lock is released before the early return.
                        boolean activated = controller.moduleApi.registServiceApi.isActivated();
                        if (!activated) {
                            if (BuiltConfig.i("papaUnactivatedPlayMax") <= 0 || !CommConst.isPaPaDevice(devType)) {
                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: RST0_UNACTIVATION!!!");
                                controller.moduleApi.mainServiceApi.onToastCallback(1023, null);
                                controller.responsePlayCmd2(bean, 101, true);
                                controller.castLock.unlock();
                                return;
                            }
                            LogUtil.i("cast_task", "procCastPlayCmd() papaUnactivatedPlayMax > 0, devType=" + devType);
                        }
                        LogUtil.i("cast_task", "procCastPlayCmd() to call checkLockedPlayPermit() senderClientId=" + senderClientId);
                        // reused below for the start result; stays 0 when no player gets started
                        int checkRst = controller.moduleApi.ballServiceApi.checkLockedPlayPermit(bean.ip, senderClientId);
                        // A non-zero lock check rejects the request with result 5.
                        if (checkRst != 0) {
                            LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: RST0_LOCK_MODE, callCode=" + checkRst);
                            controller.responsePlayCmd2(bean, 5, true);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("procCastPlayCmd() before call getScreenByConsumer() screen_count=");
                            sb.append(controller.moduleApi.wmServiceApi.getScreenCount());
                            LogUtil.i("cast_task", sb.toString());
                            // Picks a window for this ip through the shared consumer; null means
                            // no window is available and gives result 2.
                            Screen screen2 = controller.moduleApi.wmServiceApi.getScreenByConsumer(controller.consumer.setPlayerIp(bean.ip));
                            LogUtil.i("cast_task", "procCastPlayCmd() after call getScreenByConsumer() screen_count=" + controller.moduleApi.wmServiceApi.getScreenCount());
                            if (screen2 == null) {
                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: screen == null");
                                controller.responsePlayCmd2(bean, 2, true);
                            } else {
                                // The temporary fields describe the incoming session, while the
                                // committed fields still describe the current one until the start
                                // succeeds, which is what lets a failure roll back.
                                screen2.setIpTemp(bean.ip);
                                screen2.setAirplayIdTemp(-1);
                                screen2.setPlayModeTemp(playMode);
                                screen2.setDevTypeTemp(devType);
                                // Same ip, already mirroring in mode 0 and asking for mode 0 again
                                // counts as a reconnect: the running session is kept, and the
                                // reply is 1 with no notification.
                                if (!bean.ip.equals(screen2.getIp()) || screen2.getSrcType() != 0 || playMode != 0 || screen2.getPlayMode() != 0) {
                                    boolean isPrior;
                                    // A user-initiated stop-all is in progress, so the request is
                                    // rejected, and a window that holds nothing is reset.
                                    if (ShareConfig.is_allStopingNowByUser()) {
                                        LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: is_allStopingNowByUser == true");
                                        if (screen2.getStatus() == 0) {
                                            LogUtil.w("cast_task", "procCastPlayCmd() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                                            screen2.reset();
                                        }
                                    } else if (senderHdmiPullOut != 1 || !(devType == 13 || devType == 16 || devType == 19)) {
                                        // With several windows, the other senders are stopped when
                                        // movie-exclusive mode is on (for a URL request, or once a
                                        // URL video has played) or when a lock device is set.
                                        if (controller.moduleApi.wmServiceApi.getScreenCount() > 1) {
                                            if (UserConfig.isMovieVideoExclusiveMode() && (playMode == 1 || CommApiProc.hasUrlVideoPlayed(controller.moduleApi))) {
                                                LogUtil.i("cast_task", "procCastPlayCmd() isMovieVideoExclusiveMode, to call notifyOtherSenderStop2() ip=" + bean.ip);
                                                CommApiProc.notifyOtherSenderStop2(controller.moduleApi, bean.ip, screen2.getIp());
                                            } else if (controller.moduleApi.ballServiceApi.getLockDeviceIp() != null) {
                                                LogUtil.i("cast_task", "procCastPlayCmd() isLockedDevice, to call notifyOtherSenderStop2() ip=" + bean.ip);
                                                CommApiProc.notifyOtherSenderStop2(controller.moduleApi, bean.ip, screen2.getIp());
                                            }
                                        }
                                        int drType = -1;
                                        controller.moduleApi.extraServiceApi.onStartMirror();
                                        LogUtil.i("cast_task", "procCastPlayCmd() to call onScreenPlay()");
                                        // onScreenPlay returns the surface to use and writes its
                                        // status into callRst; the URL is passed only for modes 2
                                        // and 3.
                                        screen2.setSurfaceTemp(controller.moduleApi.mainServiceApi.onScreenPlay(bean.ip, devType, playMode, playMode == 3 || playMode == 2 ? url : "", new int[]{senderWidth, senderHeight}, callRst));
                                        // On failure, a playing window gets its temporary fields
                                        // restored from the committed ones and an idle window is
                                        // reset. The reply of 2 follows after this block.
                                        if (callRst[0] != 0) {
                                            if (screen2.getStatus() == 1) {
                                                LogUtil.i("cast_task", "procCastPlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=" + callRst[0] + ", to recovery ip=" + screen2.getIp());
                                                screen2.setIpTemp(screen2.getIp());
                                                screen2.setAirplayIdTemp(screen2.getAirplayId());
                                                screen2.setPlayModeTemp(screen2.getPlayMode());
                                                screen2.setDevTypeTemp(screen2.getDevType());
                                                screen2.setSurfaceTemp(screen2.getSurface());
                                            } else {
                                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: call onScreenPlay() failure, callRst[0]=" + callRst[0] + ", to call screen.reset().");
                                                screen2.reset();
                                            }
                                        } else {
                                            // The window is already playing, so the new session
                                            // replaces the old one. Decoder selection passes the
                                            // old decoder type so PlayConfig can reuse it, and
                                            // reusingArr reports whether it was reused.
                                            if (screen2.getStatus() == 1) {
                                                int drTyped = screen2.getDrType();
                                                // Device types 0 and 7: mirror mode uses decoder 2
                                                // when androidDecoderType is set, else
                                                // getAndroidDrType; mode 2 always uses 2 and mode 1
                                                // uses getPushUrlDrType; other modes leave drType at
                                                // -1. Other device types use getCommonDrType.
                                                if (devType == 0 || devType == 7) {
                                                    if (playMode == 0) {
                                                        if (BuiltConfig.i("androidDecoderType") != 0) {
                                                            drType = 2;
                                                            LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, androidDecoderType=1, drType=" + 2);
                                                        } else {
                                                            drType = PlayConfig.getAndroidDrType(drTyped, reusingArr);
                                                            if (!(drType == 2 || reusingArr[0] != 0)) {
                                                                LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, called getAndroidDrType() drType=" + drType);
                                                            }
                                                        }
                                                    } else if (playMode == 2 || playMode == 1) {
                                                        drType = playMode == 2 ? 2 : PlayConfig.getPushUrlDrType(drTyped, reusingArr);
                                                        if (!(drType == 2 || reusingArr[0] != 0)) {
                                                            LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, called getPushUrlDrType() drType=" + drType);
                                                        }
                                                    }
                                                } else {
                                                    drType = PlayConfig.getCommonDrType(drTyped, reusingArr);
                                                    if (!(drType == 2 || reusingArr[0] != 0)) {
                                                        LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, called getCommonDrType() drType=" + drType);
                                                    }
                                                }
                                                // The old decoder's slot is returned when it was
                                                // type 1, or when it was type 0 and was not reused
                                                // (reusingArr still -1).
                                                if ((reusingArr[0] == -1 && drTyped == 0) || drTyped == 1) {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call releaseDrType() by drTyped=" + drTyped + ", drType=" + drType + ", reusingArr=" + Arrays.toString(reusingArr));
                                                    PlayConfig.releaseDrType(drTyped);
                                                }
                                                // Stops the old player. For the IJK player, another
                                                // sender's playback is stopped, while the same
                                                // sender's playback gets control 1. The engine
                                                // player is stopped by window id.
                                                if (drTyped != -1) {
                                                    if (screen2.getMediaPlayer() == 1) {
                                                        LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call onStopUrlPlaybackForIjk() by (getMediaPlayer() == CommConst.MEDIAPLAYER_IJKPLAYER), drTyped=" + drTyped);
                                                        if (!bean.ip.equals(screen2.getIp())) {
                                                            controller.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(screen2.getIp());
                                                        } else {
                                                            controller.moduleApi.ijkServiceApi.onControlIjk(screen2.getIp(), 1);
                                                        }
                                                    } else if (screen2.getMediaPlayer() == 0) {
                                                        LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call stopPlayEngine() by (getMediaPlayer() == CommConst.MEDIAPLAYER_FTMEDIA), drTyped=" + drTyped);
                                                        controller.moduleApi.mediaServiceApi.stopPlayEngine(screen2.getScreenId());
                                                    }
                                                }
                                                screen2.setMediaPlayer(-1);
                                                // Tells the old sender its session has ended. Stop
                                                // type 1 is used when a different ip takes the
                                                // window, and stop type 3 when the same ip arrives
                                                // from another source type. The same ip on a window
                                                // already of source type 0 gets no notice.
                                                if (!bean.ip.equals(screen2.getIp())) {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=" + screen2.getIp() + ", stopType=STOPED_BY_PRIOR_ON_THIS_WINDOW");
                                                    CommApiProc.checkAndNotifySenderStop(controller.moduleApi, screen2.getIp(), 1);
                                                } else if (screen2.getSrcType() == 0) {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, but ip equals, not to call checkAndNotifySenderStop().");
                                                } else {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=" + screen2.getIp() + ", stopType=STOPED_BY_SAMEIP_OTHER_CASTER");
                                                    CommApiProc.checkAndNotifySenderStop(controller.moduleApi, screen2.getIp(), 3);
                                                }
                                                isPrior = true;
                                            } else {
                                                // The window is idle, so the same decoder selection
                                                // runs with no old decoder to reuse.
                                                if (devType == 0 || devType == 7) {
                                                    if (playMode == 0) {
                                                        if (BuiltConfig.i("androidDecoderType") != 0) {
                                                            drType = 2;
                                                            LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_NEWPLAY, androidDecoderType=1, drType=" + 2);
                                                        } else {
                                                            drType = PlayConfig.getAndroidDrType(-1, reusingArr);
                                                            if (!(drType == 2 || reusingArr[0] != 0)) {
                                                                LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_NEWPLAY, called getAndroidDrType() drType=" + drType);
                                                            }
                                                        }
                                                    } else if (playMode == 2 || playMode == 1) {
                                                        drType = playMode == 2 ? 2 : PlayConfig.getPushUrlDrType(-1, reusingArr);
                                                        if (!(drType == 2 || reusingArr[0] != 0)) {
                                                            LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_NEWPLAY, called getPushUrlDrType() drType=" + drType);
                                                        }
                                                    }
                                                } else {
                                                    drType = PlayConfig.getCommonDrType(-1, reusingArr);
                                                    if (!(drType == 2 || reusingArr[0] != 0)) {
                                                        LogUtil.i("cast_task", "procCastPlayCmd() PLAYSTATUS_NEWPLAY, called getCommonDrType() drType=" + drType);
                                                    }
                                                }
                                                isPrior = false;
                                            }
                                            screen2.setDrType(drType);
                                            // Decoder type 2 selects decoder mode '1' and anything
                                            // else '0'; decoder type 0 selects render mode '0' and
                                            // anything else '1'.
                                            String decoderMode = drType == 2 ? "1" : "0";
                                            String renderMode = drType == 0 ? "0" : "1";
                                            LogUtil.d("cast_task", "procCastPlayCmd() senderH265 = " + senderH265 + ", disableH265Decoder=" + controller.screenOn);
                                            // H265 hardware decoding (decoderType 1) needs four
                                            // things at once: an H265 sender, decoder mode '0', an
                                            // H265 decoder count above 0, and screenOn 0. For
                                            // example drType 1, an H265 sender, count 2 and
                                            // screenOn 0 give mode '0', render '1' and decoderType
                                            // 1. Device type 13 with support_h265_1304papa forces
                                            // 0.
                                            int decoderType = (senderH265 == 1 && "0".equals(decoderMode) && ShareConfig.get_hasHardDecoderH265Count() > 0 && controller.screenOn == 0) ? 1 : 0;
                                            LogUtil.d("cast_task", "procCastPlayCmd() devType=" + devType + "; support_h265_1304papa=" + BuiltConfig.i("support_h265_1304papa"));
                                            if (devType == 13 && BuiltConfig.i("support_h265_1304papa") == 1) {
                                                decoderType = 0;
                                            }
                                            LogUtil.i("cast_task", "procCastPlayCmd() INFO: isPrior=" + isPrior + ", screen.getDrType()=" + screen2.getDrType() + ", decoderType=" + decoderType + ", decoderMode=" + decoderMode + ", renderMode=" + renderMode + ", reusingArr=" + Arrays.toString(reusingArr));
                                            // The array is sized to the engine's parameter enum,
                                            // but only the first six slots are filled here.
                                            String[] params = new String[MediaServiceApi.ParamType.values().length];
                                            params[0] = bean.ip;
                                            params[1] = decoderType + "";
                                            params[2] = decoderMode;
                                            params[3] = renderMode;
                                            params[4] = senderWidth + "";
                                            params[5] = senderHeight + "";
                                            // A drType of -1 starts no player, and checkRst keeps
                                            // the 0 from the lock check, so the session is still
                                            // committed.
                                            if (drType != -1) {
                                                if (playMode == 1 || playMode == 2) {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() to call onStartUrlPlaybackForIjk()");
                                                    int drType2 = -1;
                                                    // The IJK player gets the decoder type only when
                                                    // ijkDecodeMode is 1; otherwise it gets -1.
                                                    if (BuiltConfig.i("ijkDecodeMode") == 1) {
                                                        drType2 = drType;
                                                    }
                                                    checkRst = controller.moduleApi.ijkServiceApi.onStartUrlPlaybackForIjk(bean.ip, playMode, -1, drType2, url);
                                                    if (checkRst == 0) {
                                                        screen2.setMediaPlayer(1);
                                                    }
                                                } else {
                                                    LogUtil.i("cast_task", "procCastPlayCmd() to call startPlayEngine(), playMode=" + playMode + ", params=" + Arrays.toString(params));
                                                    checkRst = controller.moduleApi.mediaServiceApi.startPlayEngine(screen2.getScreenId(), params, playMode);
                                                    if (checkRst == 0) {
                                                        screen2.setMediaPlayer(0);
                                                    }
                                                    // A mirror volume of 0, which is also the value when
                                                    // the payload has no volume byte, gives 100; any
                                                    // other value is sent less one, so 51 gives 50.
                                                    controller.moduleApi.mediaServiceApi.setAudioVolume(screen2.getIpTemp(), mirrorVolume == 0 ? 100 : mirrorVolume - 1);
                                                }
                                            }
                                            // Success: commits the temporary fields, updates the
                                            // UI and device status, and replies 1. It then records
                                            // the TargetInfo that the notify methods use to
                                            // address this sender.
                                            if (checkRst == 0) {
                                                screen2.setStatus(1);
                                                screen2.setIp(bean.ip);
                                                screen2.setAirplayId(-1);
                                                screen2.setDevType(devType);
                                                screen2.setPlayMode(playMode);
                                                screen2.setSrcType(screen2.getSrcTypeTemp());
                                                screen2.setSurface(screen2.getSurfaceTemp());
                                                screen2.setUrlTitle(urlTitle);
                                                screen2.setUrlArtist(urlArtist);
                                                screen2.setUrlAlbum(urlAlbum);
                                                screen2.setWzEncoder(senderWzencoder);
                                                screen2.setSenderWidth(senderWidth);
                                                screen2.setSenderHeight(senderHeight);
                                                screen2.setNodataReceived(0);
                                                controller.moduleApi.ballServiceApi.refreshFloatSmallballUi(5);
                                                controller.moduleApi.ballServiceApi.updateDeviceInfo(bean.ip, 1);
                                                controller.moduleApi.ballServiceApi.updateCallSenderPlayStopStatus(bean.ip, 0);
                                                controller.responsePlayCmd2(bean, 1, true);
                                                TargetInfo targetInfo = controller.targetInfos.get(bean.ip);
                                                if (targetInfo == null) {
                                                    targetInfo = new TargetInfo();
                                                }
                                                targetInfo.ip = bean.ip;
                                                targetInfo.cmdId = bean.cmdId;
                                                targetInfo.port = bean.port;
                                                targetInfo.bindPort = bean.bind_port;
                                                targetInfo.playMode = playMode;
                                                controller.targetInfos.put(targetInfo.ip, targetInfo);
                                                LogUtil.i("cast_task", "procCastPlayCmd() exit.");
                                                // Unlocks here because this path returns before
                                                // reaching the common unlock at the end of the
                                                // method.
                                                controller.castLock.unlock();
                                                MouseOverlay.getInstance().hideMouse2();
                                                return;
                                            }
                                            // The start failed: stops whichever player the window
                                            // records, resets the window and returns the decoder
                                            // slot; the reply of 2 follows.
                                            if (screen2.getMediaPlayer() == 1) {
                                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: call onStartUrlPlaybackForIjk() failure, callCode = " + checkRst + ", to call onStopUrlPlaybackForIjk() & screen.reset()");
                                                controller.moduleApi.ijkServiceApi.onStopUrlPlaybackForIjk(bean.ip);
                                            } else if (screen2.getMediaPlayer() == 0) {
                                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: call startPlayEngine() failure, callCode = " + checkRst + ", to call stopPlayEngine() & screen.reset()");
                                                controller.moduleApi.mediaServiceApi.stopPlayEngine(screen2.getScreenId());
                                            } else if (screen2.getMediaPlayer() == 2) {
                                                LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: call startPlayEngine() failure, callCode = " + checkRst + ", to call stopPlayEngine() & screen.reset()");
                                                controller.moduleApi.webCastServiceApi.notifyWebStop(screen2.getIp(), 0);
                                            }
                                            screen2.reset();
                                            switch (drType) {
                                                case 0:
                                                case 1:
                                                    LogUtil.i("cast_task", "procCastPlayCmd() to call releaseDrType() by drType=" + drType);
                                                    PlayConfig.releaseDrType(drType);
                                                    break;
                                            }
                                        }
                                    } else {
                                        // HDMI pull-out reported by device type 13, 16 or 19
                                        // rejects the request with toast 1005, and a window that
                                        // holds nothing is reset.
                                        controller.moduleApi.mainServiceApi.onToastCallback(1005, null);
                                        LogUtil.e("cast_task", "procCastPlayCmd() failed, cause by: senderHdmiPullOut == 1");
                                        if (screen2.getStatus() == 0) {
                                            LogUtil.w("cast_task", "procCastPlayCmd() failed, to call screen.reset() by (screen.getStatus() == CommConst.PLAYSTATUS_STOPED)");
                                            screen2.reset();
                                        }
                                    }
                                    controller.responsePlayCmd2(bean, 2, true);
                                } else {
                                    LogUtil.e("cast_task", "procCastPlayCmd() reconnect, cause by: but ip equals on PLAYMODE_MIRROR, oldIp=" + screen2.getIp());
                                    controller.responsePlayCmd2(bean, 1, false);
                                }
                            }
                        }
                    } else {
                        LogUtil.e("cast_task", "procModePlayCmd() failed, cause by: is airplay device played");
                        controller.responsePlayCmd2(bean, 22, false);
                    }
                }
            }
        }
        controller.castLock.unlock();
    }

    /**
     * Copies a local command into a pooled CmdInfo and queues it for cmdTaker, so the listener
     * does not keep the caller's array. Returns 0 when queued, 2 when offerObj failed and 1 when
     * the pool had no free object.
     */
    static int receiveCmd(CastController controller, int cmdId, int bind_port, String ip, int port, byte[] data, int data_len) {
        int rstCode = 1;
        CmdInfo bean = controller.cmdInfoPool.allocateObj();
        if (bean != null) {
            bean.cmdId = cmdId;
            bean.ip = ip;
            bean.bind_port = bind_port;
            bean.port = port;
            bean.data_len = data_len;
            if (data_len > 1024) {
                bean.data = new byte[data_len];
            }
            System.arraycopy(data, 0, bean.data, 0, data_len);
            int rstCode2 = controller.cmdInfoPool.offerObj(bean);
            if (rstCode2 != 0) {
                rstCode = 2;
                LogUtil.w("cast_task", "receiveCmd() call receiveCmdObjMgr.offerObj(bean) failure, callCode=" + rstCode2 + ", rstCode=" + rstCode + ", bean=" + bean.toString() + ", at=" + LogUtil.at(1));
            } else {
                rstCode = 0;
            }
        }
        return rstCode;
    }

    /**
     * Builds the 14 video settings sent in heartbeat and play replies. Slots start at -1 and the
     * main service may fill some of them; PlayConfig supplies the rest. Key-frame and ddType
     * adjustments follow, and the SDK config gets a last pass. When the ip has no window, all 14
     * slots come back as -1.
     */
    private int[] computeScreenConfig(String ip) {
        int[] screenConfig = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        int[] playCfg = {-1, -1, -1};
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip);
        if (screen == null) {
            return screenConfig;
        }
        this.moduleApi.mainServiceApi.getScreenPlayConfig(ip, playCfg, screenConfig);
        boolean requestedKeyFrame = UserConfig.getRequestKeyFrame(ip);
        int ddType = screen.getDdType();
        int srcCount = this.moduleApi.wmServiceApi.getScreenCount();
        // playCfg slots: 0 is the source type (default: the window count), 1 the big-window flag
        // (default 0) and 2 the fast-play flag (default 0).
        int srcType = playCfg[0] != -1 ? playCfg[0] : srcCount;
        int bigWindow = playCfg[1] != -1 ? playCfg[1] : 0;
        int fastPlayCfg = playCfg[2] != -1 ? playCfg[2] : 0;
        screen.setBigWindow(bigWindow);
        LogUtil.v("cast_task", "getScreenPlayConfig() ip=" + ip + ", requestedKeyFrame=" + requestedKeyFrame + ", ddType=" + ddType + ", cfg=" + Arrays.toString(playCfg) + ", befo1 config=" + Arrays.toString(screenConfig));
        if (screenConfig[0] == -1) {
            screenConfig[0] = srcType;
        }
        if (screenConfig[1] == -1) {
            screenConfig[1] = PlayConfig.getScreenWidth(srcType, screen);
        }
        if (screenConfig[2] == -1) {
            screenConfig[2] = PlayConfig.getScreenHeight(srcType, screen);
        }
        if (screenConfig[3] == -1) {
            // Fast play sets the data rate to 1000 and the frame interval to 250.
            screenConfig[3] = fastPlayCfg == 1 ? 1000 : PlayConfig.getDatarate(srcType, screen);
        }
        if (screenConfig[4] == -1) {
            screenConfig[4] = fastPlayCfg == 1 ? 250 : PlayConfig.getFrameInterval(srcType, screen);
        }
        if (screenConfig[5] == -1) {
            screenConfig[5] = PlayConfig.getGopIkeyInterval();
        }
        if (screenConfig[6] == -1) {
            screenConfig[6] = PlayConfig.getDatarateMode();
        }
        if (screenConfig[7] == -1) {
            screenConfig[7] = PlayConfig.getQpMax();
        }
        if (screenConfig[8] == -1) {
            screenConfig[8] = PlayConfig.getQpMin();
        }
        if (screenConfig[9] == -1) {
            screenConfig[9] = PlayConfig.getFilter(screen);
        }
        if (screenConfig[10] == -1) {
            screenConfig[10] = PlayConfig.getAppointAndroidWH(srcType, screen);
        }
        if (screenConfig[11] == -1) {
            screenConfig[11] = PlayConfig.getSendMouse(srcCount, screen);
        }
        if (screenConfig[12] == -1) {
            screenConfig[12] = PlayConfig.getPcOrginalScale();
        }
        if (screenConfig[13] == -1) {
            screenConfig[13] = PlayConfig.getPcLower1080pDatarate();
        }
        // Side effect: a slot 11 of 0 enables mouse forwarding for this ip. Any other value
        // disables it and clears mouseIp, whichever sender it pointed to.
        this.sendMouseEnabled = screenConfig[11] == 0;
        this.mouseIp = this.sendMouseEnabled ? ip : null;
        // A pending key-frame request lowers width and height by one in this reply only and then
        // clears the request: 1920x1080 is sent as 1919x1079.
        if (requestedKeyFrame) {
            screenConfig[1] = screenConfig[1] - 1;
            screenConfig[2] = screenConfig[2] - 1;
            UserConfig.requestKeyFrame(ip, false);
        }
        // ddType 1 halves the data rate: 4000 becomes 2000.
        if (ddType == 1) {
            screenConfig[3] = screenConfig[3] / 2;
        }
        LogUtil.v("cast_task", "getScreenPlayConfig() ip=" + ip + ", requestedKeyFrame=" + requestedKeyFrame + ", ddType=" + ddType + ", cfg=" + Arrays.toString(playCfg) + ", befo2 config=" + Arrays.toString(screenConfig));
        // The SDK config can still change any slot after these adjustments.
        this.moduleApi.mainServiceApi.getScreenPlaySdkConfig(ip, playCfg, screenConfig);
        LogUtil.v("cast_task", "getScreenPlayConfig() ip=" + ip + ", requestedKeyFrame=" + requestedKeyFrame + ", ddType=" + ddType + ", cfg=" + Arrays.toString(playCfg) + ", after config=" + Arrays.toString(screenConfig));
        return screenConfig;
    }

    /**
     * Sends a PC touch packet from bind port 6999. PaPa devices use port 30043. Other senders need
     * the port recorded from command 192; without it nothing is sent and false is returned.
     */
    private boolean sendTouchControlPc(String srcip, byte[] data_body) {
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(srcip);
        if (screen == null) {
            LogUtil.v("cast_task", "sendTouchControlPCCmd() failure, because: (screen == null), ip=" + srcip);
            return false;
        }
        Integer port;
        if (CommConst.isPaPaDevice(screen.getDevType())) {
            port = 30043;
        } else {
            port = this.touchControlPorts.get(srcip);
            if (port == null) {
                LogUtil.v("cast_task", "sendTouchControlPCCmd() failure, bind_port=" + 6999 + ", ip=" + srcip + ", port=" + port);
                return false;
            }
        }
        LogUtil.v("cast_task", "sendTouchControlPCCmd() ok, bind_port=" + 6999 + ", ip=" + srcip + ", port=" + port + ", data.length=" + data_body.length + ", data=" + Arrays.toString(data_body));
        this.moduleApi.protocolServiceApi.sendAsync(6999, srcip, port, data_body, data_body.length);
        return true;
    }

    /**
     * disableSoftDiscovery 1 disables soft devices, 2 disables Android and iOS devices, and 3
     * disables all three; 0 or any other value disables none. Flag 2 with an iOS sender returns
     * true.
     */
    private boolean isPlayDisabled(int devType) {
        int disable_flag = BuiltConfig.i("disableSoftDiscovery");
        boolean is_disabled = false;
        if (disable_flag != 0) {
            boolean isSoft = CommConst.isSoftDevice(devType);
            boolean isATV = CommConst.isAndroidDevice(devType);
            boolean isIos = CommConst.isiOSDevice(devType);
            if ((1 == disable_flag && isSoft) || ((2 == disable_flag && (isATV || isIos)) || (3 == disable_flag && (isSoft || isATV || isIos)))) {
                is_disabled = true;
            }
        }
        return is_disabled;
    }

    /**
     * Packs a touch for the sender and hands it to the extra service. Moves are throttled to one
     * every 40 ms of uptime, and a dropped move still returns true.
     */
    public boolean sendTouchEvent(String srcIp, MotionEvent event, int width, int height) {
        int touch_num = event.getPointerCount();
        // getAction keeps the pointer-index bits, so pointer-down and pointer-up values also say
        // which finger changed.
        int action = event.getAction();
        if (touch_num > 10) {
            touch_num = 10;
        }
        if (action == 2) {
            if (SystemClock.uptimeMillis() - this.lastMoveTime <= 40) {
                return true;
            }
            this.lastMoveTime = SystemClock.uptimeMillis();
        }
        // Layout: byte 0 is the count (at most 10), bytes 1-4 the action, then 5 bytes per point:
        // index, x low, x high, y low, y high. Two points give 5 + 2*5 = 15 bytes.
        byte[] touch = new byte[((touch_num * 5) + 5)];
        touch[0] = (byte) touch_num;
        System.arraycopy(ByteUtil.int2Bytes(action), 0, touch, 1, 4);

        for (int i = 0; i < touch_num; i++) {
            float x = event.getX(i) < 0.0f ? 0.0f : event.getX(i);
            float y = event.getY(i) < 0.0f ? 0.0f : event.getY(i);
            // Uses the same 0..32767 scaling as the PC packet, after negative coordinates are
            // clamped to 0.
            int win_x = (int) ((x * 32767.0f) / ((float) width));
            int win_y = (int) ((y * 32767.0f) / ((float) height));
            int offset = i * 5;
            touch[offset + 5] = (byte) i;
            touch[offset + 6] = (byte) (win_x & 255);
            touch[offset + 7] = (byte) ((win_x >> 8) & 255);
            touch[offset + 8] = (byte) (win_y & 255);
            touch[offset + 9] = (byte) ((win_y >> 8) & 255);
        }
        this.moduleApi.extraServiceApi.sendTouchData(srcIp, touch);
        return true;
    }

    /**
     * Builds the 127-byte PC search reply in bean. Result 0 answers a search with command 162; a
     * result above 0 is an unrequested announcement with command 163. A disabled device type gets
     * no reply.
     */
    private void responsePcSearchDevice(CmdInfo bean, int result) {
        int devType = ByteUtil.byteToInt(bean.data, 12, 1);
        if (isPlayDisabled(devType)) {
            LogUtil.v("cast_task", "responsePcSearchDeviceCmd return by: isPlayDisabled=true, devType=" + devType);
            return;
        }
        int configExt = FuncConfig.getFuncExtListConfigIntFinal();
        // Bit 1 of the extension config is set when answering a search from a sender that has not
        // reported new zk support.
        if (result == 0 && ShareConfig.get_sender_support_newzk_map(bean.ip) != 1) {
            configExt = ByteUtil.setBit((byte) configExt, 1, 1) & 255;
        }
        byte[] serverIdtemp = new byte[32];
        if (result == 0) {
            String serverId = ByteUtil.byteToStr(bean.data, 13, 32);
            // A PaPa sender's search must carry this receiver's UUID at 13..44. A match sends the
            // reply to port 30044 with the id echoed back; any other id gets no reply.
            if (CommConst.isPaPaDevice(devType)) {
                if (serverId != null && serverId.equals(CommUtil.getUUID())) {
                    bean.port = 30044;
                    serverIdtemp = serverId.getBytes();
                    LogUtil.v("cast_task", "responsePcSearchDeviceCmd() serverId=" + serverId + ", serverIdBytes=" + Arrays.toString(serverIdtemp));
                } else {
                    LogUtil.v("cast_task", "responsePcSearchDeviceCmd() refused by (serverId == null || !serverId.equals(getUUID))), serverId=" + serverId + ", getUUID=" + CommUtil.getUUID());
                    return;
                }
            }
        }
        bean.data_len = 127;
        ByteUtil.intToByte(bean.data, 1, 1, BuiltConfig.i("sdk_compatibleVersionNum"));
        ByteUtil.intToByte(bean.data, 2, 1, FuncConfig.getFuncListConfigByteFinal());
        ByteUtil.intToByte(bean.data, 3, 2, result > 0 ? 163 : 162);
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, 1);
        ByteUtil.intToByte(bean.data, 12, 1, result);
        // Body: a fixed 1, the 32-byte server id, the 40-byte device name, the platform IPv4
        // address, 20 zero bytes, a zero int, the pin-set flag, the pin number, the extension
        // config and a final zero int.
        ByteUtil.intToByte(bean.data, 13, 1, 1);
        System.arraycopy(serverIdtemp, 0, bean.data, 14, 32);
        ByteUtil.strToByte(bean.data, 46, 40, ShareConfig.get_deviceName());
        ByteUtil.ip4ToByte(bean.data, 86, 4, UserConfig.getPlatformIp());
        System.arraycopy(new byte[20], 0, bean.data, 90, 20);
        ByteUtil.intToByte(bean.data, 110, 4, 0);
        ByteUtil.intToByte(bean.data, 114, 1, UserConfig.getPlatformPINCode().length() > 0 ? 1 : 0);
        ByteUtil.intToByte(bean.data, 115, 4, UserConfig.getPlatformPINCodeNumber());
        ByteUtil.intToByte(bean.data, 119, 4, configExt);
        ByteUtil.intToByte(bean.data, 123, 4, 0);
        this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
    }

    /**
     * Android-format search reply of 77 bytes, using command 162 for result 0 and 163 otherwise.
     * Byte 1 carries the compatible version plus 64.
     */
    private void responseAnSearchDevice(CmdInfo bean, int result) {
        int devType = ByteUtil.byteToInt(bean.data, 12, 1);
        if (isPlayDisabled(devType)) {
            LogUtil.v("cast_task", "responseAnSearchDeviceCmd return by: isPlayDisabled=true, devType=" + devType);
            return;
        }
        int configExt = FuncConfig.getFuncExtListConfigIntFinal();
        if (result == 0 && ShareConfig.get_sender_support_newzk_map(bean.ip) != 1) {
            configExt = ByteUtil.setBit((byte) configExt, 1, 1) & 255;
        }
        bean.data_len = 77;
        ByteUtil.intToByte(bean.data, 1, 1, BuiltConfig.i("sdk_compatibleVersionNum") + 64);
        ByteUtil.intToByte(bean.data, 2, 1, FuncConfig.getFuncListConfigByteFinal());
        ByteUtil.intToByte(bean.data, 3, 2, result > 0 ? 163 : 162);
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, 1);
        ByteUtil.intToByte(bean.data, 12, 1, result);
        // Body: pin-set flag at 17, name length capped at 40 at 18, name at 19, timeoutSecond at
        // 59, extension config at 60, pin text at 64, play-auth setting at 72, and the paperless
        // group id (-1 when unset) at 73.
        ByteUtil.intToByte(bean.data, 17, 1, UserConfig.getPlatformPINCode().length() > 0 ? 1 : 0);
        ByteUtil.intToByte(bean.data, 18, 1, Math.min(ShareConfig.get_deviceName().getBytes().length, 40));
        ByteUtil.strToByte(bean.data, 19, 40, ShareConfig.get_deviceName());
        ByteUtil.intToByte(bean.data, 59, 1, this.timeoutSecond);
        ByteUtil.intToByte(bean.data, 60, 4, configExt);
        ByteUtil.strToByte(bean.data, 64, 8, UserConfig.getPlatformPINCode());
        int sendp = PersistUtil.get("support_play_auth", 0).intValue();
        bean.data[72] = (byte) ((sendp << 0) & 255);
        int gid = PersistUtil.getPersistVal("persist.sys.paperless_gid", -1).intValue();
        ByteUtil.intToByte(bean.data, 73, 4, gid);
        this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
    }

    /**
     * Generic acknowledgement. It keeps the request's header bytes 0-6 and whatever body the
     * caller wrote at 13, and sets the body length, the result and byte 12. For example bodyLen 15
     * gives data_len 28.
     */
    private void procMouseAck(CmdInfo bean, int result, int bodyLen) {
        bean.data_len = bodyLen + 13;
        ByteUtil.intToByte(bean.data, 7, 4, bodyLen);
        ByteUtil.intToByte(bean.data, 11, 1, result);
        ByteUtil.intToByte(bean.data, 12, 1, 0);
        this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
    }

    /**
     * Play reply of 55 bytes, sent synchronously. The window is found by the temporary ip that
     * procCastPlayCmd sets for the incoming sender. When notify is true, the result goes to the
     * processing-status callback first.
     */
    private void responsePlayCmd2(CmdInfo bean, int result, boolean notify) {
        Screen screen = this.moduleApi.wmServiceApi.getScreenByIpTemp(bean.ip);
        if (notify) {
            CommApiProc.onProcessingStatus(this.moduleApi, bean.ip, result);
        }
        int[] playCfg = computeScreenConfig(bean.ip);
        bean.data_len = 55;
        ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
        ByteUtil.intToByte(bean.data, 11, 1, result);
        ByteUtil.intToByte(bean.data, 12, 1, 0);
        // The config slots from computeScreenConfig fill the body, except slot 11, which is not
        // sent (bytes 40-41 are 0). The fixed values 10008, 8889 and 8890 sit at 14, 18 and 45.
        ByteUtil.intToByte(bean.data, 13, 1, playCfg[0]);
        ByteUtil.intToByte(bean.data, 14, 4, 10008);
        ByteUtil.intToByte(bean.data, 18, 4, 8889);
        ByteUtil.intToByte(bean.data, 22, 2, playCfg[1]);
        ByteUtil.intToByte(bean.data, 24, 2, playCfg[2]);
        ByteUtil.intToByte(bean.data, 26, 2, playCfg[3]);
        ByteUtil.intToByte(bean.data, 28, 1, playCfg[4]);
        ByteUtil.intToByte(bean.data, 29, 4, playCfg[5]);
        ByteUtil.intToByte(bean.data, 33, 1, playCfg[6]);
        ByteUtil.intToByte(bean.data, 34, 2, playCfg[7]);
        ByteUtil.intToByte(bean.data, 36, 2, playCfg[8]);
        ByteUtil.intToByte(bean.data, 38, 1, playCfg[9]);
        ByteUtil.intToByte(bean.data, 39, 1, playCfg[10]);
        ByteUtil.intToByte(bean.data, 40, 1, 0);
        ByteUtil.intToByte(bean.data, 41, 1, 0);
        ByteUtil.intToByte(bean.data, 42, 1, playCfg[12]);
        ByteUtil.intToByte(bean.data, 43, 2, playCfg[13]);
        ByteUtil.intToByte(bean.data, 45, 4, 8890);
        ByteUtil.intToByte(bean.data, 49, 1, screen == null ? 0 : screen.getDdType());
        ByteUtil.intToByte(bean.data, 50, 1, 0);
        ByteUtil.intToByte(bean.data, 51, 4, 0);
        LogUtil.i("cast_task", "responsePlayCmd() result=" + result + ", bean=" + bean.toString());
        this.moduleApi.protocolServiceApi.sendSync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
    }

    private class UdpBroadcastThread extends Thread {
        private UdpBroadcastThread() {
        }

        @Override
        public void run() {
            setName("UdpSendBoardcastThread");
            LogUtil.i("cast_task", "UdpSendBoardcastThread() enter, name=" + getName());
            while (!Thread.interrupted()) {
                CmdInfo bean = CastController.this.cmdInfoPool.allocateObj();
                if (bean == null) {
                    return;
                }
                bean.ip = "255.255.255.255";
                ByteUtil.intToByte(bean.data, 0, 1, 255);
                ByteUtil.intToByte(bean.data, 5, 2, 1);
                bean.bind_port = 6891;
                bean.port = 56891;
                CastController.this.responseAnSearchDevice(bean, 1);
                CastController.this.responsePcSearchDevice(bean, 2);
                CastController.this.cmdInfoPool.freeObj(bean);
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the loop has to break
                    // here or it would keep running.
                    break;
                }
            }
            LogUtil.i("cast_task", "UdpSendBoardcastThread() exit, name=" + getName());
        }
    }

    /**
     * Every 100 ms, while needReissue is set, resends lastTouchData to tmpMultiTouchIp; it stops
     * on interrupt.
     */
    private class LongPressThread extends Thread {
        private LongPressThread() {
        }

        @Override
        public void run() {
            setName("CastTouchCtrl");
            LogUtil.i("cast_task", "LongPressListenerThread() enter, name=" + getName());
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
                if (CastController.this.needReissue.get()) {
                    LogUtil.v("cast_task", "LongPressListenerThread.run() reissue action_down event, need_reissue=" + CastController.this.needReissue + ", tmpMultiTouchIp=" + CastController.this.tmpMultiTouchIp);
                    CastController.this.sendTouchControlPc(CastController.this.tmpMultiTouchIp, CastController.this.lastTouchData);
                }
            }
            LogUtil.i("cast_task", "LongPressListenerThread() exit, name=" + getName());
        }
    }

    /**
     * Draws the sender's mouse over the picture. Each queued update shows and moves the overlay
     * when forwarding is enabled, touchSensitivity is non-zero and the play size is known;
     * otherwise the mouse is hidden. When castmouseDrawableMode is 0 the thread returns at once.
     */
    private class CastMouseThread extends Thread {
        private CastMouseThread() {
        }

        @Override
        public void run() {
            setName("CastMouseTh");
            LogUtil.i("cast_task", "CastMouseThread() enter, name=" + getName());
            if (BuiltConfig.i("castmouseDrawableMode") == 0) {
                LogUtil.w("cast_task", "CastMouseThread() return by (castmouseDrawableMode == 0)");
                return;
            }
            MouseOverlay.getInstance().initMouse2();
            CmdInfo mouse_info = null;
            // The last drawn position and offsets, kept so that an unchanged update skips the
            // move.
            int bindPortOffset = -1;
            int targetWidth = -1;
            int playModeFlag = -1;
            int sourceWidth = -1;
            while (!Thread.interrupted()) {
                try {
                    mouse_info = CastController.this.mouseInfoQueue.take();
                } catch (InterruptedException e) {
                    MouseOverlay.getInstance().hideMouse2();
                    e.printStackTrace();
                    bindPortOffset = 0;
                    playModeFlag = 0;
                    break;
                }
                if (mouse_info != null) {
                    // Type 13 hides the mouse and returns from run, ending the thread without
                    // calling removeMouse.
                    if (ByteUtil.byteToInt(mouse_info.data, 12, 1) == 13) {
                        MouseOverlay.getInstance().hideMouse2();
                        return;
                    }
                    if (CastController.this.sendMouseEnabled && MouseOverlay.touchSensitivity != 0) {
                        int[] playWH = new int[3];
                        if (CastController.this.mouseIp != null) {
                            CastController.this.moduleApi.mainServiceApi.getScreenPlayWH(CastController.this.mouseIp, playWH);
                        }
                        // playWH[2] must be non-zero before anything is drawn; slots 0 and 1 are
                        // the play width and height passed to the move.
                        if (playWH[2] != 0) {
                            MouseOverlay.getInstance().showMouse2();
                            if (MouseOverlay.bindPortOffset == bindPortOffset && MouseOverlay.targetWidth == targetWidth && MouseOverlay.playModeFlag == playModeFlag && MouseOverlay.sourceWidth == sourceWidth) {
                                continue;
                            }
                            bindPortOffset = MouseOverlay.bindPortOffset;
                            targetWidth = MouseOverlay.targetWidth;
                            playModeFlag = MouseOverlay.playModeFlag;
                            sourceWidth = MouseOverlay.sourceWidth;
                            // Draws at position minus offset: x 500 with an offset of 10 moves the
                            // mouse to 490 within the play size.
                            MouseOverlay.getInstance().moveMouseByAbs2(MouseOverlay.bindPortOffset - MouseOverlay.targetWidth, MouseOverlay.playModeFlag - MouseOverlay.sourceWidth, playWH[0], playWH[1]);
                            continue;
                        }
                    }
                }
                // An update that cannot be drawn hides the mouse and resets the cached x and y to
                // 0, so a later update at a new position is drawn again.
                MouseOverlay.getInstance().hideMouse2();
                bindPortOffset = 0;
                playModeFlag = 0;
            }
            // Reached after an interrupt; removes the overlay.
            MouseOverlay.getInstance().removeMouse();
            LogUtil.i("cast_task", "CastMouseThread() exit, name=" + getName());
        }
    }
}
