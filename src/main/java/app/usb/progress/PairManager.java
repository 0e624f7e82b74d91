/*
 * Runs wired pairing of recognised USB accessories and answers one network pairing command.
 * Broadcast receivers keep a map of attached devices and turn a granted permission into a pooled
 * job. startPair2 also produces jobs, and each job goes to a queue thread that opens the device
 * and runs procPairEvent2. That method sends a config file and optional images as framed bulk
 * transfers. The last frame of each file is answered on ReceiveThread through a pair of blocking
 * queues. The job then sends an end notice and waits for the unplug event, so init6 must succeed
 * before pairing and release undoes what it set up.
 */
package app.usb.progress;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import app.usb.bean.UsbPairState;
import app.usb.parse.UsbPairHelper;

import com.quatetor.api.bean.CmdInfo;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ByteUtil;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.FileUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * 配对状态管理类
 */
public class PairManager {
    private static final String TAG = "pair_task";

    /**
     * 模块接口
     */
    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    /**
     * 目标命令Id集
     */
    private Set<Integer> cmdIds = new HashSet<>();

    /**
     * 配对命令处理线程
     */
    private QueueThread<CmdInfo> cmdThread = null;

    /**
     * 命令对象队列
     */
    private ObjectManager<CmdInfo> cmdObjMgr = new ObjectManager<>(CmdInfo.class);

    /**
     * 配对处理线程
     */
    private QueueThread<UsbPairState> pairThread = null;

    /**
     * 配对对象队列
     */
    private ObjectManager<UsbPairState> pairInfoMgr = new ObjectManager<>(UsbPairState.class, 4);

    /**
     * 已push的设备列表
     */
    private ConcurrentHashMap<Integer, UsbDevice> pushedDevices = new ConcurrentHashMap();

    /**
     * 要接收数据的数据队列
     */
    private BlockingQueue<UsbInfo2> receiveDataQueue = new ArrayBlockingQueue<>(16);

    /**
     * 接收数据完成后的数据队列
     */
    private BlockingQueue<UsbInfo2> receiveResultQueue = new ArrayBlockingQueue<>(16);

    /**
     * 配对完成的队列
     */
    BlockingQueue<Integer> pairCompleteQueue = new ArrayBlockingQueue<>(16);

    /**
     * 接收数据线程
     */
    private ReceiveThread receiveThread = null;

    /**
     * 接收数据线程运行标识
     */
    private int receiveRunning = 0;

    /**
     * 配对中的列表
     */
    private List<UsbInfo2> usbInfo2List = new ArrayList<>();

    /**
     * 配对失败标识
     */
    volatile boolean isPairFailed = false;

    /**
     * 配对参数
     */
    private int isDHCP = 0;
    /**
     * Pairing parameters set through the setters. isDHCP, freqActiveTag and usbProcType are copied
     * into each UsbInfo when the pair thread takes a job, so a setter affects only jobs not yet
     * taken. All of them are also read by buildSendMap when the config map is built.
     */
    private int nfc2Ini = 0;
    private int freqActiveTag = 2;
    private int usbProcType = 0;
    private int papaPid = 0;
    /**
     * Only sendPairCustomerCmd reads this; when it is 1, a device reply of 2 to the customer
     * command also counts as success.
     */
    private int pairCustomerTag = 0;
    /**
     * A null value makes sendPairCustomerCmd do nothing, and buildSendMap writes it as the text
     * "null" because "" + null yields that string.
     */
    private String customer = null;

    /**
     * 隐藏热点SSID(0,显示，1隐藏)
     */
    private int hideHotspots = 0;

    /**
     * 是否自动播放
     */
    private int isAutoPlay = 0;

    /**
     * 扩展action
     */
    private int extAction = 0;

    /**
     * Set in init6; procPairEvent2 uses its files directory for config.ini, so pairing before a
     * successful init6 fails on a null reference.
     */
    private Context context;

    /**
     * 额外的配置信息，格式： {[section]key=value,}
     */
    private Map<String, String> extraConfig;
    /**
     * USB管理类
     */
    private UsbManager usbManager;

    /**
     * Action of the PendingIntent built in startPair2; the intent is limited to this app's package
     * and is handled by permissionReceiver once init6 has registered it.
     */
    private static final String ACTION_USB_PERMISSION = "com.quatetor.sdk.action.ACTION_USB_PERMISSION";

    /**
     * Broadcast that makes extActionReceiver switch the next pairing job to fetching the device
     * log instead of pairing.
     */
    private static final String ACTION_GET_PAPA_LOG = "com.quatetor.sdk.action.ACTION_GET_PAPA_LOG";

    /**
     * 协议命令接收监听
     */
    private ProtocolServiceApi.CmdListener cmdListener = new ProtocolServiceApi.CmdListener() {
        // Claims only command ids listed in cmdIds, which the constructor fills with 76. For a
        // claimed id it sets result[0] to 1 and returns receiveCmd's code (0 queued, 1 no pooled
        // object, 2 offer failed). Any other id returns 0 with result left untouched.
        @Override
        public int receive(int cmdId, int bindPort, String ip, int port, byte data[], int dataLen, int[] result) {
            if (cmdIds.contains(cmdId)) {
                //消息由我们接管
                result[0] = 1;
                return receiveCmd(PairManager.this, cmdId, bindPort, ip, port, data, dataLen);
            }
            return 0;
        }
    };
    
    /**
     * 协议命令接收队列
     */
    private QueueTakeInterface<CmdInfo> cmdTakeInterface = new QueueTakeInterface<CmdInfo>() {
        // Runs on cmdThread for each CmdInfo queued by receiveCmd; any id other than 76 is dropped
        // without a reply.
        @Override
        public void take(CmdInfo bean) {
            if (bean.cmdId == 76) {
                procWirelessPairCmd2(PairManager.this, bean);
            }
        }
    };

    /**
     * USB权限申请结果通知
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Handles the system answer to requestPermission from startPair2; pair_type is the
            // extra that startPair2 put into the intent.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            boolean isGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            int pairType = intent.getIntExtra("pair_type", 0);

            LogUtil.i(TAG, "mUsbPermissionReceiver.onReceive() action=" + intent.getAction() + ", pair_type=" + pairType);

            LogUtil.i(TAG, "mUsbPermissionReceiver.onReceive() call dialogStatusNotify(DIALOG_USB_PERMISSION) status=0");
            //通知调用者收回USB权限对话框
            moduleApi.mainServiceApi.dialogStatusNotify(101, 0);

            if (device == null) {
                LogUtil.e(TAG, "mUsbPermissionReceiver.onReceive() failed, cause by: (device == null)");
                return;
            }

            // A papa type of 0 means the product/vendor pair is not recognised, and the answer is
            // ignored without any pairing callback.
            int papaType = UsbPairHelper.getPapaType2(device.getProductId(), device.getVendorId());
            if (papaType == 0) {
                LogUtil.e(TAG, "mUsbPermissionReceiver.onReceive() failed, cause by: (papaType == PairConst.PAPA_UNKNOWN)");
                return;
            }

            if (!isGranted) {
                LogUtil.i(TAG, "mUsbPermissionReceiver.onReceive() call onPairCallback(PAIR_STATUS_FAILED), cause by: isGranted=false");
                // Pairing callback status codes used in this class: 0 attached, 1 detached, 2
                // pairing complete, 3 failed (here, permission denied), 4 sent once the
                // pair-or-not exchange has succeeded.
                moduleApi.mainServiceApi.onPairCallback(device.getDeviceId(), papaType, 3);
            } else {
                // The pool holds at most 4 jobs; when none is free the granted device is dropped
                // without a callback.
                UsbPairState pairInfo = pairInfoMgr.allocateObj();
                if (pairInfo == null) {
                    return;
                }

                // UsbPairState fields are reused as plain slots: state holds the device id,
                // retryCount the papa type and progress the pair type. pairTakeInterface and
                // startPair2 use the same mapping, so all three places must change together.
                pairInfo.state = device.getDeviceId();
                pairInfo.device = device;
                pairInfo.retryCount = papaType;
                pairInfo.progress = pairType;

                int callCode = pairInfoMgr.offerObj(pairInfo);
                if (callCode != 0) {
                    LogUtil.e(TAG, "mUsbPermissionReceiver.onReceive() failed, cause by: pairObjMgr.offerObj(pairInfo) failure, callCode=" + callCode + ", deviceId=" + device.getDeviceId() + ", pair_type=" + pairType);
                }
            }
        }
    };

    /**
     * 插入通知
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            LogUtil.i(TAG, "mUsbPushReceiver.onReceive() action=" + intent.getAction() + "");

            // Only recognised devices enter pushedDevices; startPair2 and extActionReceiver look
            // devices up there by id.
            int papaType = UsbPairHelper.getPapaType2(device.getProductId(), device.getVendorId());
            if (papaType == 0) {
                return;
            }

            //放入已插入设备列表
            int deviceId = device.getDeviceId();
            pushedDevices.put(deviceId, device);

            LogUtil.i(TAG, "mUsbPushReceiver.onReceive() call onPairCallback(PAIR_STATUS_PUSHED), deviceId=" + deviceId + ", papaType=" + papaType);

            // Status 0 tells the caller a pairable device is attached.
            moduleApi.mainServiceApi.onPairCallback(deviceId, papaType, 0);
        }
    };

    /**
     * 拔出通知
     */
    private BroadcastReceiver pullReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            LogUtil.i(TAG, "mUsbPullReceiver.onReceive() action=" + intent.getAction() + "");

            // Unknown devices are ignored here as well, so their detach never reaches
            // pairCompleteQueue.
            int papaType = UsbPairHelper.getPapaType2(device.getProductId(), device.getVendorId());
            if (papaType == 0) {
                return;
            }

            //已拔出设备列表
            int deviceId = device.getDeviceId();

            pushedDevices.remove(deviceId);

            LogUtil.i(TAG, "mUsbPullReceiver.onReceive() call onPairCallback(PAIR_STATUS_PULLED), deviceId=" + deviceId);

