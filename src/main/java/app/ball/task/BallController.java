/*
 * Tracks the sender devices connected to this receiver and mirrors their state to a floating
 * "small ball" UI on the host device. Protocol commands 12 (play authorization results) and 49
 * (small-ball UI events) are claimed by protocolCmdListener, copied into pooled CmdInfo objects by
 * receiveCmd, and handled one at a time on cmdQueueThread through cmdTaker. Devices live in
 * papaDeviceMap keyed by IP, which that worker, DeviceTimeoutThread, the main-looper uiHandler and
 * public callers all share. Each change goes through refreshDeviceNotify2, which notifies the
 * local services and schedules a full command-50 sync to the host. start2 must run before any
 * command is received, and release stops the threads, the services and any pending messages.
 */
package app.ball.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.text.LogMessages;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.bean.Screen;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.CommApiProc;
import com.quatetor.api.common.FuncConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.CommConst;
import com.quatetor.api.face.BallServiceApi;
import com.quatetor.api.face.ExtraServiceApi;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.ball.service.PullPlayPermissionService;
import com.quatetor.ball.service.SmallBallService;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.common.utils.PermissionUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BallController {
    /**
     * Read once, when the controller is constructed, from the static moduleApi field of
     * ApiManager. Every service call below goes through this reference, so whatever that field
     * held at construction is used for the controller's whole lifetime.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    /**
     * Command ids that the protocol listener claims. The constructor fills it with 12 and 49, and
     * nothing changes it afterwards.
     */
    private Set<Integer> listenedCmdIds = new HashSet<>();
    /**
     * Worker that takes queued commands from cmdInfoPool and hands each one to cmdTaker. start2
     * creates it once, and release exits and clears it.
     */
    private QueueThread<CmdInfo> cmdQueueThread = null;
    /**
     * Pool of CmdInfo buffers shared by incoming and outgoing traffic. receiveCmd allocates a bean
     * and offers it to the worker, while each send method allocates a bean, fills it, sends it and
     * frees it straight away.
     */
    private ObjectManager<CmdInfo> cmdInfoPool = new ObjectManager<>(CmdInfo.class);
    private DeviceTimeoutThread timeoutThread = null;
    /**
     * Connected devices keyed by IP. It is a concurrent map because the command worker,
     * DeviceTimeoutThread, uiHandler on the main thread and public callers all read and change it.
     * Its iteration order is not insertion order, so the "first match" loops below pick an
     * arbitrary entry when several entries match.
     */
    private Map<String, PapaDevice> papaDeviceMap = new ConcurrentHashMap<>();
    /**
     * Last non-empty name reported for each IP, so addOrRefreshDevice2 can keep a device's name
     * when a later report carries none. Entries stay after the device is removed and are reused if
     * the same IP reconnects.
     */
    private Map<String, String> deviceNameMap = new ConcurrentHashMap<String, String>();
    private ZkSettings zkSettings = new ZkSettings();
    /**
     * curPullSenderPlayIp holds the sender requested in callSenderPlayStop2 until
     * checkLockedPlayPermit2 consumes it or handler message 2 clears it ten seconds later.
     * curPullPlayNeedAuthIp holds the sender whose authorization result 1 is pending; results 2, 3
     * and 4, or a status 0 reply, clear it.
     */
    private String curPullSenderPlayIp = null, curPullPlayNeedAuthIp = null;

    /**
     * Both service references start as null and are static. Every use below checks for null first,
     * and release stops and clears both.
     */
    public static PullPlayPermissionService pullPlayService = null;
    public static SmallBallService smallBallService;
    public static int ballState = 0;
    public static int lastSenderId = -1;
    public static int cachedState = 0;
    /**
     * Sent to the host in byte 104 of each settings frame; refreshSmallBallMode resets it to 0.
     */
    public static int ballFlag = 0;
    /**
     * Used as the default for the persisted "zk_smallball_show" key when the settings frame is
     * built. refreshSmallBallMode sets it for modes 0 and 1.
     */
    public static boolean smallBallShow = true;
    /**
     * Sent in byte 115 of the settings frame. setZkSettingValue item 9 sets it from bVal, and
     * small-ball event 15 clears it when its flag byte is 1.
     */
    private static boolean zkAuxFlag = false;

    /**
     * Uptime in milliseconds of the last startBallServices2 call that returned 0. A new call
     * within 500 ms of it is refused with -1.
     */
    long startedServicesTime = 0;
    private String pullAuthWaitIp = null;
    /**
     * Maps the real IP of each type-14 device to an invented "third.fourth" octet pair, for
     * example "15.201". The sync frame sends these octets in place of the real address, and event
     * 49 maps them back. removeDeviceOfIp2 drops the entry.
     */
    private Map<String, String> virtualIpMap = new ConcurrentHashMap<>();

    /**
     * preDisconnectedHostIp remembers a removed host device, so that device regains the host role
     * if it reconnects while no host exists. castSourceIp is the last type-18 device added; event
     * 49 matches it by its last two octets, and it is cleared when that device is removed.
     */
    private String preDisconnectedHostIp, castSourceIp;

    /**
     * Fourth octet for the next virtual address. It is increased before use and reset to 200 on
     * reaching 255, so the values handed out run from 201 to 254, then 200, 201 and so on.
     */
    int ipSuffixCounter = 200;

    /**
     * Claims only the ids in listenedCmdIds. For those it sets rstCode[0] to 1 and returns
     * receiveCmd's result: 0 when queued, 1 when no bean is free, 2 when the offer failed. Any
     * other id returns 0 and leaves rstCode untouched.
     */
    private ProtocolServiceApi.CmdListener protocolCmdListener = new ProtocolServiceApi.CmdListener() {
        @Override
        public int receive(int cmdId, int bind_port, String ip, int port, byte[] data, int dataLen, int[] rstCode) {
            if (listenedCmdIds.contains(cmdId) == true) {
                rstCode[0] = 1;
                return receiveCmd(cmdId, bind_port, ip, port, data, dataLen);
            }
            return 0;
        }
    };

    /**
     * Runs on cmdQueueThread, so the two handlers below execute one after another off the main
     * thread. They can still touch the device map at the same time as the timeout thread and
     * public callers.
     */
    private QueueTakeInterface<CmdInfo> cmdTaker = new QueueTakeInterface<CmdInfo>() {
        @Override
        public void take(CmdInfo bean) {
            // 12: call-sender play auth, 49: small ball UI event
            switch (bean.cmdId) {
                case 12: {
                    // While a file share is running, an authorization result is not processed:
                    // toast 1009 is shown instead and the command is dropped.
                    boolean isFileSharing = moduleApi.mainServiceApi.isFileSharing();
                    LogMessages.logInfoBoolean("case CmdConst.CMD_CALL_SENDER_PLAY_AUTH_ID: isFileSharing=", isFileSharing, "ball_task");

                    if (isFileSharing) {

                        moduleApi.mainServiceApi.onToastCallback(1009, null);
                        break;
                    }

                    procCallSenderPlayAuthCmd(bean);
                    break;
                }

                case 49:
                    procSmallballUiEventCmd(bean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the persisted lock list in step with paperless devices. It acts only when the
     * "persist.sys.lock_state" property is 0 and the device at ip is in papaDeviceMap with play
     * type 21. Type 1 appends the IP once, type 2 removes it, and any other type does nothing.
     * Because the device is looked up in the map, a removal must call this before the entry is
     * deleted.
     */
    private void updateLockIpList(int type, String ip) {
        int lockEnable = PersistUtil.getPersistVal("persist.sys.lock_state", 0);
        if (lockEnable == 0) {
            PapaDevice mPapaDevice = papaDeviceMap.get(ip);
            if (mPapaDevice != null && mPapaDevice.getPlayDeviceType() == 21) {
                if (type == 1) {
                    List<String> mIpList = getLockIpList();
                    Log.d("ball_task", LogMessages.newBuilderFrom("addIpAddress:ipList=").append(mIpList.toString()).append(" ipAddress:").append(ip).toString());
                    if (!mIpList.contains(ip)) {
                        mIpList.add(ip);
                        saveIpList(mIpList);
                    }
                } else if (type == 2) {
                    List<String> mIpList = getLockIpList();
                    Log.d("ball_task", LogMessages.newBuilderFrom("removeIpAddress:ipList=").append(mIpList.toString()).append(" ipAddress:").append(ip).toString());
                    mIpList.remove(ip);
                    saveIpList(mIpList);
                }
            }
        }
    }

    private void procSmallballUiEventCmd(CmdInfo bean) { int smallball_event     = bean.data[13] & 0xff; int zk_lock_ip3         = bean.data[14] & 0xff; int zk_lock_ip4         = bean.data[15] & 0xff; int zk_lock       = bean.data[16] & 0xff; int zk_host       = bean.data[17] & 0xff; int zk_landscape_max_item       = bean.data[18] & 0xff; int zk_ppt_icon_show_item       = bean.data[19] & 0xff; int zk_aux     = bean.data[20] & 0xff; int zk_master_cast_device_item       = bean.data[21] & 0xff; int zk_screen_portrait_item       = bean.data[22] & 0xff; int zk_aux_flag      = bean.data[23] & 0xff; int zk_miroCtrl_val    = bean.data[24] & 0xff; int zk_item_icon       = bean.data[25] & 0xff; int zk_item_look_state     = bean.data[26] & 0xff; LogMessages.logInfoConcat("procSmallballUiEventCmd() enter, smallball_event=", smallball_event, "ball_task"); String mIp = null; if (zk_lock_ip4 != 0) { int lastDotIndex = bean.ip.lastIndexOf("."); int lastSecondsDotIndex = bean.ip.substring(0, lastDotIndex).lastIndexOf("."); mIp = bean.ip.substring(0, lastSecondsDotIndex + 1) + zk_lock_ip3 + "." + zk_lock_ip4;

            // a virtual address assigned to a web-cast device maps back to its real address
            for (String virIP : virtualIpMap.keySet()) {
                // Compares the decoded octets with each virtual pair. A match means the UI listed
                // a type-14 device under its invented address, so the device's real IP is used
                // instead.
                if (virtualIpMap.get(virIP).equals(zk_lock_ip3 + "." + zk_lock_ip4)) {
                    mIp = virIP;
                    break;
                }
            }

            // Checked after the virtual map, so a cast-source suffix match wins over a virtual
            // match for the same octets.
            if (castSourceIp != null && castSourceIp.endsWith("." + zk_lock_ip3 + "." + zk_lock_ip4)) {
                mIp = castSourceIp;
            }

            LogUtil.i("ball_task", LogMessages.concatStringIntThreeStrings("procSmallballUiEventCmd() smallball_event=", smallball_event, ",ip=", mIp, ",zk_lock=").append(zk_lock).append(",zk_host=").append(zk_host).toString());
        }
        // Event 1 unlocks whichever device is locked, then asks the chosen sender to start playing
        // with play status 0.
        if (smallball_event == 1) {
            LogUtil.i("ball_task", "procSmallballUiEventCmd(RECV49_CLICK_SMALLBALL_DEVICE) call switchLockDevice(null,false) and callSenderPlayStop()");

            switchLockDevice2(null, false);

            callSenderPlayStop2(mIp, 0);
        } else if (smallball_event == 2) {
            LogMessages.logInfoAppendedBoolean(LogMessages.newBuilderThree("procSmallballUiEventCmd(RECV49_CLICK_SMALLBALL_LOCK) call switchLockDeviceByUser(), ip=", mIp, ", on="), zk_lock == 0, "ball_task");
            // The payload carries the device's current lock byte, so 0 requests lock on and any
            // other value requests lock off.
            CommApiProc.switchLockDeviceByUser(moduleApi, mIp, zk_lock == 0);
        } else if (smallball_event == 3) {
            LogMessages.logInfoAppendedBoolean(LogMessages.newBuilderThree("procSmallballUiEventCmd(RECV49_CLICK_SMALLBALL_HOST) call switchHostDevice(), ip=", mIp, ", on="), zk_host == 0, "ball_task");

            // Uses the same inversion as the lock event: a current host byte of 0 makes the device
            // host, and any other value removes the role.
            switchHostDevice2(mIp, zk_host == 0);
        } else if (smallball_event == 5) {
            // Events 5, 6 and 8 toggle a setting based on its persisted value rather than on the
            // payload. They report the new value under item ids 0, 1 and 2 and redraw the local
            // ball in mode 3.
            boolean vale = !zkSettings.isWirelessSnapshot();

            zkSettings.setWirelessSnapshot(vale);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(0, vale);
            refreshSmallBallMode(3);
        } else if (smallball_event == 6) {
            boolean vale = !zkSettings.isWirelessSpeak();

            zkSettings.setWirelessSpeak(vale);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(1, vale);
            // Turning speak off also stops camera playback for whichever IP currently plays the
            // camera.
            if (!vale) {
                ExtraServiceApi extraServiceApi = moduleApi.extraServiceApi;
                extraServiceApi.stopCameraPlay(extraServiceApi.getCameraPlayedIp());
            }
            refreshSmallBallMode(3);
        } else if (smallball_event == 7) {
            refreshSmallBallMode(2);
        } else if (smallball_event == 8) {
            boolean vale = !zkSettings.isMirrorPreview();

            zkSettings.setMirrorPreview(vale);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(2, vale);
            refreshSmallBallMode(3);
        } else if (smallball_event == 10) {
            // Events 10, 11, 13 and 14 persist the raw payload byte and report the item as on only
            // when that byte equals 1.
            PersistUtil.put("zksz_landscape_max_item", zk_landscape_max_item);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(4, zk_landscape_max_item == 1);
        } else if (smallball_event == 11) {
            PersistUtil.put("zksz_ppt_icon_show_item", zk_ppt_icon_show_item);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(5, zk_ppt_icon_show_item == 1);
        } else if (smallball_event == 13) {
            PersistUtil.put("zksz_master_cast_device_item", zk_master_cast_device_item);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(7, zk_master_cast_device_item == 1);
        } else if (smallball_event == 14) {
            PersistUtil.put("zksz_screen_portrait_item", zk_screen_portrait_item);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(8, zk_screen_portrait_item == 1);
        } else if (smallball_event == 15) {
            // Event 15 can only clear the aux flag, and only when the payload flag byte is 1.
            if (zk_aux_flag == 1) {
                zkAuxFlag = false;
                moduleApi.mainServiceApi.zkFuncItemSwitchNotify(9, false);
            }
        } else if (smallball_event == 16) {
            // Only persists and reports the show flag; the local ball is not redrawn here.
            zkSettings.setSmallballShow(zk_miroCtrl_val == 1);
            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(10, zk_miroCtrl_val == 1);
        } else if (smallball_event == 21) {
            LogUtil.i("ball_task", "procSmallballUiEventCmd(RECV49_CLICK_DEVICE_DISCONNECT)");

            // Event 21 sends a type-5 stop for the device before asking the cast service to
            // disconnect it.
            CommApiProc.checkAndNotifySenderStop(moduleApi, mIp, 5);
            moduleApi.castServiceApi.notifySenderDisconnect(mIp);
        } else if (smallball_event == 17) {
            LogMessages.logInfoConcat("procSmallballUiEventCmd(RECV49_CLICK_MIRRORCTRL_ITEM_ICON) zk_item_look_state=", zk_item_look_state, "ball_task");
            // For event 17, a look state of 2 is first reset to 0 through the ball service. The
            // look type is then set to the inverse of the icon byte, so icon 1 gives type 0.
            if (zk_item_look_state == 2) {
                moduleApi.ballServiceApi.switchLookState(mIp, 0);
            }
            setLookType(mIp, zk_item_icon == 1 ? 0 : 1);
        } else if (smallball_event == 18) {
            LogUtil.i("ball_task", "procSmallballUiEventCmd(RECV49_CLICK_MIRRORCTRL_ITEM_ICON2)");
            moduleApi.extraServiceApi.stopServerScreen(mIp);
            setLookState(mIp, 2);
        } else if (smallball_event == 19) {
            LogUtil.i("ball_task", "procSmallballUiEventCmd(RECV49_CLICK_MIRRORCTRL_BOTTOM_ICON)");
            // Event 19 flips all-look mode: a stored 1 becomes 0 and anything else becomes 1. The
            // new value is applied as the look type of every device, the mirror-control state is
            // reset to 0, and devices whose look state is 2 are set back to 0.
            int item_icon_state = (zkSettings.isAllLookMode()) ? 0 : 1;
            zkSettings.setAllLookModeFlag(item_icon_state == 1);

            moduleApi.mainServiceApi.zkFuncItemSwitchNotify(11, item_icon_state == 1);

            zkSettings.setMirCtrlState(0);

            for (PapaDevice mPapaDevice : papaDeviceMap.values()) {
                if (mPapaDevice == null) {
                    continue;
                }
                if (mPapaDevice.getZk_look_state() == 2) {
                    setLookState(mPapaDevice.getIp(), 0);
                }
                setLookType(mPapaDevice.getIp(), item_icon_state);
            }
        } else if (smallball_event == 20) {
            LogUtil.i("ball_task", "procSmallballUiEventCmd(RECV49_CLICK_MIRRORCTRL_BOTTOM_ICON2)");
            // Event 20 puts mirror control into state 2, stops every device's server screen and
            // sets each device's look state to 2.
            zkSettings.setMirCtrlState(2);

            for (PapaDevice mPapaDevice : papaDeviceMap.values()) {
                if (mPapaDevice == null) {
                    continue;
                }
                moduleApi.extraServiceApi.stopServerScreen(mPapaDevice.getIp());
                setLookState(mPapaDevice.getIp(), 2);
            }
        }

        LogUtil.i("ball_task", "procSmallballUiEventCmd() exit.");
    }

    /**
     * Handles an event-12 result: byte 12 holds the result and byte 1 the sender play type.
     * Results 1 and 8 are ignored when ShareConfig already reports the device in authorization
     * status 1. Otherwise, result 1 posts event 4 and remembers the IP, results 3 and 4 post event
     * 7, result 2 posts event 5, and result 8 depends on "support_play_auth". The wait view is
     * shown or hidden only when "showPullAuthDialog" is off, because startFloatPullPlayService
     * starts the pull-play service only when that option is on.
     */
    private void procCallSenderPlayAuthCmd(CmdInfo bean) {
        int support_play_auth = PersistUtil.get("support_play_auth", 0);
        int sender_play_type = bean.data[1];
        StringBuilder builder = LogMessages.concatStringIntThreeStrings("procCallSenderPlayAuthCmd() cmdId=", bean.cmdId, ", ip=", bean.ip, ", port=");
        LogMessages.appendIntStringIntString(builder, bean.port, ", result=", bean.data[12], "; sender_play_type=");
        LogUtil.i("ball_task", builder.append(sender_play_type).append("; support_play_auth=").append(support_play_auth).toString());
        int curDevicePlayAuthStatus = ShareConfig.getCurDevicePlayAuthStatus(bean.ip);
        LogMessages.logInfoConcat("procCallSenderPlayAuthCmd, curDevicePlayAuthStatus=", curDevicePlayAuthStatus, "ball_task");
        if (1 == curDevicePlayAuthStatus && (bean.data[12] == 1 || bean.data[12] == 8)) {
            LogUtil.e("ball_task", "procCallSenderPlayAuthCmd failed, reason: the current device is in authorities");
        } else if (bean.data[12] == 1) {
            if (pullPlayService != null) {
                pullPlayService.postPlayEvent(4, sender_play_type, papaDeviceMap.get(bean.ip));
                curPullPlayNeedAuthIp = bean.ip;
            }
            if (BuiltConfig.getBoolean("showPullAuthDialog") == false) {
                moduleApi.mainServiceApi.showPullAuthWaitView(bean.ip);
            }
        } else if (bean.data[12] == 3) {
            if (pullPlayService != null) {
                pullPlayService.postPlayEvent(7, sender_play_type, papaDeviceMap.get(bean.ip));
                curPullPlayNeedAuthIp = null;
            }
            if (BuiltConfig.getBoolean("showPullAuthDialog") == false) {
                moduleApi.mainServiceApi.hidePullAuthWaitView(bean.ip);
            }
        } else if (bean.data[12] == 4) {
            if (pullPlayService != null) {
                pullPlayService.postPlayEvent(7, sender_play_type, papaDeviceMap.get(bean.ip));
                curPullPlayNeedAuthIp = null;
            }
            if (BuiltConfig.getBoolean("showPullAuthDialog") == false) {
                moduleApi.mainServiceApi.hidePullAuthWaitView(bean.ip);
            }
        } else if (bean.data[12] == 2) {
            if (pullPlayService != null) {
                pullPlayService.postPlayEvent(5, sender_play_type, papaDeviceMap.get(bean.ip));
                curPullPlayNeedAuthIp = null;
            }
            if (BuiltConfig.getBoolean("showPullAuthDialog") == false) {
                moduleApi.mainServiceApi.hidePullAuthWaitView(bean.ip);
                // Status 2 is sent back to the sender only on the wait-view path; with the dialog
                // option on, no reply is sent here.
                updateCallSenderPlayStopStatus2(bean.ip, 2);
            }
        } else if (bean.data[12] == 8) {
            // Without play-authorization support, the sender is answered directly with status 9,
            // and no dialog or wait view appears.
            if (support_play_auth == 0) {
                updateCallSenderPlayStopStatus2(bean.ip, 9);
            } else {
                if (pullPlayService != null) {
                    pullPlayService.postPlayEvent(8, sender_play_type, papaDeviceMap.get(bean.ip));
                } else {
                    // With no pull-play service, the device is answered directly: status 6 for
                    // every play type except 14, then status 2.
                    if (sender_play_type != 14) {
                        moduleApi.ballServiceApi.updateCallSenderPlayStopStatus(bean.ip, 6);
                    }
                    moduleApi.ballServiceApi.updateCallSenderPlayStopStatus(bean.ip, 2);
                }
                if (BuiltConfig.getBoolean("showPullAuthDialog") == false) {
                    moduleApi.mainServiceApi.showPullAuthWaitView(bean.ip);
                }
            }
        }
    }

    /**
     * Sends the host a full picture as command-50 frames: an empty start frame (user id 0), one
     * frame per listed device (user id 1), then a settings frame (user id 2). Devices come from
     * getDeviceInfoList2, so they go out oldest first. Type-21 devices are skipped and do not use
     * up an index. One 122-byte buffer is reused for all frames, so any byte a step does not write
     * keeps the value an earlier frame put there.
     */
    private void sendSmallBallUiSyncRefresh2(String mIp) {
        if (TextUtils.isEmpty(mIp)) {
            return;
        }

        byte[] dev_info = new byte[122];
        LogUtil.v("ball_task", "sendSmallBallUiSyncRefresh() hostIp=" + mIp);

        // user id 0: start, 1: one device entry, 2: settings
        sendSmallBallUiSyncCmd2(mIp, 0, dev_info);
        int i = 0;
        for (PapaDevice papaDevice : getDeviceInfoList2()) {
            LogUtil.v("ball_task", LogMessages.newBuilderFrom("sendSmallBallUiSyncRefresh() ").append(papaDevice.getPlayDeviceType()).toString());
            if (papaDevice.getPlayDeviceType() == 21) {
                continue;
            }
            String papaIP = papaDevice.getIp();
            if (papaDevice.getPlayDeviceType() == 14) {
                if (virtualIpMap.containsKey(papaDevice.getIp())) {
                    papaIP = LogMessages.newBuilderFrom("192.168.").append(virtualIpMap.get(papaDevice.getIp())).toString();
                } else {
                    papaIP = "192.168.255.255";
                }
            }
            int lastDotIndex = papaIP.lastIndexOf(".");
            int lastSecondsDotIndex = papaIP.substring(0, lastDotIndex).lastIndexOf(".");
            int lockIP3 = Integer.parseInt(papaIP.substring(lastSecondsDotIndex + 1, lastDotIndex));
            int lockIP4 = Integer.parseInt(papaIP.substring(lastDotIndex + 1));
            // Name bytes use the platform default charset and are capped at 80 bytes, so they fill
            // bytes 16 to 95 without reaching byte 96, where the device type goes. A 100-byte name
            // sends only its first 80 bytes, and byte 15 records the copied length.
            String devName = papaDevice.getCopyName();
            byte[] nameBytes = devName.getBytes();
            int nameLen = Math.min(nameBytes.length, 96 - 16);
            int deviceType = papaDevice.getPlayDeviceType();
            int status = papaDevice.getStatus();
            int zkLock = papaDevice.getZk_lock();
            int zkHost = papaDevice.getZk_host();
            int mirroctrl = papaDevice.getZk_look_type();
            int zkItemLockState = papaDevice.getZk_look_state();
            int disConnectDev = 1;
            // Byte 121 is 1 when CommConst allows the type to be disconnected from the UI, and 2
            // when it does not.
            if (!CommConst.isSupportDisconnectDevice(papaDevice.getPlayDeviceType())) {
                disConnectDev = 2;
            }
            dev_info[13] = (byte) ((lockIP3 >> 0) & 0xff);
            dev_info[14] = (byte) ((lockIP4 >> 0) & 0xff);
            dev_info[15] = (byte) ((nameLen >> 0) & 0xff);
            System.arraycopy(nameBytes, 0, dev_info, 16, nameLen);
            dev_info[96] = (byte) ((deviceType >> 0) & 0xff);
            dev_info[97] = (byte) ((status >> 0) & 0xff);
            dev_info[98] = (byte) ((zkLock >> 0) & 0xff);
            dev_info[99] = (byte) ((zkHost >> 0) & 0xff);
            // Byte 100 is the device's position among the frames sent, starting at 0.
            dev_info[100] = (byte) ((i >> 0) & 0xff);
            // Looked up by papaIP, which for type-14 devices is the virtual 192.168 address rather
            // than the real one.
            dev_info[117] = (byte) ((ShareConfig.get_sender_support_newzk_map(papaIP) >> 0) & 0xff);
            dev_info[118] = (byte) ((mirroctrl >> 0) & 0xff);
            dev_info[119] = (byte) ((zkItemLockState >> 0) & 0xff);
            dev_info[121] = (byte) ((disConnectDev >> 0) & 0xff);

            sendSmallBallUiSyncCmd2(mIp, 1, dev_info);
            i++;
        }

        int wir_snapshot = zkSettings.isWirelessSnapshot() ? 1 : 0;
        int wir_speak = zkSettings.isWirelessSpeak() ? 1 : 0;
        int zk_ball_flag = BallController.ballFlag;
        int zk_mir_screen= zkSettings.isMirrorPreview() ? 1 : 0;
        boolean mIsScreenSplit = zkSettings.isScreenSplit();
        int is_screen_split = mIsScreenSplit ? 1 : 0;
        // Settings are read from persistence on every refresh, so values changed through
        // setZkSettingValue or events appear in the next frame without further work.
        int zk_settings_visible = PersistUtil.get("zk_settings_visible", 0) == 1 ? 1 : 0;
        int zksz_landscape_max_item = PersistUtil.get("zksz_landscape_max_item", 0);
        int zksz_ppt_icon_show_item = PersistUtil.get("zksz_ppt_icon_show_item", 0);
        int zksz_master_cast_device_item = PersistUtil.get("zksz_master_cast_device_item", 0);
        int zksz_screen_portrait_switch = PersistUtil.get("zksz_screen_portrait_item", 0);
        // The show flag falls back to the static smallBallShow when nothing is stored under
        // "zk_smallball_show".
        int smallball_show = PersistUtil.get("zk_smallball_show", BallController.smallBallShow) ? 1 : 0;
        int zk_aux_flag = zkAuxFlag ? 1 : 0;
        int zkMirctlState = zkSettings.getMirCtrlState();

        // Mirror-control state 2 is sent unchanged; any other stored value is replaced by the
        // all-look flag, 1 or 0.
        switch (zkMirctlState) {
            case 2:
                zkMirctlState = 2;
                break;
            default:
                zkMirctlState = zkSettings.isAllLookMode() ? 1 : 0;
        }

        // Bytes 101, 107, 108 and 112 are written as 0 in every settings frame.
        dev_info[101] = (byte) (0);
        dev_info[102] = (byte) ((wir_snapshot >> 0) & 0xff);
        dev_info[103] = (byte) ((wir_speak >> 0) & 0xff);
        dev_info[104] = (byte) ((zk_ball_flag >> 0) & 0xff);
        dev_info[105] = (byte) ((zk_mir_screen >> 0) & 0xff);
        dev_info[106] = (byte) ((is_screen_split >> 0) & 0xff);
        dev_info[107] = (byte) (0);
        dev_info[108] = (byte) (0);
        dev_info[109] = (byte) ((zk_settings_visible >> 0) & 0xff);
        dev_info[110] = (byte) ((zksz_landscape_max_item >> 0) & 0xff);
        dev_info[111] = (byte) ((zksz_ppt_icon_show_item >> 0) & 0xff);
        dev_info[112] = (byte) (0);
        dev_info[113] = (byte) ((zksz_master_cast_device_item >> 0) & 0xff);
        dev_info[114] = (byte) ((zksz_screen_portrait_switch >> 0) & 0xff);
        dev_info[115] = (byte) ((zk_aux_flag >> 0) & 0xff);
        dev_info[116] = (byte) ((smallball_show >> 0) & 0xff);
        dev_info[120] = (byte) ((zkMirctlState >> 0) & 0xff);

        sendSmallBallUiSyncCmd2(mIp, 2, dev_info);
    }

    /**
     * Copies an accepted command into a pooled bean, so the queued command no longer depends on
     * the caller's array, then queues it. Returns 1 when the pool has no free bean, 2 when the
     * offer fails, and 0 once the bean is queued. Only 0 means the worker will see the command.
     */
    private int receiveCmd(int cmdId, int bind_port, String ip, int port, byte[] data, int dataLen) {
        CmdInfo bean = cmdInfoPool.allocateObj();
        int rstCode = 1;
        if (bean != null) {
            bean.cmdId = cmdId;
            bean.ip = ip;
            bean.bind_port = bind_port;
            bean.port = port;
            bean.data_len = dataLen;
            System.arraycopy(data, 0, bean.data, 0, dataLen);
            int callCode = cmdInfoPool.offerObj(bean);
            if (callCode != 0) {
                LogUtil.w("ball_task", LogMessages.concatStringIntStringIntString("receiveCmd() call receiveCmdObjMgr.offerObj(bean) failure, callCode=", callCode, ", rstCode=", 2, ", bean=").append(bean.toString()).append(", at=").append(LogUtil.at(1)).toString());
                rstCode = 2;
            } else {
                rstCode = 0;
            }
        }
        return rstCode;
    }

    /**
     * Thin view over the persisted small-ball settings: every getter reads PersistUtil afresh and
     * every setter writes to it, so nothing is cached. Flags are stored as 1 or 0 ints, except the
     * show flag, which is stored as a boolean.
     */
    public static class ZkSettings {
        public boolean isWirelessSnapshot() {
            int wireless_snapshot = PersistUtil.get("zk_wireless_snapshot", 0);
            return wireless_snapshot == 1;
        }

        public void setWirelessSnapshot(boolean bSnapshot) {
            PersistUtil.put("zk_wireless_snapshot", bSnapshot ? 0 + 1 : 0);
        }

        public boolean isWirelessSpeak() {
            int wireless_speak = PersistUtil.get("zk_wireless_speak", 0);
            return wireless_speak == 1;
        }

        public void setWirelessSpeak(boolean bSpeak) {
            PersistUtil.put("zk_wireless_speak", bSpeak ? 0 + 1 : 0);
        }

        public boolean isAllLookMode() {
            return PersistUtil.get("zk_all_look_mode", 0) == 1;
        }

        public void setAllLookModeFlag(boolean allLookModeFlag) {
            PersistUtil.put("zk_all_look_mode", allLookModeFlag ? 0 + 1 : 0);
        }

        public int getMirCtrlState() {
            // The default depends on the "zkMirctlState" build option: 1 there gives a default of
            // 0, anything else gives 2. A stored value always takes precedence over the default.
            int defMirctlState = BuiltConfig.getInt("zkMirctlState") == 1 ? 0 : 2;
            return PersistUtil.get("zk_mir_ctrl_state", defMirctlState);
        }

        public void setMirCtrlState(int state) {
            PersistUtil.put("zk_mir_ctrl_state", state);
        }

        public boolean isMirrorPreview() {

            // Mirror preview reads as off whenever the screen is not split, whatever was stored.
            // The stored value applies again once the screen is split.
            boolean preview = PersistUtil.get("zk_mirror_preview", 0) == 1;

            return isScreenSplit() ? preview : false;
        }

        public void setMirrorPreview(boolean mirror_preview) {
            PersistUtil.put("zk_mirror_preview", mirror_preview ? 0 + 1 : 0);
        }

        public boolean isScreenSplit() {

            // A user split count of 4 or more counts as split, for example 4 or 9; 1 or 2 do not.
            return ShareConfig.get_screenSplitNumByUser() >= 4;
        }

        public void setSmallballShow(boolean smallball_show) {
            // Stored as a boolean, which matches the boolean default used when the settings frame
            // reads "zk_smallball_show".
            PersistUtil.put("zk_smallball_show", smallball_show);
        }
    }

    /**
     * Persists the paperless all-look mode under its own key, separate from the small-ball
     * "zk_all_look_mode". It then switches the look type of every type-21 device in the ball
     * service's list: state 1 gives type 1, any other state gives 0. New type-21 devices take
     * their initial look type from the same key. Always returns 0.
     */
    public int setAllLookMode(int state) {
        PersistUtil.put("wzh_all_look_mode", state);
        List<PapaDevice> deviceList = moduleApi.ballServiceApi.getDeviceInfoList();
        for (int i = 0; i < deviceList.size(); i++) {
            PapaDevice papaDevice = deviceList.get(i);
            if (null != papaDevice && papaDevice.getPlayDeviceType() == 21) {
                BallServiceApi ballServiceApi = moduleApi.ballServiceApi;
                String ip = papaDevice.getIp();
                int lookType = 1;
                if (state != 1) {
                    lookType = 0;
                }
                ballServiceApi.switchLookType(ip, lookType);
            }
        }
        return 0;
    }

    public int getAllLookMode(int defState) {
        return PersistUtil.get("wzh_all_look_mode", defState);
    }

    /**
     * Starts the floating small ball and the pull-play dialog service and encodes the outcome: 0
     * when both started, 1 when only the ball failed, 10 when only the pull service failed, 11
     * when both failed. Only a result of 0 records the start time. Failed attempts can therefore
     * be retried at once, while a successful one blocks repeats for 500 ms; -1 means the call was
     * refused.
     */
    public int startBallServices2() {
        int rstCode = 0;
        if (SystemClock.uptimeMillis() - this.startedServicesTime < 500) {
            LogUtil.w("ball_task", "startBallServices() failure, becasue: (SystemClock.uptimeMillis() - started_services_time < 500)");
            return -1;
        }

        int floatSmallRstCode = startFloatSmallball();


        if (floatSmallRstCode != 0) {
            rstCode = 1;
        } else {
            rstCode = 0;
        }

        int floatPullRstCode = startFloatPullPlayService();


        if (floatPullRstCode != 0) {
            rstCode += 10;
        }
        if (rstCode == 0) {
            this.startedServicesTime = SystemClock.uptimeMillis();
        }
        LogMessages.logInfoConcat("startBallServices() rstCode=", rstCode, "ball_task");
        return rstCode;
    }

    /**
     * Status 0 ends a pending authorization: if ip is the waiting IP, it is cleared, pull-play
     * gets event 6 with a device clone, and the wait view is hidden when the dialog option is off.
     * Any other status goes to the sender as a 13-byte event-12 reply with the same header as
     * sendSmallBallUiSyncCmd2 and the status in byte 12. UDP senders use port 30040 when
     * CommConst.isPaPaDevice accepts the type, else 6889. Other senders go out bound to 7889 with
     * port -1. Statuses 2, 3 and 4 are also sent to the host with byte 12 set to 5.
     */
    public void updateCallSenderPlayStopStatus2(final String ip, final int status) { LogMessages.logInfoAppended(LogMessages.concatMixedFive("updateCallSenderPlayStopStatus() ip=", ip, ", reqType=", status, ", curPullPlayNeedAuthIp="), curPullPlayNeedAuthIp, "ball_task"); if (status == 0) { if (ip != null && ip.equals(curPullPlayNeedAuthIp)) { curPullPlayNeedAuthIp = null; if (pullPlayService != null) { PapaDevice authDevice = papaDeviceMap.get(ip); pullPlayService.postPlayEvent(6, 0, authDevice != null ? authDevice.clone() : null); } } if (BuiltConfig.getBoolean("showPullAuthDialog") == false) { moduleApi.mainServiceApi.hidePullAuthWaitView(ip); return; } } else { LogMessages.logInfoMixed("responseCallSenderPlayAuth() ip=", ip, ", reqType=", status, "ball_task"); PapaDevice papaDevice = papaDeviceMap.get(ip); if (papaDevice == null) { LogUtil.w("ball_task", "responseCallSenderPlayAuth() failure, cause by: (papaDevice == null), ip=" + ip + ", reqType=" + status); } else { CmdInfo bean = cmdInfoPool.allocateObj(); if (bean != null) { bean.ip = ip; bean.cmdId = 12; bean.bind_port = 6889; bean.port = 6889; bean.data_len = 13; if (ShareConfig.isUdpDevice(ip)) { if (CommConst.isPaPaDevice(papaDevice.getPlayDeviceType())) { bean.port = 30040; } else { bean.port = 6889; } } else { bean.bind_port = 7889; bean.port = -1; } LogMessages.logInfoAppendedInt(LogMessages.newBuilderThree("responseCallSenderPlayAuth() send message ip=", ip, ", bean.port="), bean.port, "ball_task"); ByteUtil.intToByte(bean.data, 0, 1, 255); ByteUtil.intToByte(bean.data, 1, 2, 0); ByteUtil.intToByte(bean.data, 3, 2, bean.cmdId); ByteUtil.intToByte(bean.data, 5, 2, 1); ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13); ByteUtil.intToByte(bean.data, 11, 1, 1); ByteUtil.intToByte(bean.data, 12, 1, status); this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len); if (status == 2 || status == 3 || status == 4) { String host_ip = getHostIp(); if (host_ip != null) { bean.bind_port = 6889; bean.port = 6889; ByteUtil.intToByte(bean.data, 12, 1, 5); LogMessages.logInfoAppendedInt(new StringBuilder().append("responseCallSenderPlayAuth() add send message ip=").append(ip).append(", hostIp=").append(host_ip).append(", bean.port="), bean.port, "ball_task"); this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, host_ip, bean.port, bean.data, bean.data_len); } } this.cmdInfoPool.freeObj(bean); } } } }

    /**
     * Clears one connection flag and drops the device only when neither flag is left: srcType 2
     * clears dlna_type, and any other value clears tff_type. For example, a device with dlna_type
     * 1 and tff_type 1 removed with srcType 0 keeps dlna_type 1, so it is only refreshed. A full
     * removal tears down everything tied to the IP: the lock list entry, notifications, virtual
     * address, cast source, host role, UDP registration, shared camera and audio, and the
     * paperless socket.
     */
    public void removeDeviceOfIp2(String ip, int srcType) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        PapaDevice papaDevice = this.papaDeviceMap.get(ip);
        if (papaDevice == null) {
            return;
        }
        if (srcType == 2) {
            papaDevice.setDlna_type(0);
        } else {
            papaDevice.setTff_type(0);
        }
        LogUtil.d("ball_task", "removeDeviceOfIp() enter, ip=" + ip + ", srcType=" + srcType);
        if (papaDevice.getDlna_type() != 0 || papaDevice.getTff_type() != 0) {
            LogUtil.i("ball_task", LogMessages.newBuilderFrom("removeDeviceOfIp() refused, because: (papaDevice.dlna_type != 0 || papaDevice.tff_type != 0), only refresh papaDevice=").append(papaDevice.toString()).toString());
            refreshDeviceNotify2(papaDevice);
            LogUtil.d("ball_task", "removeDeviceOfIp() exit.");
            return;
        }
        // Recorded before removal so addOrRefreshDevice2 can give the host role back if this IP
        // reconnects while no host exists.
        if (papaDevice.getZk_host() == 1) {
            this.preDisconnectedHostIp = ip;
        }
        // Must run while the device is still in the map, because updateLockIpList reads its play
        // type from there.
        updateLockIpList(2, ip);
        this.papaDeviceMap.remove(ip);
        if (smallBallService != null) {
            smallBallService.onDeviceFound(ip);
        }
        this.moduleApi.mainServiceApi.removeDeviceOfIpNotify(ip);
        // Runs after the entry is gone, so if the removed device was the host, getHostIp returns
        // null and no sync is sent.
        sendSmallBallUiSync2(2, getHostIp());

        if (virtualIpMap.containsKey(ip)) {
            virtualIpMap.remove(ip);
        }

        if (castSourceIp != null && castSourceIp.equals(ip)) {
            castSourceIp = null;
        }

        // Uses the removed device's own host flag. If it was host, the first playing screen whose
        // type can be host is promoted.
        checkIsNeedSwitchHostDevice2(1, papaDevice);
        if (ShareConfig.isUdpDevice(ip)) {
            ShareConfig.removeUdpDevice(ip);
        }
        if (ip != null && ip.equals(this.moduleApi.extraServiceApi.getShareUvcCameraIp())) {
            LogMessages.logInfoStrings("removeDeviceOfIp() call extraServiceApi.stopShareCamera() ip=", ip, "ball_task");
            moduleApi.extraServiceApi.stopUVCCameraCmd(ip);
        }
        if (ip != null && ip.equals(this.moduleApi.extraServiceApi.getShareUacAudioIp())) {
            LogMessages.logInfoStrings("removeDeviceOfIp() call extraServiceApi.stopShareAudioCmd() ip=", ip, "ball_task");
            this.moduleApi.extraServiceApi.stopShareAudioCmd(ip);
        }
        if (papaDevice.getPlayDeviceType() == 21) {
            moduleApi.extraServiceApi.releasePaperlessSocket(ip);
        }
        LogUtil.i("ball_task", LogMessages.concatMixedFive("removeDeviceOfIp() ok, ip=", ip, ", srcType=", srcType, ", papaDeviceMap.size()=").append(papaDeviceMap.size()).toString());
        LogUtil.d("ball_task", "removeDeviceOfIp() exit.");
    }

    /**
     * Records a device report; an empty name falls back to the last remembered name for this IP.
     * For a known device, type 10 sets dlna_type 1 and its timestamp, and other types set tff_type
     * (2 for type 7, else 1) and the TFF timestamp. Name, port, type and the two flags change only
     * when they differ, and port 0 or type 10 never overwrite. Listeners hear of the report only
     * if something changed. A new device gets its copy index, screen status, look type and look
     * state before insertion.
     */
    public void addOrRefreshDevice2(String ip, String devName, int deviceCmdPort, int deviceType, long connectedTimeStamp) { if (TextUtils.isEmpty(ip)) { return; } String devNamed; if (!TextUtils.isEmpty(devName)) { this.deviceNameMap.put(ip, devName); devNamed = devName; } else { devNamed = this.deviceNameMap.get(ip); } StringBuilder enterLog = LogMessages.concatFiveStrings("addOrRefreshDevice() enter, ip=", ip, ", devName=", devName, ", deviceCmdPort="); LogMessages.appendIntStringIntString(enterLog, deviceCmdPort, ", deviceType=", deviceType, ", connectedTimeStamp="); LogUtil.v("ball_task", enterLog.append(connectedTimeStamp).append(", devNamed=").append(devNamed).toString()); PapaDevice papaDevice = this.papaDeviceMap.get(ip); int dlna_type; int tff_type; if (papaDevice != null) { dlna_type = papaDevice.getDlna_type(); tff_type = papaDevice.getTff_type(); if (deviceType == 10) { dlna_type = 1; papaDevice.setDlnaConnectedTimeStamp(connectedTimeStamp); } else { tff_type = 1; if (deviceType == 7) { tff_type = 2; } papaDevice.setTffConnectedTimeStamp(connectedTimeStamp); } boolean refresh = false; if (!(TextUtils.isEmpty(devNamed) || devNamed.equals(papaDevice.getName()))) { papaDevice.setName(devNamed); assignCopyIndex(ip, devNamed, papaDevice); refresh = true; } if (!(papaDevice.getDeviceCmdPort() == deviceCmdPort || deviceCmdPort == 0)) { papaDevice.setDeviceCmdPort(deviceCmdPort); refresh = true; } if (!(papaDevice.getPlayDeviceType() == deviceType || deviceType == 10)) { papaDevice.setPlayDeviceType(deviceType); refresh = true; } if (papaDevice.getDlna_type() != dlna_type) { papaDevice.setDlna_type(dlna_type); refresh = true; } if (papaDevice.getTff_type() != tff_type) { papaDevice.setTff_type(tff_type); refresh = true; } if (refresh) { LogUtil.v("ball_task", LogMessages.newBuilderFrom("addOrRefreshDevice() refresh papaDevice=").append(papaDevice.toString()).toString()); refreshDeviceNotify2(papaDevice); } } else { int zk_look_type; PapaDevice bean = new PapaDevice(ip, devNamed, deviceCmdPort, deviceType, connectedTimeStamp); assignCopyIndex(ip, devNamed, bean); Screen screen = this.moduleApi.wmServiceApi.getScreenByIp(ip); int status = screen == null ? 0 : screen.getStatus(); if (deviceType == 21) { zk_look_type = PersistUtil.get("wzh_all_look_mode", 0); } else { zk_look_type = this.zkSettings.isAllLookMode() ? 1 : 0; } bean.setStatus(status); bean.setZk_look_type(zk_look_type); bean.setZk_look_state(this.zkSettings.getMirCtrlState()); this.moduleApi.extraServiceApi.notifyMirrorCtrlInfo(ip); this.papaDeviceMap.put(ip, bean); updateLockIpList(1, ip); LogUtil.i("ball_task", LogMessages.newBuilderFrom("addOrRefreshDevice() add papaDevice=").append(bean.toString()).append(", size=").append(this.papaDeviceMap.size()).toString()); if (smallBallService != null) { smallBallService.addDeviceNotify2(bean.clone());
                }
                this.moduleApi.mainServiceApi.addDeviceNotify(bean.clone());
                sendSmallBallUiSync2(2, getHostIp());

                if (bean.getPlayDeviceType() == 14) {

                    // give the web-cast device a virtual address next to the local subnet
                    String localIp = NetworkUtil.getLocalIpAddress(false);
                    int lastDotIndex = localIp.lastIndexOf(".");
                    int lastSecondsDotIndex = localIp.substring(0, lastDotIndex).lastIndexOf(".");
                    int lockIP3 = Integer.parseInt(localIp.substring(lastSecondsDotIndex + 1, lastDotIndex));
                    int lockIP4 = Integer.parseInt(localIp.substring(lastDotIndex + 1));
                    String netPre = localIp.substring(0, lastSecondsDotIndex);
                    if (lockIP3 < 245) {
                        lockIP3 += 10;
                    } else {
                        lockIP3 -= 10;
                    }
                    ipSuffixCounter += 1;
                    if (ipSuffixCounter >= 255) {
                        ipSuffixCounter = 200;
                    }
                    virtualIpMap.put(bean.getIp(), lockIP3 + "." + ipSuffixCounter);

                } else if (bean.getPlayDeviceType() == 18) {
                    // A type-18 device becomes the cast source, and a later type-18 device
                    // replaces it.
                    castSourceIp = bean.getIp();
                }

                // Restores the host role to a returning former host only when no other device has
                // taken the role in the meantime.
                if (getHostIp() == null && bean.getIp().equals(preDisconnectedHostIp)) {
                    LogUtil.i("ball_task", LogMessages.newBuilderFrom("addOrRefreshDevice() find papaDevice.getIp()=preDisconnectedHostIp=")
                    .append(preDisconnectedHostIp).append(", to call switchHostDevice(true)").toString());
                switchHostDevice2(preDisconnectedHostIp, true);
            }
        }
        LogUtil.v("ball_task", "addOrRefreshDevice() exit.");
    }

    /**
     * Returns the IP of the first device flagged as host in map iteration order, or null when none
     * is. The sync and permit checks treat null as meaning there is no host.
     */
    public String getHostIp() {
        for (PapaDevice papaDevice : this.papaDeviceMap.values()) {
            if (1 == papaDevice.getZk_host()) {
                return papaDevice.getIp();
            }
        }
        return null;
    }

    /**
     * A null or empty ip stops every paperless server screen instead of a single one.
     */
    public void stopServerScreenOrAll(String ip) {
        if (TextUtils.isEmpty(ip)) {
            this.moduleApi.extraServiceApi.stopPaperlessAllServerScreen();
        } else {
            this.moduleApi.extraServiceApi.stopServerScreen(ip);
        }
    }

    /**
     * Persists one setting by item number, using the same numbers that procSmallballUiEventCmd
     * reports through zkFuncItemSwitchNotify. Items 4, 5, 7 and 8 store 2 when bVal is set, plus 1
     * when the item is on. So bVal true with the item off stores 2, and both true stores 3. Item 9
     * uses bVal alone, the other items use the on/off flag, and item 6 or any unknown item is
     * ignored.
     */
    public void setZkSettingValue(int zk_item, boolean bVal, boolean bOn_off_state) {
        int index = 0;
        int index2 = bOn_off_state ? 1 : 0;
        if (bVal) {
            index = 2;
        }
        int zk_item_state = index2 + index;
        switch (zk_item) {
            case 0:
                this.zkSettings.setWirelessSnapshot(bOn_off_state);
                return;
            case 1:
                this.zkSettings.setWirelessSpeak(bOn_off_state);
                return;
            case 2:
                this.zkSettings.setMirrorPreview(bOn_off_state);
                return;
            case 3:
                PersistUtil.put("zk_settings_visible", bOn_off_state ? 1 : 0);
                return;
            case 4:
                PersistUtil.put("zksz_landscape_max_item", zk_item_state);
                return;
            case 5:
                PersistUtil.put("zksz_ppt_icon_show_item", zk_item_state);
                return;
            case 7:
                PersistUtil.put("zksz_master_cast_device_item", zk_item_state);
                return;
            case 8:
                PersistUtil.put("zksz_screen_portrait_item", zk_item_state);
                return;
            case 9:
                zkAuxFlag = bVal;
                return;
            case 10:
                this.zkSettings.setSmallballShow(bOn_off_state);
                return;
            case 11:
                this.zkSettings.setAllLookModeFlag(bOn_off_state);
                return;
            default:
                return;
        }
    }

    /**
     * Hands out a clone rather than the map's own entry. Returns null when the IP is unknown.
     */
    public PapaDevice getDeviceCopy(String ip) {
        PapaDevice papaDevice = this.papaDeviceMap.get(ip);
        if (papaDevice == null) {
            return null;
        }
        return papaDevice.clone();
    }

    /**
     * Forwards only request types 8 and 9 to the pull-play service, passing 0 as the second
     * argument for 9 and 1 for 8. The device passed may be null when the IP is unknown.
     */
    public void notifyPullPlayState(String ip, int reqType) {
        if (9 == reqType || 8 == reqType) {
            PapaDevice papaDevice = this.papaDeviceMap.get(ip);
            if (pullPlayService != null) {
                pullPlayService.postPlayEvent(reqType, 9 == reqType ? 0 : 1, papaDevice);
            }
        }
    }

    public void setPullAuthWaitIp2(String senderIp) {
        LogUtil.e("ball_task", "setPullAuthWaitIp() senderIp=" + senderIp);
        this.pullAuthWaitIp = senderIp;
    }

    public String getPullAuthWaitIp() {
        return this.pullAuthWaitIp;
    }

    /**
     * Returns "" rather than null for a null or unknown IP.
     */
    public String getCopyName(String ip) {
        PapaDevice papaDevice = ip == null ? null : this.papaDeviceMap.get(ip);
        if (papaDevice != null) {
            return papaDevice.getCopyName();
        }
        return "";
    }

    public void setPapaEnv(String ip, int papa_env) {
        PapaDevice papaDevice = this.papaDeviceMap.get(ip);
        if (papaDevice != null) {
            papaDevice.setPapa_env(papa_env);
        }
    }

    /**
     * Stores a new play status and refreshes listeners when the status changed, or when status 0
     * clears a lock, so a device at status 0 never stays locked. Status 1 also lets the device
     * become host if none exists and its type supports hosting. A device already at status 1 that
     * reports 1 again causes no refresh, but it still runs the host check.
     */
    public void updateDeviceStatus(String ip, int status) {
        boolean zk_lock_flag = false;
        PapaDevice papaDevice = ip == null ? null : this.papaDeviceMap.get(ip);
        if (papaDevice != null) {
            if (papaDevice.getStatus() != status) {
                papaDevice.setStatus(status);
                zk_lock_flag = true;
            }
            if (status == 0 && papaDevice.getZk_lock() == 1) {
                papaDevice.setZk_lock(0);
                zk_lock_flag = true;
            }
            if (zk_lock_flag) {
                LogMessages.logInfoMixed("updateDeviceInfo() changed=true, to call refreshDeviceNotify(papaDevice) ip=", ip, ", flag=", status, "ball_task");
                refreshDeviceNotify2(papaDevice);
            }
            if (status == 1) {
                checkIsNeedSwitchHostDevice2(0, papaDevice);
            }
        }
    }

    public int getDeviceCount() {
        return this.papaDeviceMap.size();
    }

    /**
     * Builds a snapshot of clones sorted by creation time, oldest first, so callers can iterate it
     * while the live map changes. List.sort exists only from API 24, so older systems sort an
     * array copy and write it back through a ListIterator.
     */
    public List<PapaDevice> getDeviceInfoList2() {
        ArrayList<PapaDevice> rstList = new ArrayList<>();
        for (PapaDevice papaDevice : this.papaDeviceMap.values()) {
            if (papaDevice != null) {
                rstList.add( papaDevice.clone());
            }
        }
        Comparator<PapaDevice> comparator = new Comparator<PapaDevice>() {
            public int compare(PapaDevice device1, PapaDevice device2) {
                if (device1.getCreateTime() > device2.getCreateTime()) {
                    return 1;
                }
                return device1.getCreateTime() < device2.getCreateTime() ? -1 : 0;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rstList.sort(comparator);
        } else {
            Object[] objs = rstList.toArray();
            Arrays.sort(objs, (Comparator) comparator);
            ListIterator<PapaDevice> listItr = rstList.listIterator();
            for (Object obj : objs) {
                listItr.next();
                listItr.set((PapaDevice) obj);
            }
        }
        LogUtil.v("ball_task", LogMessages.newBuilderFrom("getDeviceInfoList() ").append(Arrays.toString(rstList.toArray())).toString());
        return rstList;
    }

    /**
     * Decides whether ip may start playing. It returns 101 when another device is locked and ip is
     * neither host, locked, nor the master client; otherwise it returns 0. A pending pull for ip
     * is consumed first and, for the master client, locks the device. The master id comes from
     * "persist.sys.papa.master.id", and a clientId of 0 is never treated as master. For example,
     * with device A locked, a non-master device B that is not host gets 101.
     */
    public int checkLockedPlayPermit2(String ip, int clientId) {
        int masterClientId = PersistUtil.getPersistVal("persist.sys.papa.master.id", 0);
        LogUtil.i("ball_task", LogMessages.concatMixedFive("checkLockedPlayPermit() enter, ip=", ip, ", clientId=", clientId, ", _clientId=").append(masterClientId).toString());
        if (TextUtils.isEmpty(ip)) {
            LogMessages.logWarnConcat("checkLockedPlayPermit() failure, because: ip is empty!, rstCode=", 0, "ball_task");
            return 0;
        } else if (ip.equals(this.curPullSenderPlayIp)) {
            this.curPullSenderPlayIp = null;
            boolean isMasterDevice = clientId == masterClientId && clientId != 0;
            LogMessages.logInfoAppended(LogMessages.newBuilderFrom("checkLockedPlayPermit() reset curPullSenderPlayIpByUser"), isMasterDevice ? ", and to call switchLockDevice(true)" : ".", "ball_task");
            if (isMasterDevice) {
                switchLockDevice2(ip, true);
            }
            LogMessages.logInfoAppended(LogMessages.concatStringIntString2("checkLockedPlayPermit() exit, rstCode=", 0, ", called by user pull "), isMasterDevice ? "master PaPa device" : "device", "ball_task");
            return 0;
        } else if (clientId != masterClientId || clientId == 0) {
            if (ip.equals(getHostIp())) {
                LogUtil.i("ball_task", new StringBuilder().append("checkLockedPlayPermit() exit, rstCode=").append(0).append(", is host device.").toString());
                return 0;
            } else if (ip.equals(getLockedIp())) {
                LogUtil.i("ball_task", new StringBuilder().append("checkLockedPlayPermit() exit, rstCode=").append(0).append(", is lock device.").toString());
                return 0;
            } else if (!TextUtils.isEmpty(getLockedIp())) {
                LogUtil.i("ball_task", new StringBuilder().append("checkLockedPlayPermit() exit, rstCode=").append(101).append(", there is locked device.").toString());
                return 101;
            } else {
                LogUtil.i("ball_task", "checkLockedPlayPermit() exit, rstCode=0");
                return 0;
            }
        } else {
            LogUtil.i("ball_task", "checkLockedPlayPermit() is master PaPa device play, and to call switchLockDevice(true)");
            switchLockDevice2(ip, true);
            LogMessages.logInfoAppended(new StringBuilder().append("checkLockedPlayPermit() exit, rstCode=").append(0), ", is master PaPa device.", "ball_task");
            return 0;
        }
    }

    /**
     * Gives or takes the host role. An empty ip with off clears the first host found; an empty ip
     * with on returns 1 and changes nothing. With off, ip loses the role if it had it. With on, ip
     * becomes host and every other host is demoted, so at most one device stays flagged through
     * this path. The new host is sent a show frame and a former host a hide frame. All cases
     * except the empty-ip-with-on case return 0.
     */
    public int switchHostDevice2(String ip, boolean on_off) {
        if (TextUtils.isEmpty(ip)) {
            if (on_off) {
                return 1;
            }
            for (PapaDevice papaDevice : this.papaDeviceMap.values()) {
                if (1 == papaDevice.getZk_host()) {
                    papaDevice.setZk_host(0);
                    refreshDeviceNotify2(papaDevice);
                    sendSmallBallUiSync2(0, papaDevice.getIp());
                    break;
                }
            }
            return 0;
        } else if (!on_off) {
            for (PapaDevice papaDevice2 : this.papaDeviceMap.values()) {
                if (ip.equals(papaDevice2.getIp())) {
                    if (1 == papaDevice2.getZk_host()) {
                        papaDevice2.setZk_host(0);
                        refreshDeviceNotify2(papaDevice2);
                        sendSmallBallUiSync2(0, papaDevice2.getIp());
                        break;
                    }
                }
            }
            return 0;
        } else {
            for (PapaDevice papaDevice3 : this.papaDeviceMap.values()) {
                if (ip.equals(papaDevice3.getIp())) {
                    if (papaDevice3.getZk_host() != 0) {
                        continue;
                    } else {
                        papaDevice3.setZk_host(1);
                        // A newly promoted host cannot keep look state 2, so that state is reset
                        // to 0.
                        if (papaDevice3.getZk_look_state() == 2) {
                            papaDevice3.setZk_look_state(0);
                        }
                        refreshDeviceNotify2(papaDevice3);
                        sendSmallBallUiSync2(1, papaDevice3.getIp());
                    }
                } else if (1 != papaDevice3.getZk_host()) {
                    continue;
                } else {
                    papaDevice3.setZk_host(0);
                    // A demoted device goes back to the stored mirror-control state. When that
                    // state is 2 and the device was at look state 1, its server screen is stopped
                    // first.
                    if (papaDevice3.getZk_look_state() == 1 && zkSettings.getMirCtrlState() == 2) {
                        moduleApi.extraServiceApi.stopServerScreen(papaDevice3.getIp());
                    }
                    papaDevice3.setZk_look_state(zkSettings.getMirCtrlState());
                    refreshDeviceNotify2(papaDevice3);
                    sendSmallBallUiSync2(0, papaDevice3.getIp());
                }
                // Reached only for devices whose flags changed, because unchanged devices hit a
                // continue above.
                moduleApi.extraServiceApi.notifyMirrorCtrlInfo(ip);
            }
            return 0;
        }
    }

    /**
     * Sets one device's look state and informs listeners and the extra service. An unknown ip
     * still triggers a refresh, which passes null on to the main service. Always returns 0.
     */
    public int setLookState(String ip, int state) {
        PapaDevice papaDevice = papaDeviceMap.get(ip);
        if (papaDevice != null) {
            papaDevice.setZk_look_state(state);
        }
        refreshDeviceNotify2(papaDevice);
        moduleApi.extraServiceApi.notifyMirrorCtrlInfo(ip);
        return 0;
    }

    public String getLockedIp() {

        for (PapaDevice papaDevice : this.papaDeviceMap.values()) {
            if (1 == papaDevice.getZk_lock()) {
                return papaDevice.getIp();
            }
        }
        return null;
    }

    /**
     * Same shape as switchHostDevice2, but for the lock flag and without UI sync frames. An empty
     * ip with on returns 1, and an empty ip with off unlocks the first locked device. Off unlocks
     * ip, and on locks ip while unlocking every other locked device. Every case except
     * empty-ip-with-on returns 0.
     */
    public int switchLockDevice2(String ip, boolean on_off) {
        if (TextUtils.isEmpty(ip)) {
            if (on_off) {
                return 1;
            }
            for (PapaDevice papaDevice : this.papaDeviceMap.values()) {
                if (papaDevice.getZk_lock() == 1) {
                    papaDevice.setZk_lock(0);
                    refreshDeviceNotify2(papaDevice);
                    break;
                }
            }
            return 0;
        }
        if (!on_off) {
            for (PapaDevice papaDevice2 : this.papaDeviceMap.values()) {
                if (ip.equals(papaDevice2.getIp())) {
                    if (papaDevice2.getZk_lock() == 1) {
                        papaDevice2.setZk_lock(0);
                        refreshDeviceNotify2(papaDevice2);
                        break;
                    }
                }
            }
        } else {
            for (PapaDevice papaDevice3 : this.papaDeviceMap.values()) {
                if (ip.equals(papaDevice3.getIp())) {
                    if (papaDevice3.getZk_lock() != 0) {
                        continue;
                    } else {
                        papaDevice3.setZk_lock(1);
                    }
                } else if (papaDevice3.getZk_lock() != 1) {
                    continue;
                } else {
                    papaDevice3.setZk_lock(0);
                }
                refreshDeviceNotify2(papaDevice3);
            }
        }
        return 0;
    }

    /**
     * Counterpart of setLookState for the look type, with the same refresh and notify behaviour
     * and the same handling of an unknown ip.
     */
    public int setLookType(String ip, int style) {
        PapaDevice papaDevice = papaDeviceMap.get(ip);
        if (papaDevice != null) {
            papaDevice.setZk_look_type(style);
        }
        refreshDeviceNotify2(papaDevice);
        moduleApi.extraServiceApi.notifyMirrorCtrlInfo(ip);
        return 0;
    }

    /**
     * Reads the comma-separated list stored under "sp_persist_lock_devices"; an empty string
     * yields an empty list. The result is a fresh ArrayList, so callers can add and remove entries
     * before saving it back.
     */
    public List<String> getLockIpList() {
        String savedString = PersistUtil.get("sp_persist_lock_devices", "");
        if (savedString.isEmpty()) {
            return new ArrayList<>();
        } else {
            String[] splitArray = savedString.split(",");
            return new ArrayList<>(Arrays.asList(splitArray));
        }
    }

    /**
     * Joins the entries with commas and no trailing comma, so ["a","b"] is stored as "a,b". An
     * empty list is stored as "", which getLockIpList reads back as an empty list.
     */
    private void saveIpList(List<String> ipList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ipList.size(); i++) {
            builder.append(ipList.get(i));
            if (i < ipList.size() - 1) {
                builder.append(",");
            }
        }
        Log.d("ball_task", "saveIpList: new List=" + builder);
        PersistUtil.put("sp_persist_lock_devices", builder.toString());
    }

    void assignCopyIndex(String ip, String devName, PapaDevice papaDevice) {
        try {
            for (PapaDevice device : this.papaDeviceMap.values()) {
                if ((ip == null || !ip.equals(device.getIp())) && devName != null && devName.equals(device.getCopyName())) {
                    int copy = 0;
                    if (ip != null) {
                        int lastDotIndex = ip.lastIndexOf(".");
                        if (lastDotIndex != -1) {
                            copy = Integer.parseInt(ip.substring(lastDotIndex + 1));
                        }
                    }
                    papaDevice.setCopy(copy);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fills in the listened ids; nothing is received until start2 registers the listener.
     */
    public BallController() {
        this.listenedCmdIds.add(Integer.valueOf(12));
        this.listenedCmdIds.add(Integer.valueOf(49));

    }

    /**
     * The small-ball service receives the live device object, while the main service receives a
     * clone, or null. Every refresh also schedules a full sync to the current host.
     */
    void refreshDeviceNotify2(PapaDevice papaDevice) {
        if (smallBallService != null) {
            smallBallService.refreshDeviceNotify3(papaDevice);
        }
        this.moduleApi.mainServiceApi.refreshDeviceNotify(papaDevice != null ? papaDevice.clone() : null);
        sendSmallBallUiSync2(2, getHostIp());
    }

    /**
     * User id 0 sends a hide frame (id 3) at once, 1 sends a show frame (id 4) and then schedules
     * a refresh, and 2 only schedules one. Other values, or an empty host IP, do nothing.
     * Scheduling drops any pending message 1 and posts a new one 500 ms later, so three changes
     * within 500 ms lead to a single full refresh.
     */
    private void sendSmallBallUiSync2(int userId, String hostIp) {
        if (TextUtils.isEmpty(hostIp)) {
            return;
        }
        if (userId == 0) {
            LogMessages.logInfoStrings("sendSmallBallUiSync() RESP50_SYNC_SMALLBALL_HIDE, hostIp=", hostIp, "ball_task");
            sendSmallBallUiSyncCmd2(hostIp, 3, new byte[122]);
        } else if (1 == userId || 2 == userId) {
            if (1 == userId) {
                LogMessages.logInfoStrings("sendSmallBallUiSync() RESP50_SYNC_SMALLBALL_SHOW, hostIp=", hostIp, "ball_task");
                sendSmallBallUiSyncCmd2(hostIp, 4, new byte[122]);
            }

            // schedules the periodic full refresh towards the host
            Message msgObj = this.uiHandler.obtainMessage(1);
            msgObj.obj = hostIp;
            this.uiHandler.removeMessages(1);
            this.uiHandler.sendMessageDelayed(msgObj, 500);
        }
    }

    /**
     * Wraps dev_info in a command-50 packet on port 6786. Header bytes 0 to 12 hold 255, the user
     * id, command id 50, the value 1, the payload length, 1 and 0. Bytes 13 onward are copied from
     * dev_info, so for a 122-byte buffer the length field is 109. Frames other than hide (id 3)
     * are sent only when FuncConfig reports a non-zero value for function-list entry 5.
     */
    private void sendSmallBallUiSyncCmd2(String mIp , int userId, byte[] dev_info) {
        if (TextUtils.isEmpty(mIp)) {
            return;
        } else if (FuncConfig.getBitOfFuncListConfigByte(5) != 0 || userId == 3) {
            CmdInfo bean = this.cmdInfoPool.allocateObj();
            if (bean != null) {
                LogUtil.v("ball_task", LogMessages.concatMixedFive("sendSmallBallUiSyncCmd() mIp=", mIp, ", userId=", userId, ", dev_info.length=").append(dev_info.length).append(", dev_info=").append(Arrays.toString(dev_info)).toString());
                bean.ip = mIp;
                bean.bind_port = 6786;
                bean.port = 6786;
                bean.cmdId = 50;
                bean.data_len = dev_info.length;
                ByteUtil.intToByte(bean.data, 0, 1, 255);
                ByteUtil.intToByte(bean.data, 1, 2, userId);
                ByteUtil.intToByte(bean.data, 3, 2, bean.cmdId);
                ByteUtil.intToByte(bean.data, 5, 2, 1);
                ByteUtil.intToByte(bean.data, 7, 4, bean.data_len - 13);
                ByteUtil.intToByte(bean.data, 11, 1, 1);
                ByteUtil.intToByte(bean.data, 12, 1, 0);
                System.arraycopy(dev_info, 13, bean.data, 13, bean.data_len - 13);
                this.moduleApi.protocolServiceApi.sendAsync(bean.bind_port, bean.ip, bean.port, bean.data, bean.data_len);
                this.cmdInfoPool.freeObj(bean);
            }
        }
    }

    /**
     * Picks a new host after a change. With srcType 1 and a device that was host, it promotes the
     * first screen with status 1 whose type CommConst allows as host, or nobody if there is none.
     * With srcType 0, it makes the device itself host when no host exists and its type allows it.
     * Any other combination does nothing.
     */
    void checkIsNeedSwitchHostDevice2(int srcType, PapaDevice papaDevice) {
        if (papaDevice != null) {
            String ip;
            if (srcType == 1 && papaDevice.getZk_host() == 1) {
                int count = 0;
                Screen[] screens = this.moduleApi.wmServiceApi.getAllScreen();
                if (screens != null) {
                    count = screens.length;
                }
                int i = 0;
                while (true) {
                    if (i < count) {
                        if (screens[i].getStatus() == 1 && CommConst.isSupportHostDevice(screens[i].getDevType())) {
                            LogUtil.i("ball_task", LogMessages.concatStringIntString2("checkIsNeedSwitchHostDevice() call switchHostDevice(true) scene=", srcType, ", ip=").append(screens[i].getIp()).toString());
                            ip = screens[i].getIp();
                            break;
                        }
                        i++;
                    } else {
                        return;
                    }
                }
            } else if (srcType != 0 || getHostIp() != null || !CommConst.isSupportHostDevice(papaDevice.getPlayDeviceType())) {
                return;
            } else {
                ip = papaDevice.getIp();
            }
            switchHostDevice2(ip, true);
        }
    }

    /**
     * Creates the worker and timeout threads only once, even if called again, but starts a
     * DelayedServiceStarter on every call. The listener is registered last, so accepted commands
     * always find a running worker. Always returns 0.
     */
    public int start2() {
        if (this.cmdQueueThread == null) {
            this.cmdQueueThread = new QueueThread<>(this.cmdInfoPool, this.cmdTaker);
            this.cmdQueueThread.start();
        }
        if (this.timeoutThread == null) {
            this.timeoutThread = new DeviceTimeoutThread();
            this.timeoutThread.start();
        }
        new DelayedServiceStarter(this).start();
        this.moduleApi.protocolServiceApi.registCmdListener(this.protocolCmdListener);
        return 0;
    }

    /**
     * Removes uiHandler messages first, so the repeating refresh chain and any pending lock reset
     * stop. It then detaches the listener before stopping the threads, stops both services and
     * clears their static references, and resets the pool. Because the thread fields are cleared,
     * a later start2 creates new threads.
     */
    public void release() {
        this.uiHandler.removeCallbacksAndMessages(null);
        this.moduleApi.protocolServiceApi.unregistCmdListener(this.protocolCmdListener);
        if (this.cmdQueueThread != null) {
            this.cmdQueueThread.exit();
            this.cmdQueueThread = null;
        }
        if (this.timeoutThread != null) {
            this.timeoutThread.interrupt();
            this.timeoutThread = null;
        }
        if (smallBallService != null) {
            smallBallService.stopSelf();
            smallBallService = null;
        }
        if (pullPlayService != null) {
            pullPlayService.stopSelf();
            pullPlayService = null;
        }
        this.cmdInfoPool.reset();
    }

    /**
     * Returns 1 when the "openSmallball" build option is off and 2 without overlay permission.
     * Otherwise it returns 0, including when the service already exists and nothing new is
     * started.
     */
    private int startFloatSmallball() {
        if (!BuiltConfig.getBoolean("openSmallball")) {
            LogUtil.e("ball_task", "startFloatSmallball() failed, cuase by: BuiltConfig.openSmallball is false, rstCode=" + 1);
            return 1;
        } else if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
            LogUtil.e("ball_task", "startFloatSmallball() failed, cuase by: checkCanDrawOverlaysPermission is false, rstCode=" + 2);
            return 2;
        } else {
            if (smallBallService == null) {
                PermissionUtil.startServiceCommand(CtxUtil.getContext(), SmallBallService.class);
            }
            return 0;
        }
    }

    /**
     * Applies the same checks for the pull-play dialog service, keyed on the "showPullAuthDialog"
     * option.
     */
    private int startFloatPullPlayService() {
        if (!BuiltConfig.getBoolean("showPullAuthDialog")) {
            LogUtil.e("ball_task", "startFloatPullPlayService() failed, cuase by: BuiltConfig.showPullAuthDialog is false, rstCode=" + 1);
            return 1;
        } else if (!PermissionUtil.checkCanDrawOverlaysPermission()) {
            LogUtil.e("ball_task", "startFloatPullPlayService() failed, cuase by: checkCanDrawOverlaysPermission is false, rstCode=" + 2);
            return 2;
        } else {
            if (pullPlayService == null) {
                PermissionUtil.startServiceCommand(CtxUtil.getContext(), PullPlayPermissionService.class);
            }
            return 0;
        }
    }

    /**
     * Works on a sorted list of clones, so disconnect callbacks that remove devices from the map
     * do not disturb the loop.
     */
    public void kickOutAllPaperlessClient2() {
        for (PapaDevice papaDevice : getDeviceInfoList2()) {
            if (papaDevice.getPlayDeviceType() == 21) {
                LogUtil.i("ball_task", LogMessages.newBuilderFrom("kickOutAllPaperlessClient() device=").append(papaDevice.toString()).toString());
                this.moduleApi.castServiceApi.notifySenderDisconnect(papaDevice.getIp());
            }
        }
    }

    /**
     * Every call resets ballFlag to 0. Modes 0 and 1 also set smallBallShow (1 shows the ball),
     * while other modes such as 2 and 3 are only passed on to the service.
     */
    public void refreshSmallBallMode(int ball_mode) {
        ballFlag = 0;
        if (ball_mode == 0 || ball_mode == 1) {
            smallBallShow = ball_mode == 1;
        }
        if (smallBallService != null) {
            smallBallService.refreshFloatSmallballUi2(ball_mode);
        }
    }

    /**
     * Lets outside callers send a hide (0), show (1) or refresh (2) to the current host.
     */
    public void refreshRemoteSmallBallUi2(int userId) {
        LogUtil.d("ball_task", "refreshRemoteSmallBallUi() tag=" + userId);
        sendSmallBallUiSync2(userId, getHostIp());
    }

    /**
     * Counts type-21 devices in the live map, skipping null entries.
     */
    public int countPaperlessDevices() {
        int num = 0;
        Iterator dev = this.papaDeviceMap.values().iterator();
        while (dev.hasNext()) {
            PapaDevice papaDevice = (PapaDevice)dev.next();
            if (papaDevice != null && papaDevice.getPlayDeviceType() == 21) {
                num++;
            }
        }
        return num;
    }

    /**
     * Asks a sender to play here, or stops it if it is already shown. Return codes: 1 when the
     * device is under authorization, 2 for an empty ip, 3 for an unknown device. 6 means it is
     * already playing and playStatus is 1; 4 means it is not playing and playStatus is 2. 13 means
     * mirror-controlling, 11 type 6, 12 type 7 or 14, and 5 no command port. A shown device with
     * any other status gets a type-4 stop, and the call returns 0.
     */
    public int callSenderPlayStop2(String ip, int playStatus) {
        int curDevicePlayAuthStatus = ShareConfig.getCurDevicePlayAuthStatus(ip);
        LogMessages.logInfoAppendedInt(LogMessages.concatMixedFive("callSenderPlayStop() enter, ip=", ip, ", playStop=", playStatus, ", curDevicePlayAuthStatus="), curDevicePlayAuthStatus, "ball_task");
        if (1 == curDevicePlayAuthStatus) {
            LogUtil.w("ball_task", "callSenderPlayStop() failure, because: the current device is in authorities");
            return 1;
        } else if (TextUtils.isEmpty(ip)) {
            LogMessages.logWarnConcat("callSenderPlayStop() failure, because: ip is empty, rstCode=", 2, "ball_task");
            return 2;
        } else {
            PapaDevice papaDevice = this.papaDeviceMap.get(ip);
            if (papaDevice == null) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: papaDevice is empty, rstCode=", 3, "ball_task");
                return 3;
            } else if (this.moduleApi.wmServiceApi.getScreenByIp(ip) != null || ip.equals(this.moduleApi.extraServiceApi.getCameraPlayedIp())) {
                if (playStatus == 1) {
                    LogMessages.logWarnConcat("callSenderPlayStop() failure, because: already played, rstCode=", 6, "ball_task");
                    return 6;
                }

                LogUtil.i("ball_task", "callSenderPlayStop() PLAYSTATUS_PLAYED, to call checkAndNotifySenderStop() oldIp=" + ip + ", stopType=STOPED_BY_RECVER_ACTIVE");
                CommApiProc.checkAndNotifySenderStop(this.moduleApi, ip, 4);
            } else if (playStatus == 2) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: already stoped, rstCode=", 4, "ball_task");
                return 4;
            } else if (this.moduleApi.extraServiceApi.isMirrorControling(ip)) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: can not call mirror control receiver device, rstCode=", 13, "ball_task");
                this.moduleApi.mainServiceApi.onToastCallback(1003, null);
                return 13;
            } else if (papaDevice.getPlayDeviceType() == 6) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: can not call chrome device, rstCode=", 11, "ball_task");
                this.moduleApi.mainServiceApi.onToastCallback(1001, null);
                return 11;
            } else if (papaDevice.getPlayDeviceType() == 7) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: can not call ios phone device, rstCode=", 12, "ball_task");
                this.moduleApi.mainServiceApi.onToastCallback(1002, null);
                return 12;
            } else if (papaDevice.getPlayDeviceType() == 14) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: can not call webcast device, rstCode=", 12, "ball_task");
                this.moduleApi.mainServiceApi.onToastCallback(1010, null);
                return 12;
            } else if (papaDevice.getDeviceCmdPort() == 0 && papaDevice.getPlayDeviceType() != 18) {
                LogMessages.logWarnConcat("callSenderPlayStop() failure, because: (papaDevice.getDeviceCmdPort() == 0), rstCode=", 5, "ball_task");
                return 5;
            } else {
                LogUtil.i("ball_task", "callSenderPlayStop() set curPullSenderPlayIpByUser and to call pullSenderPlay()");
                // Remembered for checkLockedPlayPermit2. Message 2 fires after 10 s to forget it
                // and drop a lock the device never used, and each new request restarts that timer.
                this.curPullSenderPlayIp = ip;
                this.uiHandler.removeMessages(2);
                this.uiHandler.sendEmptyMessageDelayed(2, 10000);

                if (papaDevice.getPlayDeviceType() == 18) {
                    this.moduleApi.selneLiaServiceApi.pullSenderPlay(ip);
                } else {
                    this.moduleApi.castServiceApi.pullSenderPlay(ip, papaDevice.getDeviceCmdPort());
                }
            }
            LogUtil.i("ball_task", "callSenderPlayStop() exit");
            return 0;
        }
    }

    /**
     * Every 2 s, expires devices whose last TFF report is too old, considering only tff_type 1 or
     * 2, so devices with tff_type 0 never expire here. A device on a screen with status 1 expires
     * only if that screen has source type 0 and a non-zero play mode, after ShareConfig's timeout;
     * it then gets a type-5 stop. Any other device expires after 3500 ms. Removal uses srcType 0,
     * which clears only tff_type.
     */
    private class DeviceTimeoutThread extends Thread {
        private DeviceTimeoutThread() {
        }

        public void run() {
            LogUtil.i("ball_task", LogMessages.nameThreadAndNewBuilder("BallTimeout", "CheckDeviceConnectTimeoutThread() enter, name=").append(getName()).toString());
            // Read once when the thread starts, so later timeout changes take effect only in a new
            // thread. A setting of 10 seconds gives 10000 ms.
            int timeout = ShareConfig.getTimeoutSecond() * 1000;
            while (!Thread.interrupted()) {
                // Removing entries during this loop is allowed, because ConcurrentHashMap
                // iterators never throw ConcurrentModificationException.
                for (PapaDevice papaDevice : BallController.this.papaDeviceMap.values()) {
                    Screen screen = BallController.this.moduleApi.wmServiceApi.getScreenByIp(papaDevice.getIp());
                    // Compared with the uptime clock, so the TFF timestamps stored by
                    // addOrRefreshDevice2 must also come from SystemClock.uptimeMillis. Each
                    // report restamps them even when nothing else changed.
                    long tff_diff_time = SystemClock.uptimeMillis() - papaDevice.getTffConnectedTimeStamp();
                    StringBuilder logMessage;
                    if (screen != null && screen.getStatus() == 1) {
                        if (tff_diff_time <= timeout || (papaDevice.getTff_type() != 1 && papaDevice.getTff_type() != 2) || screen.getSrcType() != 0 || screen.getPlayMode() == 0) {
                            continue;
                        }
                        LogUtil.d("ball_task", LogMessages.newBuilderFrom("CheckDeviceConnectTimeoutThread() call checkAndNotifySenderStop() ip=")
                        .append(papaDevice.getIp()).append(", getName()=").append(papaDevice.getName()).append(", diffTime=").append(tff_diff_time).toString());
                        CommApiProc.checkAndNotifySenderStop(BallController.this.moduleApi, papaDevice.getIp(), 5);
                        logMessage = new StringBuilder();
                        logMessage.append("CheckDeviceConnectTimeoutThread() call removeDeviceOfIp() on PLAYSTATUS_PLAYED, ip=");
                        logMessage.append(papaDevice.getIp());
                        logMessage.append(", getName()=");
                        logMessage.append(papaDevice.getName());
                    } else {
                        if (tff_diff_time <= 3500 || (papaDevice.getTff_type() != 1 && papaDevice.getTff_type() != 2)) {
                            continue;
                        }
                        logMessage = LogMessages.newBuilderFrom("CheckDeviceConnectTimeoutThread() call removeDeviceOfIp() ip=");
                        logMessage.append(papaDevice.getIp());
                        logMessage.append(", getName()=");
                        logMessage.append(papaDevice.getName());
                        logMessage.append(", diffTime=");
                        logMessage.append(tff_diff_time);
                    }

                    LogUtil.d("ball_task", logMessage.toString());
                    BallController.this.removeDeviceOfIp2(papaDevice.getIp(), 0);
                }
                try {
                    // An interrupt during the sleep ends the loop, as does one seen by
                    // Thread.interrupted at the top.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            LogUtil.i("ball_task", LogMessages.newBuilderFrom("CheckDeviceConnectTimeoutThread() exit, name=").append(getName()).toString());
        }
    }

    /**
     * Runs on the main looper, so these steps are serialised with each other but not with the
     * worker or timeout threads.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Message 1 refreshes the host only if the host is still the IP carried in the
            // message, and always reposts itself 4.5 s later, so the chain keeps running once
            // started. sendSmallBallUiSync2 replaces the pending message rather than starting a
            // second chain.
            if (msg.what == 1) {
                Object obj = msg.obj;
                if (obj != null && obj.equals(BallController.this.getHostIp())) {
                    BallController.this.sendSmallBallUiSyncRefresh2("" + msg.obj);
                }
                // The delivered message is recycled after handleMessage returns, so a copy is
                // posted rather than msg itself.
                BallController.this.uiHandler.sendMessageDelayed(Message.obtain(msg), 4500L);
            } else if (msg.what == 2) {
                // Message 2 arrives ten seconds after a pull request. If the request is still
                // pending, it is forgotten, and a device that is locked but still not playing is
                // unlocked and refreshed.
                if (!TextUtils.isEmpty(BallController.this.curPullSenderPlayIp)) {
                    PapaDevice papaDevice = BallController.this.papaDeviceMap.get(BallController.this.curPullSenderPlayIp);
                    BallController.this.curPullSenderPlayIp = null;
                    if (papaDevice != null && papaDevice.getStatus() == 0 && papaDevice.getZk_lock() == 1) {
                        papaDevice.setZk_lock(0);
                        LogUtil.i("ball_task", "handleMessage(MSG_RESET_LOCK_STATUS_DELAYED), reset curPullSenderPlayIpByUser, lock status and to call refreshDeviceNotify(papaDevice)");
                        BallController.this.refreshDeviceNotify2(papaDevice);
                        return;
                    }
                    LogUtil.i("ball_task", "handleMessage(MSG_RESET_LOCK_STATUS_DELAYED), reset curPullSenderPlayIpByUser.");
                }
            } else if (msg.what == 3) {
                // Message 3 carries an IP. If that device is gone from the map, its sender is
                // stopped with type 5; otherwise nothing happens.
                if (BallController.this.papaDeviceMap.get(msg.obj) == null) {
                    LogUtil.i("ball_task", LogMessages.newBuilderFrom("case MSG_HEARTBEAT_TIMEOUT_STOP: to call checkAndNotifySenderStop(), oldIp=").append(msg.obj).toString());
                    CommApiProc.checkAndNotifySenderStop(BallController.this.moduleApi, msg.obj + "", 5);
                    return;
                }
                LogUtil.i("ball_task", LogMessages.newBuilderFrom("case MSG_HEARTBEAT_TIMEOUT_STOP: to do nothing, oldIp=").append(msg.obj).toString());
            }

        }
    };
}