            moduleApi.mainServiceApi.onPairCallback(deviceId, papaType, 1);
            // procPairEvent2 blocks on this queue after the end notice until this device's id
            // arrives. offer drops the id when 16 ids are already waiting, and the pair thread
            // clears the queue before each job.
            pairCompleteQueue.offer(deviceId);//拔出后，数据接收就结束了
        }
    };

    private BroadcastReceiver extActionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            
            LogUtil.i(TAG, "mUsbExtActionReceiver.onReceive() action=" + intent.getAction() + "");

            // Only the log action is handled; extAction must be 1 before startPair2 so that the
            // job taken on the pair thread fetches the log rather than pairing.
            if (ACTION_GET_PAPA_LOG.equals(intent.getAction())) {
                
                extAction = 1; //设置获取log动作

                Set<Integer> keys = pushedDevices.keySet();
                // The loop breaks after the first key, so at most one attached device is asked for
                // its log, taken in the map's iteration order.
                for (Integer deviceId : keys) {
                    
                    LogUtil.i(TAG, "mUsbExtActionReceiver.onReceive() call startPair(deviceId) deviceId=" + deviceId + ", extAction=" + extAction);
                    
                    int callCode = startPair2(deviceId, 0); //开始获取papa log

                    if (callCode != 0) {
                    
                        // Putting extAction back to 0 when startPair2 fails keeps later jobs on
                        // the normal pairing path.
                        extAction = 0;

                        LogUtil.w(TAG, "mUsbExtActionReceiver.onReceive() call startPair(deviceId) failure, extAction=" + extAction);
                    }
                    
                    break;
                }
            }
        }
    };

    /**
     * 配对信息处理回调函数
     */
    private QueueTakeInterface<UsbPairState> pairTakeInterface = new QueueTakeInterface<UsbPairState>() {
        @Override
        public void take(UsbPairState pairInfo) {
            // Builds the per-job context from the pooled slots (device id, papa type, pair type)
            // plus the manager's current settings; freqActiveTag becomes UsbInfo.freqBand.
            UsbInfo usbInfo = new UsbInfo(pairInfo.state, pairInfo.retryCount, pairInfo.progress, isDHCP, freqActiveTag, usbProcType);
            LogUtil.i(TAG, "takePairInfo.take() enter, to call initUsbContext(), " + usbInfo.toString());

            // initUsbContext2 stores the connection before its later checks, so on failure a
            // connection may already be open; that is why request and connection are closed here
            // before reporting status 3.
            int callCode = initUsbContext2(PairManager.this, usbInfo, pairInfo.device);
            if (callCode != 0) {

                LogUtil.e(TAG, "takePairInfo.take() failed, cause by: call initUsbContext() failure, callCode=" + callCode);

                // 释放掉usb的通道
                if (usbInfo.request != null) {

                    usbInfo.request.close();
                }

                // 释放掉usb
                if (usbInfo.connection != null) {
                    usbInfo.connection.close();
                }

                usbInfo.sendBuffer = null;
                usbInfo.receiveBuffer = null;

                // 执行结果回调出去（初始化失败）
                moduleApi.mainServiceApi.onPairCallback(pairInfo.state, pairInfo.retryCount, 3);

                return;
            }

            // The list, both receive queues and the completion queue are shared between jobs, so
            // they are emptied first. Otherwise a result or detach id left from an earlier job
            // could be matched by this one.
            usbInfo2List.clear();
            receiveDataQueue.clear();
            receiveResultQueue.clear();
            pairCompleteQueue.clear();

            isPairFailed = false;

            // Log-fetch path: no pairing callback is sent, and extAction goes back to 0 after one
            // attempt whatever the outcome.
            if (extAction == 1) {

                //获取papa log
                LogUtil.i(TAG, "takePairInfo.take() before call getPapaLogFile()");

                callCode = getPapaLogFile2(PairManager.this, usbInfo);

                extAction = 0;
                    
                LogUtil.i(TAG, "takePairInfo.take() after call getPapaLogFile() callCode=" + callCode + ", extAction=" + extAction);
            
            } else {

                LogUtil.i(TAG, "takePairInfo.take() before call procPairEvent(), isPairFailed=" + isPairFailed);

                // Runs the whole pairing exchange on this pair thread, including the final wait
                // for the device to be unplugged, so the next queued job starts only after that.
                callCode = procPairEvent2(PairManager.this, usbInfo);

                LogUtil.i(TAG, "takePairInfo.take() after call procPairEvent() callCode=" + callCode);

                if (callCode != 0) {

                    LogUtil.w(TAG, "takePairInfo.take() set isPairFailed=true");

                    // Marked failed and then, after a 100 ms pause, reported with status 3.
                    isPairFailed = true;

                    // 延时100ms
                    SystemClock.sleep(100);

                    LogUtil.e(TAG, "takePairInfo.take() failed, cause by: call procPairEvent() failure, callCode=" + callCode);

                    // 执行结果回调出去（配对失败）
                    moduleApi.mainServiceApi.onPairCallback(pairInfo.state, pairInfo.retryCount, 3);

                } else {
                    // 执行结果回调出去（配对完成）
                    moduleApi.mainServiceApi.onPairCallback(pairInfo.state, pairInfo.retryCount, 2);
                }

            }
            // 释放掉usb的通道
            if (usbInfo.request != null) {
                // Both paths close the request and connection and drop the buffers, so every job
                // releases the device it opened.
                usbInfo.request.close();
            }

            // 释放掉usb
            if (usbInfo.connection != null) {
                usbInfo.connection.close();
            }

            usbInfo.sendBuffer = null;
            usbInfo.receiveBuffer = null;

            LogUtil.i(TAG, "takePairInfo.take() exit, callCode=" + callCode);
        }
    };

    /**
     * USB上下文信息类
     */
    private class UsbInfo {
        public int deviceId; //设备ID

        public int papaType; // papa类型

        public int pairType; // 配对类型

        public int isDHCP; // 是否自动分配ip地址

        public int freqBand; // 频段

        public int usbProcType; // usbproc类型

        public UsbDeviceConnection connection;//USB设备连接

        public UsbEndpoint inEndpoint; //in端点

        public UsbEndpoint outEndpoint; //out端点

        //发送数据的包字节数
        public int canSendSize;

        //接收数据的包字节数
        public int canReceiveSize;

        //可以放入数据包的包体长度
        public int canBodySize;

        /**
         * Written into byte 0 of every outgoing frame; the constructor picks it from the papa
         * type.
         */
        public int reportId;

        /**
         * Frame buffer of canSendSize bytes: bytes 0..29 are the header filled by
         * sendCmdDataToUsb2, and the body starts at offset 30.
         */
        public byte[] sendBuffer = null;

        /**
         * Holds the latest received frame; after a synchronous exchange callers read the reply
         * result at byte 28, the body length at bytes 26..27 and the body from byte 30.
         */
        public byte[] receiveBuffer = null;

        /**
         * Kept only so the pair thread can close it when the job ends.
         */
        public UsbRequest request;

        /**
         * Sequence written at bytes 14..15; it is raised before each file and each basic command
         * and wraps from 5000 back to 1, so the first value sent is 2.
         */
        public int sendSeq = 1;

        /**
         * Packet sequence written at bytes 24..25; it starts at 5001, so the first value sent is
         * 5002, and after 10000 it wraps to 1.
         */
        public int packetSeq = 5001;


        /**
         * These four flags are filled from the device's pair-or-not reply and decide which image
         * files procPairEvent2 sends.
         */
        public int isUpdatePtb = 0;  //是否更新PTB标识

        public int isUpdateUsb = 0;  //是否更新USB标识

        public int isUpdatePapaUi = 0; //是否更新papaui标识
    
        public int isUpdateIso = 0; //是否更新ISO标识


        /**
         * Byte sizes of the files to send: config.ini is measured from disk, the others come from
         * getPairFileSize, and sendFileDataToUsb2 allocates its read buffer with them.
         */
        public int configIniSize = 0;

        public int ptbSize = 0;

        public int usbProcSize = 0;
    
        public int papaUiSize = 0;

        public int isoSize = 0;

        /**
         * Receives the bodies of every frame when the awaited command is 60, concatenated in
         * arrival order.
         */
        public String receivedString = null;

        public String configIniPath = null;

        /**
         * Text from getPairMd5Content. buildSendMap takes everything after "papaui.zip.md5=" from
         * it, and sendPairOrNotCmd sends it whole as the body.
         */
        public String pairMd5Content = null;


        /**
         * Running sum of the sizes found in procPairEvent2.
         */
        public long totalFileSize = 0;

        
        public UsbInfo(int deviceId, int papaType, int pairType, int isDHCP, int freqBand, int usbProcType) {

            // The three tables below are keyed by papa type. For example, 1302 gives reportId 11,
            // receive size 384 and send size 1024, so the body size is 1024 - 30 = 994. An
            // unlisted type gets 0 for all three, zero-length buffers and a body size of -30.
            this.deviceId = deviceId;

            this.papaType = papaType;

            this.pairType = pairType;

            this.isDHCP = isDHCP;

            this.freqBand = freqBand;

            this.usbProcType = usbProcType;

            if (1205 == papaType) {
                this.reportId = 6;
            } else if (1206 == papaType) {
                this.reportId = 7;
            } else if (1209 == papaType) {
                this.reportId = 5;
            } else if (1301 == papaType) {
                this.reportId = 6;
            } else if (1302 == papaType) {
                this.reportId = 11;
            } else if (1304 == papaType || 13040 == papaType || 1305 == papaType || 13050 == papaType
                    || 1601 == papaType || 1602 == papaType || 1603 == papaType || 1307 == papaType
                    || 1308 == papaType || 1216 == papaType || 1312 == papaType || 12151 == papaType
                    || 13071 == papaType || 13081 == papaType || 12161 == papaType || 13121 == papaType) {
                this.reportId = 5;
            } else {
                this.reportId = 0;
            }
            //============

            if (1205 == papaType) {
                this.canReceiveSize = 1024;
            } else if (1206 == papaType || 1209 == papaType) {
                this.canReceiveSize = 512;
            } else if (1301 == papaType) {
                this.canReceiveSize = 1024;
            } else if (1302 == papaType) {
                this.canReceiveSize = 384;
            } else if (1304 == papaType || 13040 == papaType || 1305 == papaType || 13050 == papaType
                    || 1601 == papaType || 1602 == papaType || 1603 == papaType || 1307 == papaType
                    || 1308 == papaType || 1216 == papaType || 1312 == papaType || 12151 == papaType
                    || 13071 == papaType || 13081 == papaType || 12161 == papaType || 13121 == papaType) {
                this.canReceiveSize = 512;
            } else {
                this.canReceiveSize = 0;
            }

            //==================================

            if (1205 == papaType) {
                this.canSendSize = 4096;
            } else if (1206 == papaType || 1209 == papaType) {
                this.canSendSize = 2048;
            } else if (1301 == papaType) {
                this.canSendSize = 4096;
            } else if (1302 == papaType) {
                this.canSendSize = 1024;
            } else if (1304 == papaType || 13040 == papaType || 1305 == papaType || 13050 == papaType
                    || 1601 == papaType || 1602 == papaType || 1603 == papaType || 1307 == papaType
                    || 1308 == papaType || 1216 == papaType || 1312 == papaType || 12151 == papaType
                    || 13071 == papaType || 13081 == papaType || 12161 == papaType || 13121 == papaType) {
                this.canSendSize = 2048;
            } else {
                this.canSendSize = 0;
            }

            //帧头长度为30
            this.canBodySize = this.canSendSize - 30;
            //===
            sendBuffer = new byte[this.canSendSize];
            receiveBuffer = new byte[this.canReceiveSize];
        }

        public String toString() {
            return "UsbInfo{" +
                    "deviceId=" + deviceId +
                    ", papa_type=" + papaType +
                    ", pair_type=" + pairType +
                    ", isDHCP=" + isDHCP +
                    ", freqBand=" + freqBand +
                    ", usbProcType=" + usbProcType +
                    ", reportId=" + reportId +
                    ", canReceiveSize=" + canReceiveSize +
                    ", canSendSize=" + canSendSize +
                    ", canBodySize=" + canBodySize +
                    ", isUpdatePtb=" + isUpdatePtb +
                    ", isUpdateUsb=" + isUpdateUsb +
                    ", isUpdatePapaUi=" + isUpdatePapaUi +
                    ", wifiChannelUnlimit=" + BuiltConfig.i("wifiChannelUnlimit") +
                    '}';
        }
    }

    /**
     * 异步接收数据的任务信息
     */
    private class UsbInfo2 {
        /**
         * One pending asynchronous reply. sendCmdDataToUsb2 adds it to usbInfo2List and
         * receiveDataQueue, ReceiveThread fills rstCode and moves it to receiveResultQueue, and
         * procPairEvent2 removes it from the list. equals is not overridden, so removal matches
         * the same object.
         */
        public int cmdId = 0;
        public UsbInfo usbInfo = null;
        public boolean isExit = false; //退出标识
        public int rstCode = 0; //执行结果标识

        public UsbInfo2(int cmdId, UsbInfo usbInfo) {
            this.cmdId = cmdId;
            this.usbInfo = usbInfo;
        }

        /**
         * Exit marker that release queues to wake ReceiveThread out of its blocking take.
         */
        public UsbInfo2(boolean isExit) {
            this.isExit = isExit;
        }

        public String toString() {
            return "UsbInfo2{" +
                    "cmdId=" + cmdId +
                    ", isExit=" + isExit +
                    ", rstCode=" + rstCode +
                    '}';
        }
    }

    /**
     * 接收usb数据线程
     */
    private class ReceiveThread extends Thread {
        /**
         * Consumes receiveDataQueue for as long as receiveRunning is 1. Each item is read from USB
         * on this thread, so the pair thread can go on sending the next file meanwhile.
         */
        public void run() {
            setName("PairRcvUsbData");
            LogUtil.i(TAG, "ReceiveUsbDataThread() enter, name=" + getName());
            UsbInfo2 usbInfo2 = null;
            while (1 == receiveRunning) {
                try {
                    // Blocks until sendCmdDataToUsb2 or release queues an item.
                    usbInfo2 = receiveDataQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // usbInfo2 can still be null only if the very first take was interrupted.
                if (usbInfo2 == null) {
                    LogUtil.i(TAG, "ReceiveUsbDataThread() continue by (usbInfo2 == null).");
                    continue;
                }

                if (usbInfo2.isExit) {
                    LogUtil.i(TAG, "ReceiveUsbDataThread() break, because: (usbInfo2.isExit==true)");
                    break;
                }

                LogUtil.i(TAG, "ReceiveUsbDataThread() before call receiveDataFromUsb() cmdId=" + usbInfo2.cmdId);
                // Result codes from receiveDataFromUsb2: 0 complete, 1 no buffer, 2 short read, 3
                // frame out of order, 4 buffer dropped.
                usbInfo2.rstCode = receiveDataFromUsb2(usbInfo2.usbInfo, usbInfo2.cmdId);
                LogUtil.i(TAG, "ReceiveUsbDataThread() after call receiveDataFromUsb() cmdId=" + usbInfo2.cmdId + ", usbInfo2.rstCode=" + usbInfo2.rstCode);
                // If 16 results are already waiting, offer drops this one and the waiting
                // procPairEvent2 sees a 30 s timeout instead.
                receiveResultQueue.offer(usbInfo2);
            }

            LogUtil.i(TAG, "ReceiveUsbDataThread() exit, name=" + getName());
        }
    }

    /**
     * 处理无线配对命令
     *  
     * @param reqCmdInfo
     */
    static void procWirelessPairCmd2(PairManager self, CmdInfo reqCmdInfo) { 
        // Answers command 76 by reusing the request's buffer. Bytes 7..10 get the body length,
        // byte 11 the result, byte 12 zero and the body from byte 13. The reply goes back to the
        // sender's address through the same bound port.
        LinkedHashMap<String, String> sendConfigMap = new LinkedHashMap<>();

        //收取发送端设备的DHCP地址，用于 判断参数3或0
        int sender_dhcp_value = ByteUtil.byteToInt(reqCmdInfo.data, 11, 1);

        LogUtil.i(TAG, "procWirelessPairCmd() sender_dhcp_value=" + sender_dhcp_value);

        // Result 3 stays in force when the map builds but the text comes out empty, and
        // buildSendMap failures turn it into 2.
        int rstCode = 3;
        int body_len = 0;

        String configContent = "";

        int isDHCP = 0;
        if (sender_dhcp_value == 3) {
            isDHCP = 1;
        }

        // No UsbInfo is passed, so the config carries ClientId 0 and papaui.zip.md5=0.
        int callCode = self.buildSendMap(null, sendConfigMap, isDHCP);
        if (callCode != 0) {
            rstCode = 2;
        } else {
            configContent = self.generateConfigContent2(sendConfigMap);

            if (TextUtils.isEmpty(configContent)) {
                configContent = "";
            }

            byte[] bodyBytes = configContent.getBytes();

            body_len = bodyBytes.length;

            if (body_len != 0) {
                rstCode = 0;

                //如果要发送数据空间不够，就重新分配大些的空间
                if (1024 < (13 + body_len)) {
                    byte[] data = new byte[13 + body_len];
                    System.arraycopy(reqCmdInfo.data, 0, data, 0, reqCmdInfo.data.length);
                    reqCmdInfo.data = data;
                }
            }
        }

        LogUtil.i(TAG, "procWirelessPairCmd() result=" + rstCode + ", body_len=" + body_len);

        // On failure only the 13-byte header is sent, with body length 0 and the result code.
        reqCmdInfo.data_len = 13 + ((rstCode != 0) ? 0 : body_len);

        //开始回复配对配置内容
        ByteUtil.intToByte(reqCmdInfo.data, 7, 4, ((rstCode != 0) ? 0 : body_len));
        ByteUtil.intToByte(reqCmdInfo.data, 11, 1, rstCode);
        ByteUtil.intToByte(reqCmdInfo.data, 12, 1, 0);
        ByteUtil.strToByte(reqCmdInfo.data, 13, body_len, configContent);

        self.moduleApi.protocolServiceApi.sendAsync(reqCmdInfo.bind_port, reqCmdInfo.ip,
                reqCmdInfo.port, reqCmdInfo.data, reqCmdInfo.data_len);
    }

    /**
     * 生成主PAPA客户端Id
     *
     * @return 客户端Id
     */
    private int generateMasterPaPaClientId() {
        // nextInt's upper bound is exclusive, so ids run from 1000 to 9998; the value is also
        // stored in a system property.
        int clientId = ThreadLocalRandom.current().nextInt(1000, 9999);
        PersistUtil.putPersistVal("persist.sys.papa.master.id", "" + clientId);
        LogUtil.i(TAG, "generateMasterPaPaClientId() clientId=" + clientId);
        return clientId;
    }

    /**
     * 构造发送数据包
     *  
     * @param usbInfo
     * @param sendConfigMap
     * @param isDHCP
     * @return
     */
    private int buildSendMap(UsbInfo usbInfo, Map<String, String> sendConfigMap, int isDHCP) {

        // PTE开启/关闭 自动播放，热点SSID可显示/隐藏
        int hideHotspots = this.hideHotspots;

        // The IsDHCP entry comes from this field, while the isDHCP parameter only decides whether
        // an empty SSID is allowed.
        int localIsDHCP = this.isDHCP;

        int nfc2Ini = this.nfc2Ini;

        int freqActiveTag = this.freqActiveTag;

        int usbProcType = this.usbProcType;

        int papaPid = this.papaPid;

        int isAutoPlay = this.isAutoPlay;

        String customer = this.customer;

        //是否支持有线配对/隔空配对
        int isSupportPair = BuiltConfig.i("fun_PTEWirelessPair");

        // Indices 0, 1 and 2 return SSID, password and IP.
        String ssid = moduleApi.mainServiceApi.getApSsidPwdIp(0);
        String password = moduleApi.mainServiceApi.getApSsidPwdIp(1);
        String ip = moduleApi.mainServiceApi.getApSsidPwdIp(2);


        //isDHCP为1时不校验SSID
        if (isDHCP != 1) {
            // Returns 1 when the SSID is empty, unless the caller passed isDHCP 1.
            if (TextUtils.isEmpty(ssid)) {
                LogUtil.e(TAG, "generateSendMap() failed, cause by: ssid is empty.");
                return 1;
            }
        }

        //针对eth的处理，即ethernet以太网模式配对时需要先获取IP，才能进行后续的配对操作
        if (TextUtils.isEmpty(ip) && "eth".equalsIgnoreCase(PersistUtil.getPropertyVal("persist.tff.pair.mode", ""))) {
            LogUtil.e(TAG, "generateSendMap() failed, cause by: ip of eth is empty.");
            return 2;
        }

        if (TextUtils.isEmpty(ip)) {
            ip = "192.168.43.1";
            LogUtil.w(TAG, "generateSendMap() ip is empty, set default ip=" + ip);
        }

        String pairParamMd5 = "0";

        int clientId = 0;
        if (usbInfo != null) {
            // Pair type 0 sends ClientId 0; any other pair type makes a fresh random id and stores
            // it.
            clientId = (usbInfo.pairType == 0) ? 0 : generateMasterPaPaClientId();

            if (usbInfo.pairMd5Content != null) {

                // Everything after the key up to the end of the text is taken. For example,
                // "x=1\npapaui.zip.md5=abc" gives "abc"; without the key, "0" is kept.
                int startPos = usbInfo.pairMd5Content.indexOf("papaui.zip.md5=");

                if (startPos > -1) {
                    startPos = startPos + "papaui.zip.md5=".length();
                    pairParamMd5 = usbInfo.pairMd5Content.substring(startPos);
                }
            }
        }

        //先放入默认配置
        if (this.extraConfig != null) {
            // The template goes in first. A LinkedHashMap keeps a key's first position when it is
            // put again, so the values below replace template values in place and keep their
            // sections. Keys missing from the template, such as hideHotspots, end up after the
            // last section.
            sendConfigMap.putAll(this.extraConfig);
        }

        sendConfigMap.put("SSID", ssid);
        sendConfigMap.put("PassWord", password);
        sendConfigMap.put("Key_mgmt", TextUtils.isEmpty(password) ? "NONE" : "WPA-PSK");
        sendConfigMap.put("HostIp", "" + ip);

        // The last byte of ButtonIp rotates through 10..99 across calls; values outside that range
        // restart at 10.
        int insertValue = PersistUtil.get("pair_papa_insert_count", 0);

        if (10 > insertValue || 99 < insertValue) {
            insertValue = 10;
        }
        String buttonIp;

        if (ip != null) {

            buttonIp = ip.substring(0, ip.lastIndexOf(".") + 1) + insertValue;

            if (buttonIp.equals(ip)) {

                insertValue++;

                buttonIp = ip.substring(0, ip.lastIndexOf(".") + 1) + insertValue;
            }

        } else {

            buttonIp = "192.168.43." + insertValue;
        }

        insertValue++;

        // After 99 the stored value returns to 10.
        insertValue = (99 < insertValue) ? 10 : insertValue;

        PersistUtil.put("pair_papa_insert_count", insertValue);

        sendConfigMap.put("ButtonIp", buttonIp);

        sendConfigMap.put("IsDHCP", "" + localIsDHCP);
        sendConfigMap.put("Nfc2Ini", "" + nfc2Ini);
        sendConfigMap.put("Freq_active_tag", "" + freqActiveTag);
        // A new UUID is generated on every build, so each pairing carries a different ServerId.
        sendConfigMap.put("ServerId", CommUtil.getUUID());
        sendConfigMap.put("ClientId", "" + clientId);

        //apk版本默认都是空的
        sendConfigMap.put("PTBSoftware", "");
        sendConfigMap.put("USBProcSoftware", "");

        //默认写死 质量为 一般
        sendConfigMap.put("Quality", "0");
        sendConfigMap.put("FrameInterval", "40");

        sendConfigMap.put("UsbprocType", "" + usbProcType);
        sendConfigMap.put("papaui.zip.md5", "" + pairParamMd5);
        sendConfigMap.put("PaPaPID", "" + papaPid);
        sendConfigMap.put("IsAutoPlay", "" + isAutoPlay);

        sendConfigMap.put("customer", "" + customer);
        sendConfigMap.put("isSupportPair", "" + isSupportPair);

        sendConfigMap.put("hideHotspots", "" + hideHotspots);

        sendConfigMap.put("wifi_channel_unlimit", "" + BuiltConfig.i("wifiChannelUnlimit"));

        sendConfigMap.put("IsSupportRV1126BP", "" + (moduleApi.mainServiceApi.isSupportPairIso() ? 1 : 0));

        sendConfigMap.put("is_mac_udisk", "" + BuiltConfig.i("is_mac_udisk_1312bp"));

        return 0;
    }

    /**
     * 接收USB数据
     *  
     * @param usbInfo  USB信息
     * @param receive_CMD_ID  接收命令ID
     * @return
     */
    private int receiveDataFromUsb2(UsbInfo usbInfo, int receive_CMD_ID) 
    {
        // Reads frames of canReceiveSize bytes until a frame with the awaited command id reaches
        // the last frame number. Header fields read: bytes 0..1 package id, 16..17 frame count,
        // 18..19 frame id, 23 command id, 26..27 body length; the body starts at 30.
        long startTime = SystemClock.uptimeMillis();

        if (usbInfo == null || usbInfo.receiveBuffer == null) {
            LogUtil.e(TAG, "receiveDataFromUsb() failed, cause by: (usbInfo == null || usbInfo.receiveData == null), rstCode=0, usbInfo=" + usbInfo);
            return 1;
        }

        int receiveSize = 0;

        int frame_id = 0;
        int frame_count = 0;
        int dataLen = 0;
        int previdx = 0;
        int data_package_ID = 0;
        int pre_data_package_ID = 0;
        int recv_CMD_ID = 0;

        LogUtil.i(TAG, "receiveDataFromUsb() enter, isReceiveDataAsync=true" + ", cmdId=" + receive_CMD_ID);

        do {
            LogUtil.v(TAG, "receiveDataFromUsb() befor call bulkTransfer(receiveData) usbInfo.receiveData=" + usbInfo.receiveBuffer);

            if (usbInfo.receiveBuffer == null) {
                LogUtil.e(TAG, "receiveDataFromUsb() failed, cause by: (usbInfo == null || usbInfo.receiveData == null), rstCode=4" + ", usbInfo=" + usbInfo + ";usbInfo.receiveData=" + usbInfo.receiveBuffer);
                return 4;
            }

            // Waits up to 30 s per frame, and anything other than a full frame, including a
            // negative error result, ends with 2.
            receiveSize = usbInfo.connection.bulkTransfer(usbInfo.inEndpoint, usbInfo.receiveBuffer, usbInfo.canReceiveSize, 30000);

            if (receiveSize != usbInfo.canReceiveSize) {
                LogUtil.e(TAG, "receiveDataFromUsb() failed, cause by: (receiveSize != usbInfo.canReceiveSize), rstCode=" + 2);
                return 2;
            }

            frame_count = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 16, 2);
            frame_id = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 18, 2);
            dataLen = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 26, 2);
            data_package_ID = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 0, 2);

            recv_CMD_ID = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 23, 1);

            LogUtil.v(TAG, "receiveDataFromUsb() after call bulkTransfer(receiveData) recv_CMD_ID=" + recv_CMD_ID + ", frame_count=" + frame_count +
                    ", frame_id=" + frame_id + ", data_package_ID=" + data_package_ID);

            // From the second frame on, ids must rise by one, keep the same package id and stay
            // within the count. For example, frames 1,2,3 of 3 pass, while 1 then 3 fails with 3;
            // frame 1 is never checked, so a new sequence may start.
            if (frame_id > 1 && (previdx + 1 != frame_id || data_package_ID != pre_data_package_ID || frame_id > frame_count)) {
                LogUtil.e(TAG, "receiveDataFromUsb() failed, cause by: (pre_frame_id + 1 != frame_id), rstCode=" + 3
                        + ", pre_frame_id=" + previdx + ", frame_id=" + frame_id
                        + ", data_package_ID=" + data_package_ID + ", pre_data_package_ID=" + pre_data_package_ID
                        + ", frame_id=" + frame_id + ", frame_count=" + frame_count);

                return 3;
            }

            // The body is used according to the command being awaited, not the one in the frame.
            // Command 60 appends text in the platform default charset, and 81 goes to the log
            // file, which frame 1 overwrites and later frames extend.
            if (receive_CMD_ID == 60) {
                if (usbInfo.receivedString == null) {
                    usbInfo.receivedString = "";
                }

                usbInfo.receivedString += new String(usbInfo.receiveBuffer, 30, dataLen);
            } else if (receive_CMD_ID == 81) {
                writedata2file(usbInfo.receiveBuffer, (frame_id != 1), data_package_ID, dataLen);
            }

            // A single-frame reply (count 1, id 1) with the awaited id ends after one read; frames
            // carrying another command id keep the loop reading.
            if (frame_id >= frame_count && recv_CMD_ID == receive_CMD_ID) {
                LogUtil.i(TAG, "receiveDataFromUsb() exit, time=" + (SystemClock.uptimeMillis() - startTime));
                return 0;
            }

            //=============
            previdx = frame_id;
            pre_data_package_ID = data_package_ID;
        } while (true);
    }

    /**
     * 写入数据到文件
     *  
     * @param data 要写入的数据
     * @param isAppend 是否追加
     * @return 文件路径
     */
    private static String writedata2file(byte[] data, boolean isAppend, int data_package_id, int data_len) {
        // The file sits in the app's files directory. Write errors are only printed, and the path
        // is returned in every case.
        String file_path = CtxUtil.getContext().getFilesDir() + "/papalog.tag.gz";
        try (FileOutputStream fos = new FileOutputStream(new File(file_path), isAppend)) {
            fos.write(data, 30, data_len);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.v(TAG, "writedata2file() append=" + isAppend + ", length=" + data_len);

        return file_path;
    }

    /**
     * 请求命令（以协议命令来）
     *  
     * @param cmdId 命令id
     * @param bindPort 绑定端口
     * @param ip IP地址
     * @param port 端口号
     * @param data 接收信息的数据
     * @param dataLen 命令长度
     * @return
     */
    static int receiveCmd(PairManager self, int cmdId, int bindPort, String ip, int port, byte[] data, int dataLen) {
        // Copies the raw command into a pooled CmdInfo so the listener returns at once and
        // cmdThread handles it later. dataLen must fit the pooled data array, or arraycopy throws
        // IndexOutOfBoundsException.
        int rstCode = 1;

        //通过对象队列通知处理线程有消息需要处理
        CmdInfo beanData = self.cmdObjMgr.allocateObj();
        if (beanData != null) {
            beanData.cmdId = cmdId;
            beanData.ip = ip;
            beanData.bind_port = bindPort;
            beanData.port = port;
            beanData.data_len = dataLen;
            System.arraycopy(data, 0, beanData.data, 0, dataLen);
            int onResultCode = self.cmdObjMgr.offerObj(beanData);
            if (onResultCode != 0) {
                rstCode = 2;
                LogUtil.w(TAG, "receiveCmd() call receiveCmdObjMgr.offerObj(bean) failure, callCode=" + onResultCode + ", rstCode=" + rstCode + ", bean=" + beanData.toString()
                        + ", at=" + LogUtil.at(1));
            } else {
                rstCode = 0;
            }
        }

        return rstCode;
    }

    /**
     * 初始化USB上下文
     *  
     * @param usbInfo USB信息
     * @param device USB设备
     * @return
     */
    static int initUsbContext2(PairManager manager, UsbInfo usbInfo, UsbDevice device) {
        LogUtil.i(TAG, "initUsbContext() enter.");

        // Return codes: 1 open failed, 2 interface index out of range, 3 no interface, 4 endpoints
        // missing, 5 claim refused, 0 ready.
        int rstCode = 0;
        int interfaceId = 0;

        UsbDeviceConnection usbDeviceConnection = manager.usbManager.openDevice(device);
        if (usbDeviceConnection == null) {
            rstCode = 1;
            LogUtil.e(TAG, "initUsbContext() failed, cause by: (usbDeviceConnection == null), rstCode=" + rstCode);
            return rstCode;
        }

        // The connection is stored before the remaining checks so that pairTakeInterface can close
        // it when a later step fails.
        usbInfo.connection = usbDeviceConnection;

        //获取USB接口数量
        int interfaceCount = device.getInterfaceCount();

        int papaType = usbInfo.papaType;
        // The interface index depends on the papa type; for some types it is searched in the
        // device's text description, and unlisted types use 0.
        if (1307 == papaType || 1312 == papaType || 1308 == papaType || 13071 == papaType
                || 13121 == papaType || 1216 == papaType) {
            interfaceId = UsbPairHelper.findUsbInterfaceId(device.toString());
        } else if (1205 == papaType) {
            interfaceId = 2;
        } else if (1206 == papaType || 1209 == papaType || 12151 == papaType
                || 1304 == papaType || 1305 == papaType
                || 1601 == papaType || 1602 == papaType || 1603 == papaType) {
            interfaceId = 1;
        } else if (12161 == papaType || 13081 == papaType) {
            interfaceId = 5;
        } else {
            interfaceId = 0;
        }

        LogUtil.d(TAG, "initUsbContext() interfaceCount=" + interfaceCount + ", interfaceId=" + interfaceId);

        // Example: a device with 2 interfaces cannot use index 2 or 5, so the result is 2.
        if (interfaceCount <= interfaceId) {
            rstCode = 2;
            LogUtil.e(TAG, "initUsbContext() failed, cause by: (interfaceCount <= interfaceId), rstCode=" + rstCode);
            return rstCode;
        }

        //取得UsbInterface
        UsbInterface usbInterface = device.getInterface(interfaceId);
        if (usbInterface == null) {
            rstCode = 3;
            LogUtil.e(TAG, "initUsbContext() failed, cause by: (usbInterface == null), rstCode=" + rstCode + ", interfaceId=" + interfaceId);
            return rstCode;
        }

        //取得UsbEndpoint输入端点和输出端点
        UsbEndpoint usbInEndPoint = null;
        UsbEndpoint usbOutEndPoint = null;

        try {
            // Endpoint 0 is used as input and endpoint 1 as output; an interface with fewer
            // endpoints throws, the exception is logged, and the method returns 4.
            usbInEndPoint = usbInterface.getEndpoint(0);
            usbOutEndPoint = usbInterface.getEndpoint(1);
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e(TAG, "initUsbContext() failed, cause by: ArrayIndexOutOfBoundsException=" + e.getMessage());
        }

        if (usbInEndPoint == null || usbOutEndPoint == null) {
            rstCode = 4;
            LogUtil.e(TAG, "initUsbContext() failed, cause by: (usbInEndPoint == null || usbOutEndPoint == null), rstCode=" + rstCode + ", "
                    + "usbInEndPoint=" + usbInEndPoint + ", usbOutEndPoint=" + usbOutEndPoint);
            return rstCode;
        }

        // force=true lets the claim detach a kernel driver bound to the interface.
        boolean isOutClaim = usbDeviceConnection.claimInterface(usbInterface, true);
        if (!isOutClaim) {
            rstCode = 5;
            LogUtil.e(TAG, "initUsbContext() failed, cause by: (isOutClaim==false), rstCode=" + rstCode);
            return rstCode;
        }

        //创建一个reqest对象用于初始化输出端点和输入端点
        UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(usbDeviceConnection, usbInEndPoint);
        usbRequest.initialize(usbDeviceConnection, usbOutEndPoint);

        // Everything later transfers use is stored in usbInfo here; request is kept so it can be
        // closed at the end of the job.
        usbInfo.connection = usbDeviceConnection;
        usbInfo.inEndpoint = usbInEndPoint;
        usbInfo.outEndpoint = usbOutEndPoint;
        usbInfo.request = usbRequest;

        LogUtil.i(TAG, "initUsbContext() exit.");

        return 0;
    }

    /**
     * USB 发送文件数据
     *  
     * @param usbInfo USB上下文
     * @param cmdId 命令Id
     * @param fileType 文件类型
     * @return
     */
    private int sendFileDataToUsb2(UsbInfo usbInfo, int cmdId, int fileType) {

        LogUtil.i(TAG, "sendFileDataToUsb() enter, cmdId=" + cmdId + ", fileType=" + fileType + ", " + usbInfo.toString());

        // Return codes: 1 config file unreadable or changed size, 2 image read short or empty, 3
        // unknown file type, 4 a frame failed, 0 sent.
        int rstCode = 0;
        int offset = 0;
        byte[] bytes = null;

        if (fileType == 4000) {

            // config.ini is read back from disk and must still match the size procPairEvent2
            // measured after writing it.
            bytes = FileUtil.readSmallFileToBytes(usbInfo.configIniPath);

            if (bytes == null || usbInfo.configIniSize != bytes.length) {

                rstCode = 1;

                LogUtil.e(TAG, "sendFileDataToUsb() failed, cause by: (usbInfo.configini_size != bytes.length), rstCode=" + rstCode + ", bytes=" + bytes + ", usbInfo.configini_size=" + usbInfo.configIniSize);

                return rstCode;
            }

        } else if(fileType == 4001
                || fileType == 4004
                || fileType == 4002
                || fileType == 4003) {

            int len = 0;
            if (fileType == 4000) {
                len = usbInfo.configIniSize;
            } else if (fileType == 4001) {
                len = usbInfo.ptbSize;
            } else if (fileType == 4004) {
                len = usbInfo.isoSize;
            } else if (fileType == 4002) {
                len = usbInfo.usbProcSize;
            } else if (fileType == 4003) {
                len = usbInfo.papaUiSize;
            }

            // The buffer is sized from getPairFileSize. A size of 0 always fails with 2 because a
            // read length of 0 is treated as failure.
            bytes = new byte[len];

            int readLength = moduleApi.mainServiceApi.onPairFileRead(bytes, usbInfo.papaType, fileType, usbInfo.deviceId);

            if (readLength == 0 || readLength != bytes.length) {

                rstCode = 2;

                LogUtil.e(TAG, "sendFileDataToUsb() failed, cause by: (readLength == 0 || readLength != bytes.length), rstCode=" + rstCode
                        + ", readLength=" + readLength + ", bytes.length=" + bytes.length);

                return rstCode;
            }

        } else {
            
            rstCode = 3;

            LogUtil.e(TAG, "sendFileDataToUsb() failed, cause by: no find fileType, rstCode=" + rstCode);

            return rstCode;
        }

        // The sequences are raised once per file, so every frame of one file carries the same
        // sendSeq and packetSeq.
        usbInfo.sendSeq = (usbInfo.sendSeq + 1 > 5000) ? 1 : usbInfo.sendSeq + 1;

        usbInfo.packetSeq = (usbInfo.packetSeq + 1 > 10000) ? 1 : usbInfo.packetSeq + 1;

        int frameCount = bytes.length / usbInfo.canBodySize;

        // Ceiling division. For example, 5000 bytes with a 2018-byte body give 2 remainder 964, so
        // 3 frames carrying 2018, 2018 and 964 bytes.
        frameCount = (bytes.length % usbInfo.canBodySize > 0) ? frameCount + 1 : frameCount;

        for (int i = 1; i <= frameCount; i++) { //按帧从1开始(1,2,3,..)

            int dataLength = Math.min((bytes.length - offset), usbInfo.canBodySize);

            System.arraycopy(bytes, offset, usbInfo.sendBuffer, 30, dataLength);

            offset += dataLength;

            //最后一帧异步接收应答，其余帧不需要接收
            int subRstCode = sendCmdDataToUsb2(usbInfo, frameCount, i, cmdId, dataLength, (i == frameCount) ? 2 : 0);
            if (subRstCode != 0) {
                rstCode = 4;

                LogUtil.e(TAG, "sendFileDataToUsb() failed, cause by: call sendCmdDataToUsb() failure, callCode=" + subRstCode + ", rstCode=" + rstCode);

                return rstCode;
            }
        }

        LogUtil.i(TAG, "sendFileDataToUsb() exit, rstCode=" + rstCode + ", cmdId=" + cmdId);

        return rstCode;
    }

    /**
     * 发送文件命令
     *  
     * @param usbInfo USB信息
     * @param frameCount 帧总数
     * @param frameIndex 帧索引
     * @param cmdId 命令id
     * @param cmdDataLen 数据长度
     * @param sendWaitType 发送等待类型（0:不接收，1:同步接收，2:异步接收）
     * @return
     */
    private int sendCmdDataToUsb2(UsbInfo usbInfo, int frameCount, int frameIndex, int cmdId, int cmdDataLen, int sendWaitType) {

        int rstCode = 0;

        LogUtil.v(TAG, "sendCmdDataToUsb() enter, cmdId=" + cmdId + ", cmdDataLen=" + cmdDataLen + ", needReceive=" + sendWaitType);

        String msg;

        LogUtil.v(TAG, "sendCmdDataToUsb() to call bulkTransfer(sendData) frameCount=" + frameCount + ", frameIndex=" + frameIndex);

        // Only the 30 header bytes are cleared. Body bytes past cmdDataLen left over from earlier
        // frames are still transmitted, since the full canSendSize is always sent.
        for (int j = 0; j < 30; j++) {
            usbInfo.sendBuffer[j] = 0x00;
        }

        // The upper half of byte 1 is 7, or 6 for command 81, with 2 in the lower half: (7 << 4) +
        // 2 = 0x72, or 0x62.
        int head = 7;

        if (cmdId == 81) {
            head = 6;
        }

        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 0, 1, usbInfo.reportId);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 1, 1, (head << 4) + 2);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 14, 2, usbInfo.sendSeq);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 16, 2, frameCount);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 18, 2, frameIndex);
        // Bytes 20..21 carry the body length plus 22; bytes 26..27 carry the plain body length.
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 20, 2, cmdDataLen + 22);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 22, 1, 0xFF);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 23, 1, cmdId);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 24, 2, usbInfo.packetSeq);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 26, 2, cmdDataLen);
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 28, 1, 1);

        //配对状态命令需要区分usbproc类型
        if (cmdId == 61) {
            // Byte 29 is set only for command 61: 2 when usbProcType is 0, otherwise 3.
            MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 29, 1, (usbInfo.usbProcType == 0) ? 2 : 3);
        }

        int resultCode = usbInfo.connection.bulkTransfer(usbInfo.outEndpoint, usbInfo.sendBuffer, usbInfo.canSendSize, 30000);

        // A short or failed write of the fixed frame size ends with 1 before any reply is awaited.
        if (resultCode != usbInfo.canSendSize) {
            LogUtil.e(TAG, "sendCmdDataToUsb() failed, cause by: (sendSize != usbInfo.canSendSize), rstCode=" + 1
                    + ", sendSize=" + resultCode + ", canSendSize=" + usbInfo.canSendSize);
            return 1;
        }

        // Wait type 0 returns right after sending, 1 reads the reply on this thread, and 2 hands
        // the read to ReceiveThread and returns 0 even if the hand-off is refused.
        if (sendWaitType == 0) {

            msg = "sendCmdDataToUsb() exit, rstCode=0";

        } else {

            if (sendWaitType == 1) {

                rstCode = receiveDataFromUsb2(usbInfo, cmdId);

            } else if (sendWaitType == 2) {

                UsbInfo2 usbInfo2 = new UsbInfo2(cmdId, usbInfo);

                // The list is touched only from the pair thread. The entry is added even when the
                // queue refuses it, so procPairEvent2 then waits 30 s, times out and fails.
                usbInfo2List.add(usbInfo2);

                boolean isOffer = receiveDataQueue.offer(usbInfo2);

                if (!isOffer) {
                    LogUtil.v(TAG, "sendCmdDataToUsb() called receiveDataQueue.offer(usbInfo2) failed, receiveDataQueue.size()=" + receiveDataQueue.size());
                }

            }

            msg = "sendCmdDataToUsb() exit, rstCode=" + rstCode + ", frameCount=" + frameCount + ", frameIndex=" + frameIndex + ", cmdId=" + cmdId;
        }

        LogUtil.v(TAG, msg);

        return rstCode;
    }

    /**
     * 发送基本命令数据
     *  
     * @param usbInfo USB信息
     * @param frameCount 帧总数
     * @param frameIndex 帧索引
     * @param cmdId 命令id
     * @param cmdDataLen 数据长度
     * @return
     */
    private int sendBaicCmdDataToUsb2(UsbInfo usbInfo, int frameCount, int frameIndex, int cmdId, int cmdDataLen) {
        // Single-frame command with a synchronous reply. The caller must put any body at offset 30
        // of sendBuffer first, and the reply is then in receiveBuffer.
        usbInfo.sendSeq = (usbInfo.sendSeq + 1 > 5000) ? 1 : usbInfo.sendSeq + 1;

        usbInfo.packetSeq = (usbInfo.packetSeq + 1 > 10000) ? 1 : usbInfo.packetSeq + 1;

        return sendCmdDataToUsb2(usbInfo, frameCount, frameIndex, cmdId, cmdDataLen, 1);
    }

    /**
     * 获取PAPA日志
     *  
     * @param usbInfo USB信息
     */
    static int getPapaLogFile2(PairManager manager, UsbInfo usbInfo) {
        int rstCode = 0;

        // Body is one byte of value 3 under command 81; the synchronous reply frames are written
        // to papalog.tag.gz by receiveDataFromUsb2.
        MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 30, 1, 3);

        int callCode = manager.sendBaicCmdDataToUsb2(usbInfo, 1, 1, 81, 1);

        if (callCode != 0) {
            rstCode = 1;
            LogUtil.e(TAG, "getPapaLogFile() failed, cause by: call sendBaicCmdDataToUsb(GET_PAPA_LOGFILE_ID) failure, callCode=" + callCode + ", rstCode=" + rstCode);
        }

        return rstCode;
    }

    /**
     * 处理配对事件
     *  
     * @param usbInfo USB信息
     */
    static int procPairEvent2(PairManager manager, UsbInfo usbInfo) {
        // Return codes follow the steps: 1 no md5 text, 2 map failed, 3 file write failed, 4
        // customer step, 6 pair-or-not, 7 to 11 file sends, 11 also for reply waiting, 12 end
        // notice send, 13 end notice refused.
        int rstCode = 0;
        //发送的配对参数
        LinkedHashMap<String, String> sendConfigMap = new LinkedHashMap<>();

        LogUtil.i(TAG, "procPairEvent() enter.");

        LogUtil.i(TAG, "procPairEvent() call getPairMd5Content()");

        // The md5 text is needed both for the papaui.zip.md5 entry and as the pair-or-not body.
        usbInfo.pairMd5Content = manager.moduleApi.mainServiceApi.getPairMd5Content(usbInfo.papaType);

        if (TextUtils.isEmpty(usbInfo.pairMd5Content)) {

            rstCode = 1;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: usbInfo.pairmd5Content is empty, rstCode=" + rstCode);

            return rstCode;
        }

        LogUtil.i(TAG, "procPairEvent() call generateConfigFile(sendConfigMap)");

        // isDHCP 0 is passed, so wired pairing always requires a non-empty SSID.
        int callCode = manager.buildSendMap(usbInfo, sendConfigMap, 0);
        if (callCode != 0) {
            rstCode = 2;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call generateSendMap(sendConfigMap) failure, callCode=" + callCode + ", rstCode=" + rstCode);

            return rstCode;
        }

        usbInfo.configIniPath = manager.context.getFilesDir() + "/config.ini";

        LogUtil.i(TAG, "procPairEvent() call generateConfigFile() path=" + usbInfo.configIniPath);

        String configContent = manager.generateConfigContent2(sendConfigMap);

        // Any nonzero write result is normalised to 1 and reported as 3.
        int callCode2 = FileUtil.fileCoverWrite(usbInfo.configIniPath, configContent);
        if (callCode2 != 0) {
            LogUtil.e(TAG, "generateConfigFile() failed, cause by: call FileUtils.fileCoverWrite() failure, callCode=" + callCode2 + ", rstCode=" + 1);
            callCode2 = 1;
        }

        if (callCode2 != 0) {
            rstCode = 3;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call generateConfigFile(sendConfigMap) failure, callCode=" + callCode2 + ", rstCode=" + rstCode);

            return rstCode;
        }

        //特定客制化，发送客户名
        callCode = sendPairCustomerCmd(usbInfo, manager);
        if (callCode != 0) {
            rstCode = 4;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendPairCustomerCmd() failure, callCode=" + callCode + ", rstCode=" + rstCode);

            return rstCode;
        }
        // The status byte sent with the md5 is 25 when ISO pairing is supported, otherwise 9.
        int pairStatus = manager.moduleApi.mainServiceApi.isSupportPairIso() ? 25 : 9;
        LogUtil.i(TAG, "procPairEvent() call sendPairOrNotCmd() pairStatus=" + pairStatus);
        //发送是否更新PTB配置文件
        callCode = sendPairOrNotCmd(manager, usbInfo, pairStatus);
        if (callCode != 0) {
            rstCode = 6;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendPairOrNotCmd() failure, callCode=" + callCode + ", rstCode=" + rstCode);

            return rstCode;
        }

        manager.moduleApi.mainServiceApi.onPairCallback(usbInfo.deviceId, usbInfo.papaType, 4);

        //确定每个文件的大小
        LogUtil.i(TAG, "procPairEvent() call getAllPairFileSize()");

        // The size is taken from the file just written; sendFileDataToUsb2 compares it with a
        // fresh read.
        File file = new File(manager.context.getFilesDir() + "/config.ini");

        if (file.exists()) {

            if (file.isFile()) {

                usbInfo.configIniSize = (int) file.length();

                usbInfo.totalFileSize += usbInfo.configIniSize;
            }
        }

        //ISO升级文件大小
        if (usbInfo.isUpdateIso == 1) {

            int isoSize = manager.moduleApi.mainServiceApi.getPairFileSize(usbInfo.papaType, 4004);

            usbInfo.isoSize = isoSize;

            usbInfo.totalFileSize += usbInfo.isoSize;
        }

        //PTB 升级文件大小
        if (usbInfo.isUpdatePtb == 1) {

            int ptbSize = manager.moduleApi.mainServiceApi.getPairFileSize(usbInfo.papaType, 4001);

            usbInfo.ptbSize = ptbSize;

            usbInfo.totalFileSize += usbInfo.ptbSize;
        }

        //USB 升级文件大小
        if (usbInfo.isUpdateUsb == 1) {

            int usbProcSize = manager.moduleApi.mainServiceApi.getPairFileSize(usbInfo.papaType, 4002);

            usbInfo.usbProcSize = usbProcSize;

            usbInfo.totalFileSize += usbInfo.usbProcSize;
        }

        //papaui 升级文件大小
        if (usbInfo.isUpdatePapaUi == 1) {

            int papaUiSize = manager.moduleApi.mainServiceApi.getPairFileSize(usbInfo.papaType, 4003);

            usbInfo.papaUiSize = papaUiSize;

            usbInfo.totalFileSize += usbInfo.papaUiSize;
        }

        LogUtil.i(TAG, "procPairEvent() call sendFileDataToUsb(PUSH_CONFIG_INI_ID,FILE_TYPE_CONFIGINI)");

        // Order: config (62), then PTB (63), USB proc (64), papaui (91) and ISO, which reuses 63.
        // Each send returns as soon as its last frame is out, with the reply still pending.
        callCode = manager.sendFileDataToUsb2(usbInfo, 62, 4000);
        if (callCode != 0) {
            rstCode = 7;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendFileDataToUsb(PUSH_CONFIG_INI_ID,FILE_TYPE_CONFIGINI) failure, callCode=" + callCode + ", rstCode=" + rstCode);
            return rstCode;
        }

        if (usbInfo.isUpdatePtb == 1) {
            LogUtil.i(TAG, "procPairEvent() call sendFileDataToUsb(PUSH_PTB_IMG_ID,FILE_TYPE_PTB)");

            callCode = manager.sendFileDataToUsb2(usbInfo, 63, 4001);
            if (callCode != 0) {
                rstCode = 8;

                LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendFileDataToUsb(PUSH_PTB_IMG_ID,FILE_TYPE_PTB) failure, callCode=" + callCode + ", rstCode=" + rstCode);
                return rstCode;
            }
        }

        if (usbInfo.isUpdateUsb == 1) {
            LogUtil.i(TAG, "procPairEvent() call sendFileDataToUsb(PUSH_USB_PROC_ID,FILE_TYPE_USB_PROC)");

            callCode = manager.sendFileDataToUsb2(usbInfo, 64, 4002);
            if (callCode != 0) {
                rstCode = 9;

                LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendFileDataToUsb(PUSH_USB_PROC_ID,FILE_TYPE_USB_PROC) failure, callCode=" + callCode + ", rstCode=" + rstCode);
                return rstCode;
            }
        }

        if (usbInfo.isUpdatePapaUi == 1) {
            LogUtil.i(TAG, "procPairEvent() call sendFileDataToUsb(PUSH_PAPAUI_ID,FILE_TYPE_PAPAUI)");

            callCode = manager.sendFileDataToUsb2(usbInfo, 91, 4003);
            if (callCode != 0) {
                rstCode = 10;

                LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendFileDataToUsb(PUSH_PAPAUI_ID,FILE_TYPE_PAPAUI) failure, callCode=" + callCode + ", rstCode=" + rstCode);
                return rstCode;
            }
        }

        if (usbInfo.isUpdateIso == 1) {
            LogUtil.i(TAG, "procPairEvent() call sendFileDataToUsb(PUSH_PTB_IMG_ID,FILE_TYPE_ISO)");

            callCode = manager.sendFileDataToUsb2(usbInfo, 63, 4004);
            if (callCode != 0) {
                rstCode = 11;

                LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendFileDataToUsb(PUSH_PTB_IMG_ID,FILE_TYPE_ISO) failure, callCode=" + callCode + ", rstCode=" + rstCode);
                return rstCode;
            }
        }

        //等待所有异步接收结果
        while (manager.usbInfo2List.size() > 0) {

            UsbInfo2 usbInfo2 = null;

            try {
                LogUtil.i(TAG, "procPairEvent() before call receiveDataResultQueue.poll()");
                usbInfo2 = manager.receiveResultQueue.poll(30L, TimeUnit.SECONDS);
                LogUtil.i(TAG, "procPairEvente() after call receiveDataResultQueue.poll() usbInfo2=" + usbInfo2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (usbInfo2 == null) {
                callCode = -1;
                break;
            }

            if (usbInfo2.rstCode != 0) {
                callCode = -2;
                break;
            }

            LogUtil.i(TAG, "procPairEvent() called receiveDataResultQueue.poll() to usbInfo2List.remove(), usbInfo2=" + usbInfo2 + ", usbInfo2List.size()=" + manager.usbInfo2List.size());

            // Entries are removed by identity; the loop ends when every reply queued during this
            // job has arrived with result 0.
            manager.usbInfo2List.remove(usbInfo2);
        }

        if (callCode != 0) {
            rstCode = 11;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call receiveDataResultQueue.poll() failure, callCode=" + callCode + ", rstCode=" + rstCode);
            return rstCode;
        }

        LogUtil.i(TAG, "procPairEvent() call sendBaicCmdDataToUsb(PAIR_END_NOTICE_ID)");

        // End notice, command 65 with an empty body; byte 28 of the reply must be 1.
        callCode = manager.sendBaicCmdDataToUsb2(usbInfo, 1, 1, 65, 0);
        if (callCode != 0) {
            rstCode = 12;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: call sendBaicCmdDataToUsb(PAIR_END_NOTICE_ID) failure, callCode=" + callCode + ", rstCode=" + rstCode);

            return rstCode;
        }

        int pairEndNoticeResult = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 28, 1);

        if (pairEndNoticeResult != 1) {
            rstCode = 13;

            LogUtil.e(TAG, "procPairEvent() failed, cause by: (pairEndNoticeResult != 1), rstCode=" + rstCode + ", pairEndNoticeResult=" + pairEndNoticeResult);

            return rstCode;
        }

        // Starts at 0 so the loop runs at least once for any device id other than 0.
        Integer device_id = 0;

        //等待设备拔出
        while (device_id == null || device_id.intValue() != usbInfo.deviceId) {
            // Waits with no overall limit: each 30 s timeout or another device's id just polls
            // again, until pullReceiver posts this device's id.
            try {
                LogUtil.i(TAG, "procPairEvent() before call pairCompleteQueue.poll() deviceId=" + usbInfo.deviceId);
                device_id = manager.pairCompleteQueue.poll(30L, TimeUnit.SECONDS);
                LogUtil.i(TAG, "procPairEvent() after call pairCompleteQueue.poll() deviceId=" + usbInfo.deviceId + ", device_id=" + device_id);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.d(TAG, "onPairProgress3() progress=" + 100);

        manager.moduleApi.mainServiceApi.onPairProgress(usbInfo.deviceId, 100);

        LogUtil.i(TAG, "procPairEvent() exit.");

        return rstCode;
    }

    /**
     * 配对特定客户APK名称
     * 
     * @param usbInfo USB信息
     * @return 处理结果 0:成功，2:发送命令失败，3:回复数据错误
     */
    static int sendPairCustomerCmd(UsbInfo usbInfo, PairManager self) {
        // Return codes: 0 skipped or accepted, 2 send failed, 3 reply not accepted.
        String customer = self.customer;

        LogUtil.i(TAG, "sendPairCustomerCmd() enter, customer=" + customer + ", " + usbInfo.toString());

        if (customer == null) {
            LogUtil.i(TAG, "sendPairCustomerCmd() exit, customer=null, rstCode=" + 0);
            return 0;
        }

        boolean isSupportCustomerPapa = (1304 == usbInfo.papaType || 13040 == usbInfo.papaType);
        if (!isSupportCustomerPapa) {
            LogUtil.i(TAG, "sendPairCustomerCmd() exit, isSupportCustomerPapa=false, rstCode=" + 0);
            return 0;
        }

        // The customer name bytes in the platform default charset form the body of command 69.
        byte[] bytes = customer.getBytes();
        System.arraycopy(bytes, 0, usbInfo.sendBuffer, 30, bytes.length);

        int callCode = self.sendBaicCmdDataToUsb2(usbInfo, 1, 1, 69, bytes.length);
        if (callCode != 0) {
            LogUtil.e(TAG, "sendPairCustomerCmd() failed, cause by: call sendBaicCmdDataToUsb(PAIR_OEMNAME_ID) failure, callCode=" + callCode + ", rstCode=" + 2);
            return 2;
        }

        int pairCustomerRst = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 28, 1);
        if (self.pairCustomerTag == 1) {  //pairCustomerTag为1时，返回2也视为成功
            if (pairCustomerRst == 2) {
                callCode = 0;
                LogUtil.i(TAG, "sendPairCustomerCmd() exit, pairCustomerTag=1, pairCustomerRst=2");
                return callCode;
            }
        }
        if (pairCustomerRst != 1) {
            callCode = 3;
            LogUtil.e(TAG, "sendPairCustomerCmd() failed, cause by: (pairCustomerRst != 1), pairCustomerRst=" + pairCustomerRst + ", rstCode=" + callCode);
            return callCode;
        }

        LogUtil.i(TAG, "sendPairCustomerCmd() exit, " + usbInfo.toString());

        return 0;
    }

    /**
     * 获取配对结果
     *  
     * @param usbInfo USB信息
     * @return 处理结果 0:成功，1:配对MD5参数为空，2:发送配对状态命令失败，3:配对结果错误
     */
    static int sendPairOrNotCmd(PairManager self, UsbInfo usbInfo, int pairStatus) {
        // The do/while(false) gives every failure one exit that logs the message and returns its
        // code; success returns from inside the block.
        int rstCode = 0;
        String errMsg;

        LogUtil.i(TAG, "sendPairOrNotCmd() enter. pair_status=" + pairStatus + ", " + usbInfo.toString());
        do {

            if (TextUtils.isEmpty(usbInfo.pairMd5Content)) {
                rstCode = 1;
                errMsg = "sendPairOrNotCmd() failed, cause by: usbInfo.pairmd5Content is empty, rstCode=" + rstCode;
                break;
            }

            byte[] bytes = usbInfo.pairMd5Content.getBytes();

            // Body layout: byte 30 is the status, the md5 text follows from byte 31, and the
            // length is md5 bytes plus one.
            MediaSessionCompat.writeUsbLittleEndian(usbInfo.sendBuffer, 30, 1, pairStatus);
            System.arraycopy(bytes, 0, usbInfo.sendBuffer, 31, bytes.length);

            int callCode = self.sendBaicCmdDataToUsb2(usbInfo, 1, 1, 61, bytes.length + 1);
            if (callCode != 0) {
                rstCode = 2;
                errMsg = "sendPairOrNotCmd() failed, cause by: call sendBaicCmdDataToUsb(PAIR_OR_NOT_ID) failure, callCode=" + callCode + ", rstCode=" + rstCode;
                break;
            }

            int pairOrNotResult = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 28, 1);
            int pairOrNotResultLen = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 26, 2);
            int pairStatus2 = MediaSessionCompat.readUsbLittleEndian(usbInfo.receiveBuffer, 30, 1);

            LogUtil.i(TAG, "sendPairOrNotCmd() pairOrNotResult=" + pairOrNotResult + ", pairOrNotResultLen=" + pairOrNotResultLen + ", pairStatus=" + pairStatus2);

            if (pairOrNotResult != 1) {
                rstCode = 3;
                errMsg = "sendPairOrNotCmd() failed, cause by: (pairOrNotResult != 1), rstCode=" + rstCode + ", pairOrNotResult=" + pairOrNotResult;
                break;
            }

            if (pairOrNotResultLen == 1) {
                // With a one-byte reply body, bits 1 to 4 of byte 30 select PTB, USB proc, papaui
                // and ISO. For example, 0x0A (1010) sets PTB and papaui only. Any other length
                // sets the first three and leaves ISO at 0.
                usbInfo.isUpdatePtb = (pairStatus2 >> 1) & 01;
                usbInfo.isUpdateUsb = (pairStatus2 >> 2) & 01;
                usbInfo.isUpdatePapaUi = (pairStatus2 >> 3) & 01;
                usbInfo.isUpdateIso = (pairStatus2 >> 4) & 01;
            } else {
                usbInfo.isUpdatePtb = 1;
                usbInfo.isUpdateUsb = 1;
                usbInfo.isUpdatePapaUi = 1;
            }

            // Progress reporting is handed to the thread pool with the raw status byte, so it does
            // not block the USB exchange.
            ThreadPoolManager2.getInstance()
                    .execute(new PairProgressRunnable(self, pairStatus2, usbInfo.papaType, usbInfo.deviceId));

            LogUtil.i(TAG, "sendPairOrNotCmd() exit. " + usbInfo.toString());

            return 0;
        } while (false);

        LogUtil.e(TAG, errMsg);

        return rstCode;
    }

    /**
     * 生成配对内容
     *  
     * @param sendConfigMap 生成map
     * @return 配对配置内容
     */
    private String generateConfigContent2(Map<String, String> sendConfigMap) {
        // Keys containing a bracket are written alone as section lines, and every other entry as
        // key=value, one per line. trim removes the final newline; for example "[WorkConfig]" then
        // SSID "x" gives "[WorkConfig]\nSSID=x".
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> sendConfigEntrySet = sendConfigMap.entrySet();
        for (Map.Entry<String, String> entry : sendConfigEntrySet) {
            if (entry.getKey().contains("[") || entry.getKey().contains("]")) {
                sb.append(entry.getKey() + "\n");
            } else {
                sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }

        String configContent = sb.toString().trim();
        // 配置中含有热点密码，日志中只记录长度
        LogUtil.i(TAG, "generateConfigContent(), configContent.length=" + configContent.length());
        return configContent;
    }

    public void setUsbProcType(int type) {
        // Read by jobs taken after this call and by buildSendMap; sendCmdDataToUsb2 sees it
        // through UsbInfo.
        usbProcType = type;
    }

    /**
     * 启动配对,用于 监听USB插入事件时发起USB权限验证
     * 
     * @param deviceId 设备ID
     * @param pair_type 配对类型
     */
    public int startPair2(int deviceId, int pair_type) {
        // Return codes: 1 not in pushedDevices, 2 unknown type or no free pooled job, 3 offer
        // failed. 0 is returned both when a job is queued and when a permission request was
        // started, in which case permissionReceiver queues the job later.
        LogUtil.i(TAG, "startPair() deviceId=" + deviceId + ", pair_type=" + pair_type);

        int rstCode = 0;

        //从已插入设备列表中获取设备
        UsbDevice device = this.pushedDevices.get(deviceId);
        if (device == null) {
            rstCode = 1;
            LogUtil.e(TAG, "startPair() failed, cause by: (device == null)");
            return rstCode;
        }

        int papaType = UsbPairHelper.getPapaType2(device.getProductId(), device.getVendorId());
        if (papaType == 0) {
            rstCode = 2;
            LogUtil.e(TAG, "startPair() failed, cause by: (papaType == PairConst.PAPA_UNKNOWN)");
            return rstCode;
        }

        boolean hasPermissionCurrent = this.usbManager.hasPermission(device);//判断是否已经有权限了
        if (!hasPermissionCurrent) {
            LogUtil.i(TAG, "startPair() call dialogStatusNotify(DIALOG_USB_PERMISSION), status=1");
            //通知调用者需要处理USB权限对话框
            moduleApi.mainServiceApi.dialogStatusNotify(101, 1);

            //申请USB权限
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            // The pair type travels inside the intent because permissionReceiver has no other way
            // to recover it.
            intent.putExtra("pair_type", pair_type);
            intent.setPackage(CtxUtil.getContext().getPackageName());
            int permissionFlags = 0;
            // From Android 12 the PendingIntent must be mutable so the system can add the device
            // and granted extras to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionFlags = PendingIntent.FLAG_MUTABLE;
            }

            PendingIntent pi = PendingIntent.getBroadcast(CtxUtil.getContext(), 101, intent, permissionFlags);

            this.usbManager.requestPermission(device, pi);
        } else {
            UsbPairState pairState = this.pairInfoMgr.allocateObj();
            if (pairState == null) {
                rstCode = 2;
                return rstCode;
            }

            // Same slot mapping as in permissionReceiver: device id, papa type, pair type.
            pairState.state = deviceId;
            pairState.device = device;
            pairState.retryCount = papaType;
            pairState.progress = pair_type;

            int onResultCode = this.pairInfoMgr.offerObj(pairState);
            if (onResultCode != 0) {
                rstCode = 3;

                LogUtil.e(TAG, "startPair() failed, cause by: pairObjMgr.offerObj(pairInfo) failure, callCode=" + onResultCode + ", rstCode=" + rstCode + ", deviceId=" + deviceId
                        + ", pair_type=" + pair_type);
            }
        }

        return rstCode;
    }

    public void setPairCustomerTag(int pairCustomerTag) {
        this.pairCustomerTag = pairCustomerTag;
    }

    public void setIsAutoPlay(int isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * 报告已经push的USB设备列表
     */
    public void reportPushedUsbDevices(int repair) {
        // Adds and reports, with status 0, each recognised device not yet known. With repair 1 the
        // map is cleared once, just before the first recognised device, so all of them are
        // reported again; with none present the map is left alone.
        LogUtil.i(TAG, "requestReportPushedUsbDevices() enter, repair=" + repair);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        Collection<UsbDevice> collection = deviceList.values();
        Iterator<UsbDevice> iterator = collection.iterator();

        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();

            int papaType = UsbPairHelper.getPapaType2(device.getProductId(), device.getVendorId());
            if (papaType == 0) {
                continue;
            }

            if (repair == 1) {
                pushedDevices.clear();
                repair = 0;
            }
            if (pushedDevices.containsKey(device.getDeviceId())) {
                continue;
            }

            int deviceId = device.getDeviceId();
            pushedDevices.put(deviceId, device);

            LogUtil.i(TAG, "requestReportPushedUsbDevices() call onPairCallback(PAIR_STATUS_PUSHED), deviceId=" + deviceId + ", papa_type=" + papaType);

            moduleApi.mainServiceApi.onPairCallback(deviceId, papaType, 0);
        }

        LogUtil.i(TAG, "requestReportPushedUsbDevices() exit.");
    }

    public void setHideHotspots(int hide_id) {
        this.hideHotspots = hide_id;
    }

    public void setNfc2Ini(int nfcToIni) {
        this.nfc2Ini = nfcToIni;
    }

    public void setFreqActiveTag(int activeTag) {
        this.freqActiveTag = activeTag;
    }

    public void setIsDHCP(int isDHCP) {
        this.isDHCP = isDHCP;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setPapaPid(int pid) {
        this.papaPid = pid;
    }

    /**
     * 初始化配对管理器
     */
    public int init6() {
        //获取上下文
        this.context = CtxUtil.getContext();

        // Return codes: 1 no context, 2 USB service not enabled or unavailable, 0 started. The
        // null checks mean a second call does not start threads again.
        if (this.context == null) {
            LogUtil.e(TAG, "init() failed, cause by: (context == null), rstCode=" + 1);
            return 1;
        }

        boolean isSupportUsbService = false;
        // The USB manager is fetched only when the built configuration enables the USB service;
        // otherwise init stops with 2 before any receiver is registered.
        if (BuiltConfig.i("supportUsbService") == 1) {
            isSupportUsbService = true;
        }

        if (isSupportUsbService) {
            this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } else {
            LogUtil.e(TAG, "init() failed, cause by: No support usb service");
        }

        if (this.usbManager == null) {
            LogUtil.e(TAG, "init() failed, cause by: (mUsbManager == null), rstCode=" + 2);
            return 2;
        }

        if (this.cmdThread == null) {
            this.cmdThread = new QueueThread<CmdInfo>(this.cmdObjMgr, this.cmdTakeInterface);
            this.cmdThread.start();
        }

        if (this.pairThread == null) {
            this.pairThread = new QueueThread<>(this.pairInfoMgr, this.pairTakeInterface);
            this.pairThread.start();
        }

        if (this.receiveThread == null) {
            // The flag must be 1 before start, or ReceiveThread would leave its loop at once.
            this.receiveRunning = 1;
            this.receiveThread = new ReceiveThread();
            this.receiveThread.start();
        }

        String extraConfigContent = ""
                + "[WorkConfig]\n"
                + "PassWord=12345678\n"
                + "SSID=AndroidAP\n"
                + "Key_mgmt=WPA-PSK\n"
                + "IsAutoRun=0\n"
                + "HostIp=192.168.43.1\n"
                + "ButtonIp=192.168.43.11\n"
                + "Language=CN\n"
                + "IsMulticast=0\n"
                + "IsAutoWiFi=1\n"
                + "IsAutoPlay=0\n"
                + "PTBSoftware=\n"
                + "USBProcSoftware=\n"
                + "IsDHCP=0\n"
                + "Nfc2Ini=0\n"
                + "MouseListenPort=30041\n"
                + "CmdListenPort=30040\n"
                + "Cn5GFreq=5180 5200 5220 5240 5745 5765 5785 5805 5825\n"
                + "Cn24Gand5GFreq=2412 2417 2422 2427 2432 2437 2442 2447 2452 2457 2462 2467 2472 5180 5200 5220 5240 5260 5280 5300 5320 5745 5765 5785 5805 5825\n"
                + "Fr5GFreq=5180 5200 5220 5240 5260 5280 5300 5320 5745 5765 5785 5805 5825\n"
                + "Fr24Gand5GFreq=2412 2417 2422 2427 2432 2437 2442 2447 2452 2457 2462 2467 2472 5180 5200 5220 5240 5260 5280 5300 5320 5745 5765 5785 5805 5825\n"
                + "Freq_active_tag=\n"
                + "netmask=255.255.255.0\n"
                + "ServerId=\n"
                + "ClientId=\n"
                + "UsbprocType=0\n"
                + "IsSupportRV1126BP=1\n"
                + "[M264]\n"
                + "Quality=1\n"
                + "FrameInterval=40\n"
                + "MaxBitRate=6400\n"
                + "MaxIkeyint=1000\n"
                + "FrameRate=60\n"
                + "IsBlockingFilter=0\n"
                + "CABAC=0\n"
                + "papaui.zip.md5=0\n"
                + "PaPaPID=0\n"
                + "customer=\n"
                + "isSupportPair=\n"
                + "wifi_channel_unlimit=\n";

        // Each template line becomes an ordered entry: section lines map to "", and key= lines
        // also map to "" because split drops trailing empty strings. A value containing another
        // "=" would keep only the text before it.
        Map<String, String> extraConfigMap = new LinkedHashMap<>();
        String[] extraConfigArray = extraConfigContent.split("\n");
        for (int i = 0, len = extraConfigArray.length; i < len; i++) {
            if (!extraConfigArray[i].contains("=")) { //段名，如[WorkConfig],[M264]
                extraConfigMap.put(extraConfigArray[i], "");
                continue;
            }
            String[] tempArray = extraConfigArray[i].split("=");
            if (tempArray.length == 1) {
                extraConfigMap.put(tempArray[0], "");
                continue;
            }
            extraConfigMap.put(tempArray[0], tempArray[1]);
        }
        this.extraConfig = extraConfigMap;

        //启动USB事件广播监听接收
        IntentFilter extActionFilter = new IntentFilter();
        extActionFilter.addAction(ACTION_GET_PAPA_LOG);
        
        // Up to API 35 the receivers are registered without a flag; later versions pass
        // RECEIVER_EXPORTED explicitly so the broadcasts keep reaching them.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            CtxUtil.getContext().registerReceiver(pushReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            CtxUtil.getContext().registerReceiver(pullReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
            CtxUtil.getContext().registerReceiver(permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            CtxUtil.getContext().registerReceiver(extActionReceiver, extActionFilter);
        } else {
            // 明确指定广播接收器为导出
            CtxUtil.getContext().registerReceiver(pushReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED), Context.RECEIVER_EXPORTED);
            CtxUtil.getContext().registerReceiver(pullReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), Context.RECEIVER_EXPORTED);
            CtxUtil.getContext().registerReceiver(permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_EXPORTED);
            CtxUtil.getContext().registerReceiver(extActionReceiver, extActionFilter, Context.RECEIVER_EXPORTED);
        }

        //注册消息处理方法，用于 触发配对客户端进行域名配对
        this.moduleApi.protocolServiceApi.registCmdListener(this.cmdListener);

        return 0;
    }

    /**
     * 释放初始化资源
     */
    public void release() {
        //取消监听
        this.moduleApi.protocolServiceApi.unregistCmdListener(this.cmdListener);

        CtxUtil.getContext().unregisterReceiver(permissionReceiver);
        CtxUtil.getContext().unregisterReceiver(pushReceiver);
        CtxUtil.getContext().unregisterReceiver(pullReceiver);
        CtxUtil.getContext().unregisterReceiver(extActionReceiver);

        //退出线程
        if (this.cmdThread != null) {
            this.cmdThread.exit();
            this.cmdThread = null;
        }
        this.cmdObjMgr.reset();

        //退出线程
        if (this.pairThread != null) {
            this.pairThread.exit();
            this.pairThread = null;
        }

        //退出线程
        if (this.receiveThread != null) {

            // Pending items are dropped first so the exit marker fits into the bounded queue and
            // wakes the blocked take; the thread is not joined.
            this.receiveDataQueue.clear();

            this.receiveDataQueue.offer(new UsbInfo2(true));

            this.receiveRunning = 0;

            this.receiveThread = null;
        }

        // Job objects are reset only after the pair thread has been told to exit.
        this.pairInfoMgr.reset();

        if (this.extraConfig != null) {
            this.extraConfig.clear();
            this.extraConfig = null;
        }

        this.pushedDevices.clear();
    }

    public PairManager() {
        // The only command id claimed by cmdListener.
        this.cmdIds.add(76);
    }
}
