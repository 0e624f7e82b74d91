/*
 * Manages device license activation. It loads a stored license record, checks it against an
 * embedded RSA public key and an MD5 comparison, and derives an activation status of none, trial,
 * commercial or free, which decides the screen-split count and the airplay setup. init() checks
 * the stored record, then either queues an INIT request or starts a background thread that polls
 * until the license server is reachable. Requests go through a pooled object queue drained by
 * queueTaker, which posts form data to the server with OkHttp and reports each outcome through
 * checkActivationCallback2. Most mutable state is guarded by one ReentrantLock and partly mirrored
 * into system properties and small files.
 */
package app.activation2;

import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import app.airplay.errors.ErrorMessages;
import app.text.LogMessages;
import app.tracking.model.UploadState;

import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.common.UserConfig;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.CommUtil;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.common.ObjectManager;
import com.quatetor.common.common.QueueThread;
import com.quatetor.common.face.QueueTakeInterface;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.Base64Util;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.common.utils.FileUtil;
import com.quatetor.common.utils.NetworkUtil;
import com.quatetor.common.utils.ReflectUtil;
import com.torsavel.wzauth.WzAuthProxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

import org.json.JSONObject;

public class ActivationManager {

    /**
     * Kinds of request carried in UploadState.state. REQUSTMODE_INIT only re-applies the stored
     * license on the device; every other kind reaches the license server through requestActivate2
     * inside queueTaker.
     */
    private static final int REQUSTMODE_TRIAL = 0;
    private static final int REQUSTMODE_COMMERCIAL = 1;
    private static final int REQUSTMODE_ONLINE_CHECK = 2;
    private static final int REQUSTMODE_INIT = 3;
    private static final int REQUSTMODE_INITCHECK = 4;
    private static final int REQUSTMODE_PLAUTO = 5;

    /**
     * Activation status values. They are stored in the field named requestMode, not in the
     * request-kind constants above, and setActivateStatus also mirrors them into the
     * ACTIVATE_STATUS property.
     */
    private static final int ACTIVATED_UNKNOWN = -1;
    private static final int ACTIVATED_NO = 0;
    private static final int ACTIVATED_TRIAL = 1;
    private static final int ACTIVATED_COMMERCIAL = 2;
    private static final int ACTIVATED_FREE = 3;

    /**
     * Persist key of the full license record: source data, airplay key and encrypted data joined
     * by a fixed separator literal, which getLicenseKeys2 splits again.
     */
    private static final String COMMERCIAL_ACTIVATE_INFO = "ft_commercial_activate_info";
    private static final String ACTIVATE_STATUS = "persist.sys.activate_status";
    private static final String PAPERLESS_NUM = "persist.sys.paperless_num";
    /**
     * Names of the files that hold the trial allowance and the trial uses counted so far. They are
     * plain files under persistPathPrefix, read and written by readFromPersistFile and
     * writeToPersistFile, not system properties.
     */
    private static final String TRIAL_SOFT_USE_TOTAL_TIMES = "persist.sys.soft.ttt";
    private static final String TRIAL_SOFT_USETIMES = "persist.sys.soft.trt";

    /**
     * Captured once by reflection from a static field of ApiManager when this manager is
     * constructed, so a later change to that field is not seen here.
     */
    private ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");
    private QueueThread<UploadState> queueThread = null;
    /**
     * Pool of at most 32 request objects: sendActivateInfoCmd2 allocates and offers them, and
     * queueThread hands each one to queueTaker.
     */
    private ObjectManager<UploadState> activateObjects = new ObjectManager<>(UploadState.class, 32);
    private ActivationCheckThread checkThread = null;
    /**
     * Guards the scalar fields below. Each getter and setter takes it for a single access, so a
     * read followed by a write elsewhere is not atomic as a whole.
     */
    private ReentrantLock lock = new ReentrantLock();

    private String serverMac;
    private String activateInfo;
    private String airplayKey = "";
    /**
     * Three entries filled by setLicenseKeys: one character of license field 8, then license
     * fields 13 and 14; getLicenseKeysCopy hands out a clone.
     */
    private String[] licenseKeys = new String[3];


    /**
     * Last split count granted by a license; initAirPlay2 asks the airplay service for one more
     * than this, capped at 16.
     */
    private int splitCount = 0;
    /**
     * -1 until the first derivation; getActivatedScreenSplitNum2 only serves a cached value when
     * it is above zero.
     */
    private int activatedScreenSplit = -1;
    /**
     * -1 means not yet loaded; getPaperlessNum then falls back to the persisted PAPERLESS_NUM
     * property.
     */
    private int paperlessNum = -1;
    /**
     * -1 means no override, so getSupportAirPlay2 reads supportAirPlay from BuiltConfig;
     * setAirPlayEnabled2 stores 0 or 1 here.
     */
    private int airPlaySupport = -1;
    /**
     * Holds one of the ACTIVATED_* status values despite its name; isTrialMode, isCommercialMode
     * and isFreeMode all compare against it.
     */
    private int requestMode = -1;
    /**
     * Set once a commercial or free path has run; setAirPlayEnabled2 refuses to act until then,
     * and reset() does not clear it.
     */
    private boolean airplayConfigured = false;
    /**
     * Loaded from fun_freeActivation in init(). While non-zero, outcomes that would be
     * ACTIVATED_NO become ACTIVATED_FREE with a single split instead.
     */
    private int freeActivation = 0;
    /**
     * Ensures checkActivationCallback2 adds at most one trial use per run; reset() clears it so
     * the next run counts again.
     */
    private boolean trialCounted = false;
    /**
     * Subdirectory for the trial files, rebuilt from the decrypted digest on every successful
     * decryption in parseActivateInfo2.
     */
    private String persistPathPrefix = "";


    private static ArrayBlockingQueue<Boolean> bq = new ArrayBlockingQueue<>(1);

    /**
     * Runs on queueThread for each queued request. INIT requests re-apply the stored license and
     * start polling on failure; other kinds call the server, keep or drop the current status
     * depending on what it was before, and restart polling or fall back to auto activation after a
     * failed INITCHECK.
     */
    private QueueTakeInterface<UploadState> queueTaker = new QueueTakeInterface() {
        @Override
        public void take(Object obj) {
            UploadState bean = (UploadState) obj;
            LogUtil.i("regist_task", LogMessages.newBuilderFrom("takeActivateInfo.take() enter, activateCode=")
                .append(bean.closeDay).append(", requestMode=").append(bean.state)
                .append(", requestTimestamp=").append(bean.lastTime).toString());
            int callCode = 0;
            // INIT does no network request: it trusts the status checkSign2 set in init() and only
            // re-initialises airplay and the screen split from it.
            if (bean.state == REQUSTMODE_INIT) {
                // Trial and unactivated devices skip airplay setup here, so callCode stays 0 for
                // them and they fall through to the screen-split step.
                if (ActivationManager.this.isCommercialMode() || ActivationManager.this.isFreeMode()) {
                    airplayConfigured = true;
                    String[] keys;
                    if (getSupportAirPlay2() == 1) {
                        callCode = initAirPlay2("");
                    }
                    keys = ActivationManager.this.getLicenseKeys2(0);
                    // When the stored record has an empty middle part, as the trial record written
                    // by requestActivate2 does, the record is rebuilt with the current airplay key
                    // and announced through onActivatedData.
                    if (TextUtils.isEmpty(keys[1]) && callCode == 0) {
                        String activatedData = keys[0] + "FEITUAIRPLAY" + ActivationManager.this.getAirplayLicenseKey()
                            + "FEITUAIRPLAY" + keys[2];
                        PersistUtil.put(COMMERCIAL_ACTIVATE_INFO, activatedData.trim());
                        moduleApi.mainServiceApi.onActivatedData(activatedData);
                    }
                }
                if (callCode == 0) {
                    // The split applied is the smaller of the user's choice and the licensed
                    // count; for example a user choice of 9 with a licence for 4 applies 4.
                    int screenSplit = Math.min(ShareConfig.get_screenSplitNumByUser(),
                        getActivatedScreenSplitNum2(1));
                    LogUtil.i("regist_task",
                        "takeActivateInfo.take() on (bean.requestMode == REQUSTMODE_INIT)"
                        + " call setScreenSplit(), checkActivationCallback(REQUSTMODE_INIT), screenSplit=" + screenSplit);
                    moduleApi.wmServiceApi.setScreenSplit(screenSplit);
                    checkActivationCallback2(REQUSTMODE_INIT, ActivationManager.this.getRequestMode(),
                        callCode, "init check is activated.");
                } else {
                    // An airplay init failure downgrades the status to ACTIVATED_NO, except in
                    // free-activation builds, which keep ACTIVATED_FREE.
                    if (ActivationManager.this.freeActivation == 0) {
                        ActivationManager.this.setActivateStatus(ACTIVATED_NO);
                        LogUtil.w("regist_task",
                            "takeActivateInfo.take() on (bean.requestMode == REQUSTMODE_INIT)"
                            + " call initAirPlay(0) failure, to setActivateStatus=ACTIVATED_NO, callCode=" + callCode
                            + ", msg=" + ErrorMessages.getErrorMessage(callCode));
                    }
                    // sendActivateInfoCmd2 sets attempts to 1 for every INIT request, so in this
                    // branch only a running check thread prevents a second one from starting.
                    if (bean.attempts == 1 && checkThread == null) {
                        LogUtil.i("regist_task",
                            "takeActivateInfo.take() on (bean.requestMode == REQUSTMODE_INIT)"
                            + " to start ProcBgCheckActivatedThread()");
                        checkThread = new ActivationCheckThread();
                        checkThread.start();
                    }
                }
            } else {
                // Server-bound requests; the reachability check avoids a request that would only
                // time out after 15 seconds.
                if (CommUtil.isLicenseUrlCanbeAccessed()) {
                    // Status is sampled before requestActivate2 because that call rewrites it; the
                    // failure branch below needs the state the device had before the attempt.
                    boolean trialActivated = isCommercialMode();
                    boolean trialMode = isTrialMode();
                    boolean freeMode = ActivationManager.this.isFreeMode();
                    callCode = ActivationManager.this.requestActivate2(bean.closeDay, bean.state);
                    // 0 is commercial success, 99 trial success and 98 free activation; all three
                    // leave a new status and split count to apply.
                    if (callCode == 0 || callCode == 99 || callCode == 98) {
                        int screenSplit = Math.min(ShareConfig.get_screenSplitNumByUser(),
                            getActivatedScreenSplitNum2(1));
                        LogUtil.i("regist_task",
                            "takeActivateInfo.take() call setScreenSplit() on requestMode=" + bean.state
                            + ", screenSplit=" + screenSplit);
                        moduleApi.wmServiceApi.setScreenSplit(screenSplit);
                        checkActivationCallback2(bean.state, getRequestMode(), callCode,
                            activateResultMessage(bean.state, true));
                    } else {
                        String msg = activateResultMessage(bean.state, false);
                        // A failure keeps an existing trial or free status, and keeps commercial
                        // status when the failed request was itself commercial. For example,
                        // entering a wrong code on an already commercial device leaves it
                        // commercial; any other failure sets ACTIVATED_NO.
                        if (!trialMode && !(trialActivated && bean.state == REQUSTMODE_COMMERCIAL)
                            && !freeMode) {
                            LogUtil.i("regist_task",
                                "takeActivateInfo.take() call requestActivate()"
                                + " failure, to setActivateStatus=ACTIVATED_NO, callCode=" + callCode
                                + ", activate_code=" + bean.closeDay
                                + ", requestMode=" + bean.state
                                + ", msg=" + msg);
                            ActivationManager.this.setActivateStatus(ACTIVATED_NO);
                        } else {
                            LogUtil.i("regist_task",
                                "takeActivateInfo.take() call requestActivate() failure, callCode=" + callCode
                                + ", activate_code=" + bean.closeDay
                                + ", requestMode=" + bean.state
                                + ", msg=" + msg);
                        }
                        checkActivationCallback2(bean.state, getRequestMode(), callCode,
                            ErrorMessages.getErrorMessage(callCode));
                        // 109, 110 and 120 come from server-busy, no-network and non-success HTTP
                        // responses, so a failed INITCHECK restarts the polling thread instead of
                        // giving up.
                        if (bean.state == REQUSTMODE_INITCHECK
                            && (callCode == 109 || callCode == 110 || callCode == 120)) {
                            if (checkThread == null) {
                                try {
                                    // Waits a second before restarting polling; the interrupt is
                                    // only logged and the restart still happens.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.i("regist_task",
                                    "takeActivateInfo.take() call requestActivate() failure, to re-start"
                                    + " ProcBgCheckActivatedThread() callCode=" + callCode);
                                checkThread = new ActivationCheckThread();
                                checkThread.start();
                            }
                        } else if (bean.state == REQUSTMODE_INITCHECK && callCode != 113) {
                            String oemCode = BuiltConfig.s("oemActivationCode");
                            String oemPlCode = BuiltConfig.s("oemPlActivaCheckCode");
                            if (!TextUtils.isEmpty(oemPlCode)) {
                                LogUtil.i("regist_task",
                                    "takeActivateInfo.take() call1 sendActivateInfoCmd(REQUSTMODE_PLAUTO)");
                                sendActivateInfoCmd2("", REQUSTMODE_PLAUTO);
                            } else if (!TextUtils.isEmpty(oemCode)) {
                                LogUtil.i("regist_task",
                                    "takeActivateInfo.take() call2 sendActivateInfoCmd(REQUSTMODE_PLAUTO)");
                                sendActivateInfoCmd2("", REQUSTMODE_PLAUTO);
                            }
                        }
                    }
                } else {
                    // Server unreachable: 109 when the network and internet look fine, 110 when
                    // either is missing.
                    String msg = activateResultMessage(bean.state, false);
                    boolean connected = CommUtil.isNetworkAvailable(CtxUtil.getContext());
                    boolean internet = false;
                    callCode = 109;
                    // Because of the short-circuit, the internet probe only runs when a network is
                    // connected; otherwise internet stays false in the log below.
                    if (!connected || !(internet = NetworkUtil.checkInternetAccessed(5))) {
                        callCode = 110;
                    }
                    LogUtil.i("regist_task", "takeActivateInfo.take() check isLicenseUrlCanbeAccessed=fasle"
                        + " on requestMode=" + bean.state + ", msg=" + msg
                        + ", connected=" + connected + ", internet=" + internet);
                    checkActivationCallback2(bean.state, getRequestMode(), callCode,
                        ErrorMessages.getErrorMessage(callCode));
                    // Only INITCHECK requests resume polling; a failed user-started trial or
                    // commercial request just reports its error.
                    if (bean.state == REQUSTMODE_INITCHECK) {
                        if (checkThread == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i("regist_task",
                                "takeActivateInfo.take() on (bean.requestMode == REQUSTMODE_INITCHECK)"
                                + " to re-start ProcBgCheckActivatedThread()");
                            checkThread = new ActivationCheckThread();
                            checkThread.start();
                        }
                    }
                }
            }
            LogUtil.i("regist_task", "takeActivateInfo.take() exit, requestTimestamp=" + bean.lastTime);
        }
    };

    /**
     * Polls every 2 seconds until the license server is reachable, then queues one INITCHECK
     * request and ends. init(), queueTaker and this thread all test checkThread for null before
     * starting one, and run() clears it on exit.
     */
    private class ActivationCheckThread extends Thread {
        private ActivationCheckThread() {
        }

        public void run() {
            LogUtil.i("regist_task", LogMessages.setThreadNameAndBuild("RegistCheck", "ProcBgCheckActivatedThread() enter, name=")
                .append(getName()).toString());
            boolean needNotifyUpperLayer = false;
            // An interrupt from reset() ends the loop either here or during the sleep below.
            while (!Thread.interrupted()) {
                // With macAddrFrom 4 and no MAC available the loop cannot send anything, so it
                // reports code 100 on every pass until a MAC appears.
                if (BuiltConfig.i("macAddrFrom") == 4 && TextUtils.isEmpty(CommUtil.getFullMac4Addr())) {
                    LogUtil.i("regist_task", "ProcBgCheckActivatedThread() call checkActivationCallback(REQUSTMODE_INIT),"
                        + " macAddrFrom=4, callCode=100");
                    checkActivationCallback2(REQUSTMODE_INIT, ActivationManager.this.getRequestMode(), 100,
                        ErrorMessages.getErrorMessage(100));
                } else if (CommUtil.isLicenseUrlCanbeAccessed()) {
                    LogUtil.i("regist_task", "ProcBgCheckActivatedThread() call WzAuthProxy.notifyWzAuth()");
                    // The WzAuth notification is sent before the INITCHECK request is queued, and
                    // the loop then stops; queueTaker restarts polling if that request fails
                    // again.
                    WzAuthProxy.notifyWzAuth();
                    LogUtil.i("regist_task",
                        "ProcBgCheckActivatedThread() call sendActivateInfoCmd(REQUSTMODE_INITCHECK)");
                    // 发送信息激活请求
                    sendActivateInfoCmd2("", REQUSTMODE_INITCHECK);
                    break;
                } else {
                    // 检查网络是否联通
                    boolean connected = true;
                    boolean internet = true;
                    int errorCode = 0;
                    // Same 110 or 109 classification as queueTaker uses, but the internet probe
                    // runs only after a positive network check.
                    connected = CommUtil.isNetworkAvailable(CtxUtil.getContext());
                    if (!connected) {
                        internet = false;
                        errorCode = 110;
                    } else {
                        internet = NetworkUtil.checkInternetAccessed(5);
                        if (!internet) {
                            errorCode = 110;
                        } else {
                            errorCode = 109;
                        }
                    }
                    LogUtil.d("regist_task", LogMessages.newBuilderFrom("ProcBgCheckActivatedThread()")
                        .append(" isLicenseUrlCanbeAccessed=fasle").append(", msg=").append(ErrorMessages.getErrorMessage(errorCode))
                        .append(", connected=").append(connected).append(", internet=").append(internet).toString());
                    // Only the first failed pass of each thread reports to the upper layer; later
                    // passes just log, so callers are not flooded every 2 seconds.
                    if (!needNotifyUpperLayer) {
                        if (ActivationManager.this.freeActivation == 0) {
                            LogUtil.i("regist_task", "ProcBgCheckActivatedThread() call checkActivationCallback(REQUSTMODE_INIT)");
                            checkActivationCallback2(REQUSTMODE_INIT, ActivationManager.this.getRequestMode(),
                                errorCode, ErrorMessages.getErrorMessage(errorCode));
                        } else {
                            // Free-activation builds report the failure as still activated and
                            // apply the split, which is the smaller of the user's choice and the
                            // licensed count.
                            int screenSplit = Math.min(ShareConfig.get_screenSplitNumByUser(),
                                ActivationManager.this.getActivatedScreenSplitNum2(1));
                            LogUtil.i("regist_task", "ProcBgCheckActivatedThread() call setScreenSplit(), screenSplit="
                                + screenSplit);
                            moduleApi.wmServiceApi.setScreenSplit(screenSplit);
                            checkActivationCallback2(REQUSTMODE_INIT, ActivationManager.this.getRequestMode(),
                                errorCode, "init check is activated.");
                        }
                        needNotifyUpperLayer = true;
                    }
                }

                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Clearing the field lets init(), queueTaker or a later failure start a fresh thread.
            ActivationManager.this.checkThread = null;
            LogUtil.i("regist_task", LogMessages.newBuilderFrom("ProcBgCheckActivatedThread() exit, name=").append(getName()).toString());
        }
    }

    /**
     * Human-readable outcome for the callback. REQUSTMODE_INIT and unknown kinds map to an empty
     * string, so INIT callers pass their own text.
     */
    private static String activateResultMessage(int requestMode, boolean result) {
        String resultStr;
        if (requestMode == REQUSTMODE_TRIAL) {
            resultStr = result ? "trial activate is ok." : "trial activate is failed.";
        } else if (requestMode == REQUSTMODE_COMMERCIAL) {
            resultStr = result ? "commercial activate is ok." : "commercial activate is failed.";
        } else if (requestMode == REQUSTMODE_ONLINE_CHECK) {
            resultStr = result ? "online check is activated." : "online check is unactivation.";
        } else if (requestMode == REQUSTMODE_INITCHECK) {
            resultStr = result ? "init check is activated." : "init check is unactivation.";
        } else if (requestMode == REQUSTMODE_PLAUTO) {
            resultStr = result ? "auto activate is ok." : "auto activate is failed.";
        } else {
            resultStr = "";
        }
        return resultStr;
    }

    /**
     * Starts the airplay service with the device name, the license-derived key and a requested
     * split count. It returns 0 on success or the service code plus 10000 on failure; for example
     * a service code of 5 becomes 10005.
     */
    private synchronized int initAirPlay2(String airplayKey) {
        if (airplayKey.isEmpty()) {
            LogUtil.d("regist_task", "AIRPLAY KEY IS NULL");
            // An empty key is rebuilt from the stored record as source data, "&#", then encrypted
            // data. getLicenseKeys2 always returns three entries, so both parts are taken.
            String[] keys = getLicenseKeys2(0);
            String arg1 = "", arg2 = "";
            if (keys.length > 2) {
                arg1 = keys[0];
                arg2 = keys[2];
            }
            airplayKey = arg1 + "&#" + arg2;
        }
        // The request is one more than the licensed split, capped at 16: splitCount 4 gives 5, 15
        // gives 16, and 16 or 32 gives 16.
        int trySplitNum = 16;
        lock.lock();
        if (splitCount < 16) {
            trySplitNum = splitCount + 1;
        }
        lock.unlock();
        // Positional parameters for airplayServiceApi.init(); index 4 carries the key and index 7
        // the split request, so the order must not change.
        String[] params = new String[]{
            ShareConfig.get_deviceName(),
            "30",
            "1",
            "",
            airplayKey,
            CommUtil.getLanOnlyMac(),
            "0",
            trySplitNum + "" ,
            "0",
            UserConfig.getAirplayUrlMode() + "",
            ShareConfig.getMacAddrFrom() + ""
        };
        LogUtil.i("regist_task", "initAirPlay() enter, params=" + Arrays.toString(params));
        int callCode = moduleApi.airplayServiceApi.init(params);
        if (callCode != 0) {
            int rstCode = callCode + 10000;
            LogUtil.e("regist_task", "initAirPlay() failed, cause by:"
                + " called airplayServiceApi.init() failure, callCode=" + callCode
                + ", rstCode=" + rstCode
                + ", params=" + Arrays.toString(params));
            return rstCode;
        }
        // On success the key passed in becomes airplayKey, replacing any key set earlier; callers
        // then write it into the stored record through getAirplayLicenseKey.
        setAirplayKey(params[4]);
        LogUtil.i("regist_task", "initAirPlay() exit, rstCode=0, callCode=" + callCode);
        return 0;
    }

    /**
     * Verifies a license pair and returns its "&#"-separated fields, or null on any failure. The
     * source data is Base64-decoded text; the encrypted data is decrypted with the embedded RSA
     * public key, and bytes 95 to 126 of the result must match the MD5 of the decoded text. The
     * third argument only changes the log level.
     */
    private String[] parseActivateInfo2(String lincense_srcdata, String license_endata, int noNeedCalcOemCode) {
        String logMsg = null;
        if (TextUtils.isEmpty(lincense_srcdata)) {
            logMsg = LogMessages.appendTwoAndGet( new StringBuilder().append("parseActivateInfo() failure, because:")
                .append(" license_srcdata is empty").append(", license_srcdata="), lincense_srcdata);
        } else {
            // Undecodable source data fails here before any cryptography is attempted.
            String infoSource = Base64Util.getValAfterDecode(lincense_srcdata);
            if (infoSource == null) {
                logMsg = LogMessages.appendTwoAndGet(new StringBuilder().append("parseActivateInfo() failure, because:")
                    .append(" (infoSource == null)").append(", license_srcdata="), lincense_srcdata);
            } else {
                byte[] rsa_bytes = null;
                byte[] license_endata_bytes = Base64Util.getBytesAfterDecode(license_endata);
                KeyFactory kf = null;
                RSAPublicKey publickey = null;
                try {
                    // From API level 28 the platform default provider is used for the key factory;
                    // older releases request the BC provider by name.
                    if (Build.VERSION.SDK_INT >= 28) {
                        kf = KeyFactory.getInstance("RSA");
                    } else {
                        kf = KeyFactory.getInstance("RSA", "BC");
                    }
                    // Embedded public key in X.509 form; any failure while building it leaves
                    // publickey null and is only printed.
                    byte[] keyBytes = Base64Util.getBytesAfterDecode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/Dm8obzuniI4NCPGkqvYp8Hl1\rl88LdQDSprmkDhNAJOYsmv05t86HQHvlA43zqkLNHyu904QoefilEJNh/CVs7Flw\r24PbxXm++Iia3v6f0NPEGagkdTCm40waRGAvXWdc549vEP8cD08qrjd+M6Mx0/hQ\rKyrV8k1DSSQwY3yLiQIDAQAB\r");
                    publickey = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(keyBytes));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decrypting with the public key recovers data produced with the matching private
                // key. Any failure, including a null publickey, leaves rsa_bytes null and is only
                // printed.
                try {
                    if (license_endata_bytes != null) {
                        Cipher cipher = Cipher.getInstance("RSA", "BC");
                        cipher.init(Cipher.DECRYPT_MODE, publickey);
                        rsa_bytes = cipher.doFinal(license_endata_bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] serverMd5Bytes = new byte[32];
                // Copying bytes 95 to 126 needs at least 127 decrypted bytes; shorter or missing
                // output leaves the 32-byte buffer as allocated.
                if (!(rsa_bytes == null || rsa_bytes.length < 127)) {
                    System.arraycopy(rsa_bytes, 95, serverMd5Bytes, 0, 32);
                }
                String serverMd5Str = new String(serverMd5Bytes);
                // Side effect: characters from index 16 onward of the digest string name the
                // subdirectory for the trial files, so readFromPersistFile and writeToPersistFile
                // can resolve to other files after a parse.
                if (serverMd5Str.length() > 16) {
                    persistPathPrefix = new StringBuilder().append("/.").append(serverMd5Str.substring(16))
                        .append("/.mp/.persist/").toString();
                }
                boolean bool = false;

                String infoMd5Str = Base64Util.md5(infoSource);
                // The match is case-insensitive and accepts containment in either direction, not
                // only equality.
                if (infoMd5Str != null && (infoMd5Str.toLowerCase().contains(serverMd5Str.toLowerCase())
                    || serverMd5Str.toLowerCase().contains(infoMd5Str.toLowerCase()))) {
                    bool = true;
                }
                if (bool) {
                    // Fields used elsewhere: 0 activation code, 1 licensed MAC, 5 active type, 6
                    // trial count, 7 extra data, 8 split code, 9 airplay key, 10 airplay provider,
                    // 13 and 14 license keys, 19 paperless count.
                    String[] info_split = infoSource.split("&#");
                    LogUtil.vi(noNeedCalcOemCode == 1, "regist_task",
                        LogMessages.newBuilderThree( "parseActivateInfo() serverMD5=", serverMd5Str, ", info_split:")
                            .append(Arrays.toString(info_split)).toString());

                    return info_split;
                } else {
                    logMsg = LogMessages.concatFiveStrings( "parseActivateInfo() failure, because:"
                        + " compareMd5 is false\n, license_srcdata=",
                        lincense_srcdata, "\n, License_endata=", license_endata, "\n, rsa_bytes=")
                        .append(rsa_bytes).toString();
                }
            }
        }
        // Every failed check reaches this one warning and the null return.
        LogUtil.w("regist_task", logMsg);
        return null;
    }

    /**
     * Counts one trial use when the reported status is trial, then forwards all four values
     * unchanged to mainServiceApi.checkActivationCallback.
     */
    private void checkActivationCallback2(int requestMode, int status,
                                          int requestCode, String msg) {
        LogUtil.i("regist_task",
            LogMessages.newBuilderFrom("checkActivationCallback() requestMode=").append(requestMode)
            .append(", status=").append(status).append("(0-NO,1-TRIAL,2-COMMERCIAL,3-FREE)")
            .append(", code=").append(requestCode).append(", msg=").append(msg).toString());
        if (status == ACTIVATED_TRIAL) {
            lock.lock();
            boolean alreadyCounted = this.trialCounted;
            lock.unlock();
            // count one trial use per run
            if (!alreadyCounted) {
                lock.lock();
                this.trialCounted = true;
                lock.unlock();
                // Read, add one, write back: a stored count of 2 becomes 3. getTrialRemainTimes2
                // subtracts this count from the allowance.
                writeToPersistFile(TRIAL_SOFT_USETIMES, readFromPersistFile(TRIAL_SOFT_USETIMES, (int) 0) + 1);
            }
        }
        moduleApi.mainServiceApi.checkActivationCallback(requestMode, status,
            requestCode, msg);
    }

    private boolean isTrialMode() {
        lock.lock();
        boolean isTrialMode = this.requestMode == ACTIVATED_TRIAL;
        lock.unlock();
        return isTrialMode;
    }

    /**
     * Derives status, split count, activation code, licensed MAC and license keys from a stored
     * license without contacting the server, and returns the result of the MAC check so init() can
     * decide whether to poll. A license that fails to parse or check leaves ACTIVATED_NO, or
     * ACTIVATED_FREE in free-activation builds.
     */
    private boolean checkSign2(String license_srcdata,
                               String license_endata) {
        LogUtil.i("regist_task", "checkSign() enter, call parseActivateInfo()");
        String serverMac = null;
        int castScreenSplit = 0;
        int trialNum = 0;
        int strTrialnum = 0;
        int screenSplit = 0;
        String[] info_split = parseActivateInfo2(license_srcdata, license_endata, 0);
        // A missing or invalid license resets every derived value; the licensed MAC falls back to
        // the local MAC.
        if (info_split == null) {
            if (freeActivation == 0) {
                setActivateStatus(ACTIVATED_NO);
                setActivatedScreenSplit(0);
                setSplitCount(0);
                LogUtil.i("regist_task", "checkSign() failure, because:"
                    + " (info_split == null), to setActivateStatus=ACTIVATED_NO, return false.");
            } else {
                setActivateStatus(ACTIVATED_FREE);
                setActivatedScreenSplit(1);
                setSplitCount(1);
                LogUtil.i("regist_task", "checkSign() failure, because:"
                    + " (info_split == null), to setActivateStatus=ACTIVATED_FREE, return false.");
            }
            setActivateCode(null);
            setServerMac(CommUtil.getLocalMac());
            setLicenseKeys("", "", "");
            return false;
        } else if (info_split.length > 1) {
            serverMac = info_split[1];
        }
        // Field 5 above zero marks a commercial license; field 6 is the trial allowance saved for
        // the trial path.
        if (info_split.length > 5) {
            trialNum = Integer.parseInt(info_split[5]);
        }
        if (info_split.length > 6) {
            strTrialnum = Integer.parseInt(info_split[6]);
        }
        if (info_split.length > 7) {
            applyServerExtra(info_split[7]);
        }
        // The first character of field 8 encodes the split: 3 means 16, 5 means 32, any other
        // digit is taken literally, so "4" gives 4.
        if (info_split.length > 8) {
            castScreenSplit = Integer.parseInt(info_split[8].substring(0, 1));
            if (castScreenSplit == 3) {
                castScreenSplit = 16;
            } else if (castScreenSplit == 5) {
                castScreenSplit = 32;
            }
            // The third character, when present, sets the ARS type; for example "3_1" gives split
            // 16 and ARS type 1.
            if (info_split[8].length() > 2) {
                ShareConfig.set_ARSType(Integer.parseInt(info_split[8].substring(2, 3)));
            }
        }
        String localMac = CommUtil.getLocalMac();
        // compareMac starts from MediaSessionCompat.S(localMac, serverMac) and is also the value
        // returned.
        boolean compareMac = MediaSessionCompat.S(localMac, serverMac);
        if (compareMac && trialNum > 0) {
            // For 18-character activation codes, characters 1 to 4 must equal oem_name ignoring
            // case, unless batch activation is on without the OEM check.
            if (info_split[0].length() == 18) {
                if (BuiltConfig.i("isBatchActivation") == 1 && BuiltConfig.i("isNeedCheckOemCode") == 0) {
                    LogUtil.i("regist_task", "requestActivate() isBatchActivation==1 && isNeedCheckOemCode==0");
                } else {
                    if (!info_split[0].substring(1, 5).equalsIgnoreCase(BuiltConfig.s("oem_name"))) {
                        compareMac = false;
                        LogUtil.w("regist_task", "checkSign() to set bool=false, cause by:"
                            + " failed_reason_activatecode_nomatch"
                            + ", oem_name=" + info_split[0].substring(1, 5)
                            + ", local_oem_name=" + BuiltConfig.s("oem_name"));
                    }
                }
            }
        }
        // Commercial status needs the MAC check and a positive active type; license keys are only
        // stored when the record has more than 14 fields.
        if (compareMac && trialNum > 0) {
            LogUtil.i("regist_task", "checkSign() to setActivateStatus=ACTIVATED_COMMERCIAL");
            setActivateStatus(ACTIVATED_COMMERCIAL);
            setActivatedScreenSplit(castScreenSplit);
            setSplitCount(castScreenSplit);
            setActivateCode(info_split[0]);
            setServerMac(info_split[1]);
            if (info_split.length > 14) {
                setLicenseKeys(info_split[8], info_split[13], info_split[14]);
            }
            int airplayProvider = Integer.parseInt(info_split[10]);
            // Provider 3 selects airplay version 0 and provider 4 selects 1; other providers leave
            // the version untouched here.
            if (airplayProvider == 3 || airplayProvider == 4) {
                LogUtil.i("regist_task", LogMessages.newBuilderFrom("checkSign() to set_airplayVersion(), airplayProvider=")
                    .append(airplayProvider == 3 ? 0 : 1).toString());
                ShareConfig.set_airplayVersion(airplayProvider == 3 ? 0 : 1);
            }
        } else if (compareMac && freeActivation == 0) {
            LogUtil.i("regist_task", "checkSign() to setActivateStatus=ACTIVATED_TRIAL");
            saveTrialTimes(strTrialnum);
            setActivateStatus(ACTIVATED_TRIAL);
            // Trial split is trialSplitMax capped at 16, or the licensed split when trialSplitMax
            // is 0; for example trialSplitMax 4 gives 4.
            screenSplit = Math.min(BuiltConfig.i("trialSplitMax"), 16);
            setActivatedScreenSplit(screenSplit == 0 ? castScreenSplit : screenSplit);
            setSplitCount(0);
            setActivateCode(null);
            setServerMac(info_split[1]);
            setLicenseKeys("", "", "");
        } else {
            // Failure case keeps the local MAC as licensed MAC so getServerMac never reports a
            // stale server value.
            if (freeActivation == 0) {
                LogUtil.i("regist_task", "checkSign() to setActivateStatus=ACTIVATED_NO");
                setActivateStatus(ACTIVATED_NO);
                castScreenSplit = 0;
            } else {
                LogUtil.i("regist_task", "checkSign() to setActivateStatus=ACTIVATED_FREE");
                setActivateStatus(ACTIVATED_FREE);
                castScreenSplit = 1;
            }
            setActivatedScreenSplit(castScreenSplit);
            setSplitCount(castScreenSplit);
            setActivateCode(null);
            setServerMac(CommUtil.getLocalMac());
            setLicenseKeys("", "", "");
        }
        LogUtil.i("regist_task", new StringBuilder().append("checkSign() exit, bool=").append(compareMac)
            .append(", localMac=").append(localMac).append(", serverMac=").append(serverMac).toString());
        return compareMac;
    }

    /**
     * Returns 0 on success, 1 before any commercial or free activation, 2 when airplay is already
     * in the requested state, and 3 when enabling fails.
     */
    public int setAirPlayEnabled2(boolean isEnable) {
        LogUtil.i("regist_task", LogMessages.newBuilderFrom("setAirPlayEnabled() enter, enable=").append(isEnable).toString());
        int rstCode = 0;
        if (!this.airplayConfigured) {
            rstCode = 1;
            LogUtil.w("regist_task", "setAirPlayEnabled() failure, becasue: (airplayConfigured == false)");
        } else if (isEnable == (getSupportAirPlay2() == 1)) {
            rstCode = 2;
            LogUtil.w("regist_task", "setAirPlayEnabled() failure, becasue: (enable != (getSupportAirPlay() == 1))");
        } else {
            lock.lock();
            this.airPlaySupport = isEnable ? 1 : 0;
            lock.unlock();
            // The override is written before initAirPlay2 runs and rolled back to 0 if it fails,
            // so getSupportAirPlay2 reflects only a working service.
            if (isEnable) {
                if (initAirPlay2("") != 0) {
                    lock.lock();
                    this.airPlaySupport = 0;
                    lock.unlock();
                    rstCode = 3;
                }
                LogUtil.i("regist_task", LogMessages.joinStringInt("setAirPlayEnabled() exit, rstCode=", rstCode));
            } else {
                moduleApi.airplayServiceApi.uninit();
                LogUtil.i("regist_task", "setAirPlayEnabled() exit, rstCode=0");
            }
        }
        return rstCode;
    }

    /**
     * With 0, a cached positive value is served nine times in ten and re-derived the tenth time;
     * with any other argument the value is always re-derived from the stored license.
     */
    public int getActivatedScreenSplitNum2(int useMenoryDirectically) {
        lock.lock();
        int screenSplit = this.activatedScreenSplit;
        lock.unlock();
        // nextInt(0, 10) yields 0 to 9, so only 0 forces a refresh; the % 10 leaves the value
        // unchanged.
        if (useMenoryDirectically == 0 && screenSplit > 0 && ThreadLocalRandom.current().nextInt(0, 10) % 10 > 0) {
            LogUtil.vh(true, "regist_task", "getActivatedScreenSplitNum()_0 activated_num=" + screenSplit);
        } else {
            refreshActivatedScreenSplit();
            lock.lock();
            screenSplit = this.activatedScreenSplit;
            lock.unlock();
        }
        return screenSplit;
    }

    /**
     * Stops the check and queue threads, empties the pool and clears status to ACTIVATED_UNKNOWN;
     * init() must run again before new requests are processed. airPlaySupport, airplayConfigured,
     * paperlessNum and freeActivation keep their values.
     */
    public synchronized void reset() {
        if (this.checkThread != null) {
            this.checkThread.interrupt();
            this.checkThread = null;
        }
        if (this.queueThread != null) {
            this.queueThread.exit();
            this.queueThread = null;
        }
        activateObjects.reset();
        lock.lock();
        this.airplayKey = "";
        lock.unlock();
        setLicenseKeys("", "", "");
        setActivatedScreenSplit(0);
        setSplitCount(0);
        setActivateStatus(ACTIVATED_UNKNOWN);
        setActivateCode(null);
        lock.lock();
        this.trialCounted = false;
        lock.unlock();
    }

    /**
     * A trial only counts while uses remain; for example an allowance of 3 with 4 uses gives 0
     * remaining and so not activated.
     */
    public boolean isActivatedNow() {
        return isCommercialMode() ||
            (isTrialMode() && getTrialRemainTimes2() > 0) ||
            isFreeMode();
    }

    /**
     * Re-derives the split count and paperless count from the stored license without touching the
     * status field, so it can run on any thread that calls getActivatedScreenSplitNum2 or
     * refreshPaperlessNum.
     */
    private void refreshActivatedScreenSplit() {
        boolean isCommonCheckRst;
        int origStatus = -1;
        int screenSplit = 0;
        String[] storedKeys = getLicenseKeys2(0);
        String[] info_split = parseActivateInfo2(storedKeys[0], storedKeys[2], 0);

        // An unparseable record only logs the fallback figure and leaves the cached split and
        // paperless values as they were.
        if (info_split == null) {
            LogUtil.vh(true, "regist_task", LogMessages.joinStringInt("getActivatedScreenSplitNum()_1 activatedScreenSplit=",
                Math.min(BuiltConfig.i("papaUnactivatedPlayMax"), Math.min(BuiltConfig.i("trialSplitMax"), 16))));
            return;
        }

        String licenseMac = null;
        if (info_split.length > 1) {
            licenseMac = info_split[1];
        }
        int lActiveType = 0;
        if (info_split.length > 5) {
            lActiveType = Integer.parseInt(info_split[5]);
        }

        int castScreenSplit = 0;
        if (info_split.length > 8) {
            castScreenSplit = Integer.parseInt(info_split[8].substring(0, 1));
            if (castScreenSplit == 3) {
                castScreenSplit = 16;
            } else if (castScreenSplit == 5) {
                castScreenSplit = 32;
            }
        }

        int paperless = 0;
        if (info_split.length > 19) {
            String s = info_split[19];
            if (!TextUtils.isEmpty(s)) {
                paperless = Integer.parseInt(s);
                LogUtil.i("regist_task", "requestActivate paperless = " + paperless);
            }
        }

        isCommonCheckRst = MediaSessionCompat.S(CommUtil.getLocalMac(), licenseMac);
        // Same OEM check as in checkSign2: characters 1 to 4 of an 18-character code must equal
        // oem_name unless batch activation is on without the OEM check.
        if (isCommonCheckRst && lActiveType > 0 && info_split[0].length() == 18) {
            if (BuiltConfig.i("isBatchActivation") == 1
                && BuiltConfig.i("isNeedCheckOemCode") == 0) {
                LogUtil.i("regist_task", "requestActivate() isBatchActivation==1 && isNeedCheckOemCode==0");
            } else if (!info_split[0].substring(1, 5).equalsIgnoreCase(BuiltConfig.s("oem_name"))) {
                isCommonCheckRst = false;
            }
        }

        // Status here is a local value for choosing the split; it is never written back to
        // requestMode.
        if (isCommonCheckRst && lActiveType > 0) {
            origStatus = ACTIVATED_COMMERCIAL;
        } else if (isCommonCheckRst && isCommonCheckRst && this.freeActivation == 0) {
            origStatus = ACTIVATED_TRIAL;
        } else if (this.freeActivation == 0) {
            origStatus = ACTIVATED_NO;
        } else {
            origStatus = ACTIVATED_FREE;
        }
        // Unactivated devices get the smallest of papaUnactivatedPlayMax, trialSplitMax and 16;
        // for example 4, 9 and 16 give 4.
        if (origStatus == ACTIVATED_NO) {
            screenSplit = Math.min(BuiltConfig.i("papaUnactivatedPlayMax"),
                Math.min(BuiltConfig.i("trialSplitMax"), 16));
        } else if (origStatus == ACTIVATED_TRIAL) {
            screenSplit = Math.min(BuiltConfig.i("trialSplitMax"), 16);
        } else if (origStatus == ACTIVATED_COMMERCIAL) {
            screenSplit = castScreenSplit;
        } else if (origStatus == ACTIVATED_FREE) {
            screenSplit = 1;
        }

        // The paperless count is set to 0 when field 19 is missing or empty, and that value is
        // also persisted.
        setPaperlessNum(paperless);
        setActivatedScreenSplit(screenSplit);

        LogUtil.vh(true, "regist_task", LogMessages.concatStringIntStringInt("getActivatedScreenSplitNum()_2 activatedScreenSplit=",
            screenSplit, ", activateStatusTemp=", origStatus));
    }

    /**
     * Sends one activation request to the license server and applies the answer. It returns 0 for
     * commercial, 99 for trial and 98 for free activation, and otherwise an error code in the 100s
     * or an airplay init code from initAirPlay2. It blocks the calling thread for up to the
     * 15-second timeouts.
     */
    private int requestActivate2(String activateCode, int requestMode) {
        String localMac = null;
        String wlanMac = null;
        String ethMac = null;
        String clientType = "";
        String oemType = "";
        String sdk_version_name = "";
        String serverUrl = "";
        int macType = 0;
        int macAddrFrom = 0;
        int macAddrGetType = 0;
        int paperless = 0;
        long request_id = 0L;
        int rstCode = 0;
        int callCode = 0;

        String oemCode = BuiltConfig.s("oemActivationCode");
        // Re-submitting the built-in OEM activation code is refused with 103 before any network
        // access.
        if (TextUtils.isEmpty(oemCode) || !oemCode.equalsIgnoreCase(activateCode)) {

            String plCode = BuiltConfig.s("oemPlActivaCheckCode");
            if (!TextUtils.isEmpty(plCode)) {
                // With a PL check code configured, a failed check returns 113; the OEM code is
                // kept only for a successful automatic request.
                rstCode = WzAuthProxy.checkPlAuthValid2(plCode);
                if (rstCode != 0 || requestMode != REQUSTMODE_PLAUTO) {
                    oemCode = "";
                }
                LogUtil.d("regist_task", "requestActivate() checkPlAuthValid2=" + rstCode);
                if (rstCode != 0) {
                    LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                        + " failed_reason_has_been_forbidden, checkPlAuthValid2=" + rstCode
                        + ", rstCode=113");
                    return 113;
                }
            } else if (!TextUtils.isEmpty(oemCode) && requestMode != REQUSTMODE_PLAUTO) {
                oemCode = "";
            }

            // Commercial requests send the user's code; everything else sends the OEM code or,
            // when none is left, a fixed default.
            if(requestMode == REQUSTMODE_COMMERCIAL) {
                oemCode = activateCode;
            } else if(TextUtils.isEmpty(oemCode)) {
                oemCode = "A0toofifitemp001";
            }

            // The license URL comes from ShareConfig, so requests follow whatever server that
            // setting names.
            serverUrl = ShareConfig.get_licenseUrl() + "/MPAPI/System/MultipleLicenseAuthoriztion";
            if(oemCode != null && oemCode.length() > 0) {
                clientType = (oemCode.substring(0, 1)).toUpperCase();
            }
            // Only codes starting with A, F, K or N are sent; an empty or null code leaves
            // clientType empty and also returns 105.
            if ("A".equalsIgnoreCase(clientType) || "F".equalsIgnoreCase(clientType)
                || "K".equalsIgnoreCase(clientType) || "N".equalsIgnoreCase(clientType)) {
            } else {
                LogUtil.e("regist_task",
                    LogMessages.newBuilderConcat("requestActivate() failed, cause by:"
                        + " failed_reason_activatecode_nomatch"
                        + ", activate code is not start with A/F/K/N, client_type=", clientType)
                        .append(", rstCode=105").toString());
                return 105;
            }

            // macAddrGetType 1 uses the configured MAC for the slot chosen by macAddrType, 2 and
            // other values read the named interfaces. macAddrFrom 1 or 4 then overrides the chosen
            // slot.
            macType = BuiltConfig.i("macAddrType");
            macAddrGetType = BuiltConfig.i("macAddrGetType");
            macAddrFrom = BuiltConfig.i("macAddrFrom");
            if (macAddrGetType == 1) {
                wlanMac = BuiltConfig.s("macAddress");
                if (macType != 0) {
                    ethMac = wlanMac;
                    wlanMac = "";
                } else {
                    ethMac = "";
                }
            } else {
                if (macAddrGetType == 2) {
                    wlanMac = NetworkUtil.getMacAddress(0, BuiltConfig.s("wlanAddrName"));
                    ethMac = NetworkUtil.getMacAddress(1, BuiltConfig.s("ethAddrName"));
                } else {
                    wlanMac = NetworkUtil.getMacAddressV2(0, BuiltConfig.s("wlanAddrName"));
                    ethMac = NetworkUtil.getMacAddressV2(1, BuiltConfig.s("ethAddrName"));
                }
            }

            if (macAddrFrom == 1) {
                if (macType == 0) {
                    wlanMac = CommUtil.getLocalMac();
                } else {
                    ethMac = CommUtil.getLocalMac();
                }
            } else if (macAddrFrom == 4) {
                if (macType == 0) {
                    wlanMac = CommUtil.getFullMac4Addr();
                } else {
                    ethMac = CommUtil.getFullMac4Addr();
                }
            }
            LogUtil.i("regist_task", LogMessages.concatStringIntThreeStrings("requestActivate() test1 macAddrFrom=", macAddrFrom, "; wlanMac=", wlanMac, "; ethMac=")
                .append(ethMac).append("; macAddrType=").append(macType).toString());
            // macAddrType 0 takes the wlan MAC as the local MAC, any other value the ethernet MAC;
            // the server result is later checked against it.
            localMac = macType == 0 ? wlanMac : ethMac;
            LogUtil.i("regist_task", "requestActivate() test1 localMac=" + localMac);

            // With macAddrFrom 4 only emptiness is checked; other sources must pass
            // isValidMacAddress and, when custom_check_mac_valid is 1, must not start with
            // 02:00:00.
            if(macAddrFrom == 4 && TextUtils.isEmpty(localMac)) {
                LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                    + " failed_reason_invalid_macaddr"
                    + ", macAddrFrom == 4 but localMac is empty!!");
                return 100;
            }
            LogUtil.i("regist_task", "requestActivate() test1 localMac=" + localMac
                + "; wlanMac=" + wlanMac
                + "; ethMac=" + ethMac
                + "; macAddrType=" + macType);
            if (macAddrFrom != 4) {
                if (!NetworkUtil.isValidMacAddress(localMac)) {
                    LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                        + " failed_reason_invalid_macaddr, rstCode=100, localMac=" + localMac);
                    return 100;
                }
                if (BuiltConfig.i("custom_check_mac_valid") == 1) {
                    if (TextUtils.isEmpty(localMac) || localMac.startsWith("02:00:00")) {
                        LogUtil.e("regist_task",
                            "requestActivate() failed, customCheckMacValid==1, cause by:"
                                + " failed_reason_invalid_macaddr, rstCode=100, localMac=" + localMac);
                        return 100;
                    }
                }
            }

            oemType = new StringBuilder().append(BuiltConfig.s("oem_name")).append("_")
                .append(BuiltConfig.i("oem_type")).toString();
            sdk_version_name = LogMessages.newBuilderFrom("SDK_").append(BuiltConfig.s("sdk_version")).toString();

            // Milliseconds since the epoch serve as the request id sent to the server.
            request_id = System.currentTimeMillis();

            String cpuInstructionSet = CommUtil.getCPUHardware();
            String cpuSerial = CommUtil.getCPUSerial();
            String cpuSus = cpuInstructionSet + ":" + cpuSerial;

            String mainBroadSerial = Build.BOARD + ":" + PersistUtil
                .getPropertyVal("ro.serialno", "unknown");

            LogUtil.i("regist_task", new StringBuilder().append("requestActivate() step_1: activateCode=").append(activateCode)
                .append(", requestMode=").append(requestMode)
                .append(", macAddrType=").append(macType)
                .append(", request_id=").append(request_id)
                .append(", wlanMac=").append(wlanMac)
                .append(", ethMac=").append(ethMac)
                .append(", localMac=").append(localMac)
                .append(", client_type=").append(clientType)
                .append(", oem_type=").append(oemType)
                .append(", sdk_version_name=").append(sdk_version_name)
                .append(", airplay_activate=").append("5")
                .append(", airplay_version=").append("4.0.0")
                .append(", cpu_serial=").append(cpuSus)
                .append(", board_serial=").append(mainBroadSerial).toString());

            // Every value is Base64-encoded before being form-encoded; memory serial, user type
            // and user version are always sent as "0".
            FormBody formBody = new FormBody.Builder()
                .add("license_serial", Base64Util.getValAfterEncode(oemCode))
                .add("mac_addr", Base64Util.getValAfterEncode(wlanMac))
                .add("lan_mac_addr", Base64Util.getValAfterEncode(ethMac))
                .add("cpu_serial", Base64Util.getValAfterEncode(cpuSus))
                .add("main_board_serial", Base64Util.getValAfterEncode(mainBroadSerial))
                .add("memory_serial", Base64Util.getValAfterEncode("0"))
                .add("client_type", Base64Util.getValAfterEncode(clientType))
                .add("oem_type", Base64Util.getValAfterEncode(oemType))
                .add("client_version", Base64Util.getValAfterEncode(sdk_version_name))
                .add("airplay_activate", Base64Util.getValAfterEncode("5"))
                .add("airplay_version", Base64Util.getValAfterEncode("4.0.0"))
                .add("mac_addr_type", Base64Util.getValAfterEncode(macType + ""))
                .add("user_type", Base64Util.getValAfterEncode("0"))
                .add("user_version", Base64Util.getValAfterEncode("0"))
                .add("request_id", Base64Util.getValAfterEncode(request_id + ""))
                .build();

            Request clientRequest = new Request.Builder()
                .url(serverUrl)
                .post(formBody)
                .build();

            // A new client is built per request with 15-second connect, read and write timeouts;
            // the listener only logs the server address once connected.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .eventListener(new EventListener() {
                    @Override
                    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                        super.connectEnd(call, inetSocketAddress, proxy, protocol);
                        String severIp = inetSocketAddress.getAddress().getHostAddress();
                        LogUtil.i("regist_task", new StringBuilder().append("requestActivate.connectEnd() serverIp=").append(severIp).toString());
                    }
                });

            OkHttpClient client = clientBuilder.build();
            Call call;
            try {
                LogUtil.i("regist_task", "requestActivate() step_2: activateCode=" + activateCode
                    + ", requestMode=" + requestMode + ", url=" + serverUrl);
                call = client.newCall(clientRequest);
                // Synchronous execution on the calling thread, normally queueThread, so later
                // queued requests wait until this one finishes.
                Response response = ((RealCall) call).execute();
                // Any non-2xx HTTP status maps to 120, which queueTaker treats as retryable during
                // INITCHECK.
                if (!response.isSuccessful()) {
                    LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                        + " failed_reason_connection_aborted"
                        + ", (response == null || !response.isSuccessful()), rstCode=120"
                        + ", response=" + response);
                    return 120;
                }

                String responseStr = response.body().string();
                if (responseStr != null && responseStr.length() != 0) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int responseCode = jsonObject.getInt("RespResult");
                    // RespResult 0 and 3 both carry license data; other codes map to fixed errors
                    // further down.
                    if (responseCode == 0 || responseCode == 3) {
                        LogUtil.i("regist_task", "requestActivate() step_3: get License_srcdata&License_endata");
                        String licenseSrc = jsonObject.getString("License_srcdata");
                        String licenseEnd = jsonObject.getString("License_endata");
                        LogUtil.hi(false, "regist_task", "requestActivate() step_4: call parseActivateInfo(), license_srcdata=" + licenseSrc);
                        String[] info_split = parseActivateInfo2(licenseSrc, licenseEnd, 0);

                        if (info_split == null) {
                            LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                + " failed_reason_parse_data_error"
                                + ", (info_split == null), rstCode=104");
                            return 104;
                        }
                        // Fields 5, 6 and 8 are read without length checks; a short or non-numeric
                        // record throws into the catch-all below and returns 101.
                        int lActiveType = Integer.parseInt(info_split[5]);
                        int trialnum = Integer.parseInt(info_split[6]);
                        int castScreenSplit = Integer.parseInt(info_split[8].substring(0, 1));
                        if (castScreenSplit == 3) {
                            castScreenSplit = 16;
                        } else if (castScreenSplit == 5) {
                            castScreenSplit = 32;
                        }
                        if (info_split[8].length() > 2) {
                            ShareConfig.set_ARSType(Integer.parseInt(info_split[8].substring(2, 3)));
                        }
                        // A license granting zero splits is rejected with 114 before any state is
                        // changed.
                        if (castScreenSplit == 0) {
                            LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                + " failed_reason_no_screen_split"
                                + ", (castScreenSplit == 0), rstCode=114");
                            return 114;
                        }
                        LogUtil.i("regist_task", "requestActivate() step_5: check activate info");
                        // Non-commercial license: trial requests become trial, free-activation
                        // builds become free, and everything else returns 107.
                        if (lActiveType <= 0) {
                            if (requestMode == REQUSTMODE_TRIAL) {
                                String licenseKey;

                                saveTrialTimes(trialnum);
                                setActivateStatus(ACTIVATED_TRIAL);
                                int screenSplit = Math.min(BuiltConfig.i("trialSplitMax"), 16);
                                setActivatedScreenSplit(screenSplit == 0 ? castScreenSplit : screenSplit);
                                setSplitCount(0);
                                setActivateCode(null);
                                setServerMac(info_split[1]);
                                setAirplayKey("");
                                setLicenseKeys("", "", "");
                                // The trial record leaves the middle part empty; a later INIT pass
                                // with commercial or free status fills it in.
                                licenseKey = licenseSrc + "FEITUAIRPLAYFEITUAIRPLAY" + licenseEnd;
                                PersistUtil.put(COMMERCIAL_ACTIVATE_INFO, licenseKey.trim());
                                moduleApi.mainServiceApi.onActivatedData(licenseKey);
                                LogUtil.i("regist_task", "requestActivate() ok, to setActivateStatus=ACTIVATED_TRIAL"
                                    + ", rstCode=99"
                                    + ", nTimes=" + trialnum
                                    + ", castScreenSplit=" + castScreenSplit);
                                return 99;
                            } else if (this.freeActivation == 0) {
                                LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                    + " failed_reason_checked_noactivation"
                                    + ", lActiveType=" + lActiveType + ", rstCode=107");
                                return 107;
                            } else {
                                // Free activation assumes provider 4, so airplay version 1, when
                                // field 10 is missing, and returns 98 even if airplay init failed.
                                int airplayProvider = 4;
                                setActivateStatus(ACTIVATED_FREE);
                                setActivatedScreenSplit(1);
                                setSplitCount(1);
                                setActivateCode(null);
                                setServerMac(info_split[1]);
                                setLicenseKeys("", "", "");
                                if (info_split.length > 10) {
                                    airplayProvider = Integer.parseInt(info_split[10]);
                                }
                                ShareConfig.set_airplayVersion(airplayProvider == 3 ? 0 : 1);
                                applyServerExtra(info_split[7]);
                                airplayConfigured = true;
                                if (getSupportAirPlay2() == 1) {
                                    callCode = initAirPlay2(licenseSrc + "&#" + licenseEnd);
                                }
                                String licenseKey = licenseSrc + "FEITUAIRPLAY" + getAirplayLicenseKey() + "FEITUAIRPLAY" + licenseEnd;
                                PersistUtil.put(COMMERCIAL_ACTIVATE_INFO, licenseKey.trim());
                                moduleApi.mainServiceApi.onActivatedData(licenseKey);
                                LogUtil.i("regist_task", "requestActivate() ok, to setActivateStatus=ACTIVATED_FREE"
                                    + ", rstCode=98, callCode=" + callCode);
                                return 98;
                            }
                        }

                        // A commercial code must come back unchanged from the server, otherwise
                        // 111.
                        if (requestMode == REQUSTMODE_COMMERCIAL) {
                            if (!activateCode.equalsIgnoreCase(info_split[0])) {
                                LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                    + " failed_reason_have_activated_before, info_split[0]=" + info_split[0]
                                    + ", mActivateCode=" + activateCode
                                    + ", rstCode=111");
                                return 111;
                            }
                        }

                        // The OEM name check only applies to 18-character codes; other lengths
                        // pass straight to the MAC check.
                        if (info_split[0].length() != 18) {
                            // no oem check for codes of other lengths
                        } else if (BuiltConfig.i("isBatchActivation") == 1
                            && BuiltConfig.i("isNeedCheckOemCode") == 0) {
                            LogUtil.i("regist_task", "requestActivate() isBatchActivation==1 && isNeedCheckOemCode==0");
                        } else {
                            String serverOemName = info_split[0].substring(1, 5);
                            String clientOemName = BuiltConfig.s("oem_name");
                            if (!serverOemName.equalsIgnoreCase(clientOemName)) {
                                LogUtil.e("regist_task",
                                    "requestActivate() failed, cause by:"
                                        + " failed_reason_activatecode_nomatch"
                                        + ", oem_name=" + serverOemName
                                        + ", local_oem_name=" + clientOemName
                                        + ", rstCode=105");
                                return 105;
                            }
                        }
                        String serverMac = info_split[1];
                        // A failing MediaSessionCompat.S(localMac, serverMac) rejects the license
                        // with 106 before any state is written.
                        if (!MediaSessionCompat.S(localMac, serverMac)) {
                            LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                + " failed_reason_activatecode_nomatch"
                                + ", localMac=" + localMac
                                + ", serverMac=" + serverMac
                                + ", rstCode=106");
                            return 106;
                        }

                        // Missing provider defaults to 4; anything other than 3 or 4 is rejected
                        // with 108.
                        int airplayProvider = 4;
                        if (info_split.length > 10) {
                            airplayProvider = Integer.parseInt(info_split[10]);
                        }
                        if (!(airplayProvider == 3
                            || airplayProvider == 4)) {
                            LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                                + " failed_reason_airplaykey_nomatch"
                                + ", airplayProvider=" + airplayProvider
                                + ", rstCode=108");
                            return 108;
                        }

                        LogUtil.i("regist_task", LogMessages.newBuilderFrom("requestActivate() to set_airplayVersion(), airplayProvider=").append(airplayProvider == 3 ? 0 : 1).toString());
                        ShareConfig.set_airplayVersion(airplayProvider == 3 ? 0 : 1);

                        if (info_split.length > 19) {
                            String s = info_split[19];
                            if (!TextUtils.isEmpty(s)) {
                                paperless = Integer.parseInt(s);
                                LogUtil.i("regist_task", "requestActivate paperless = " + paperless);
                            }
                        }

                        applyServerExtra(info_split[7]);
                        // Field 9 becomes the airplay key, but when airplay is enabled, a
                        // successful initAirPlay2 replaces it with the source and encrypted data
                        // joined by "&#".
                        setAirplayKey(info_split[9]);

                        LogUtil.i("regist_task", "requestActivate() step_6: call initAirPlay()");
                        airplayConfigured = true;
                        if (getSupportAirPlay2() == 1) {
                            callCode = initAirPlay2(licenseSrc + "&#" + licenseEnd);
                        }
                        // An airplay init failure aborts here with the offset code, before status
                        // or record are written.
                        if (callCode != 0) {
                            LogUtil.he(false, "regist_task", "requestActivate() failed, cause by:"
                                + " call initAirPlay() failure, callCode=" + callCode
                                + ", rstCode=" + callCode);
                            return callCode;
                        }
                        LogUtil.i("regist_task", "requestActivate() step_7: save photool&airplay activate info.");

                        // Commit order: in-memory state first, then the persisted record and
                        // onActivatedData, so listeners see the new status.
                        setActivateStatus(ACTIVATED_COMMERCIAL);
                        setActivatedScreenSplit(castScreenSplit);
                        setSplitCount(castScreenSplit);
                        setActivateCode(info_split[0]);
                        setServerMac(info_split[1]);
                        setPaperlessNum(paperless);
                        // localMac is reused to hold the full record string; the MAC is no longer
                        // needed at this point.
                        localMac = licenseSrc + "FEITUAIRPLAY" + getAirplayLicenseKey() + "FEITUAIRPLAY" + licenseEnd;
                        PersistUtil.put(COMMERCIAL_ACTIVATE_INFO, localMac.trim());
                        moduleApi.mainServiceApi.onActivatedData(localMac);
                        if (info_split.length > 14) {
                            setLicenseKeys(info_split[8], info_split[13], info_split[14]);
                        }
                        LogUtil.hd(false, "regist_task", LogMessages.newBuilderFrom("requestActivate() ok, to setActivateStatus=ACTIVATED_COMMERCIAL")
                            .append(", commercial activate info: length=").append(localMac.length())
                            .append("\nlicense_srcdata=").append(licenseSrc)
                            .append("\nairplayLicenseKey=").append(getAirplayLicenseKey())
                            .append("\nlicense_endata=").append(licenseEnd)
                            .append("\ncastScreenSplit=").append(castScreenSplit)
                            .append("\nairplayScreenSplit=").append(castScreenSplit)
                            .append("\n").toString());
                        return 0;
                    } else if (responseCode == 1) {
                        // Server error codes map one-to-one: 1→102, 2→103, 5→100, 11→112, 12→113,
                        // 13→115, 14→116, 15→117, 16→118, 20→121, anything else 101.
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_invalid_activatecode"
                            + ", (responseCode == 1), rstCode=102");
                        return 102;
                    } else if (responseCode == 2) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_activate_times_limit"
                            + ", (responseCode == 2), rstCode=103");
                        return 103;
                    } else if (responseCode == 5) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_invalid_macaddr"
                            + ", (responseCode == 5), rstCode=100");
                        return 100;
                    } else if (responseCode == 11) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_no_airplay_license"
                            + ", (responseCode == 11), rstCode=112");
                        return 112;
                    } else if (responseCode == 12) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_has_been_forbidden"
                            + ", (responseCode == 12), rstCode=113");
                        return 113;
                    } else if (responseCode == 13) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_screensplit_demotedlimit"
                            + ", (responseCode == 13), rstCode=115");
                        return 115;
                    } else if (responseCode == 14) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_whiteboard_demotedlimit"
                            + ", (responseCode == 14), rstCode=116");
                        return 116;
                    } else if (responseCode == 15) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_linedisplay_demotedlimit"
                            + ", (responseCode == 15), rstCode=117");
                        return 117;
                    } else if (responseCode == 16) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_googlecast_demotedlimit"
                            + ", (responseCode == 16), rstCode=118");
                        return 118;
                    } else if (responseCode == 20) {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_paperless_demotedlimit"
                            + ", (responseCode == 20), rstCode=121");
                        return 121;
                    } else {
                        LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                            + " failed_reason_request_error"
                            + ", responseCode=" + responseCode + ", rstCode=101");
                        return 101;
                    }
                } else {
                    LogUtil.e("regist_task", "requestActivate() failed, cause by:"
                        + " failed_reason_request_error"
                        + ", (responseStr == null || responseStr.length() == 0), rstCode=101");
                    return 101;
                }
            } catch (SocketTimeoutException e) {
                LogUtil.e("regist_task", new StringBuilder().append("requestActivate() failed, cause by:")
                    .append(" failed_reason_no_network, e=").append(e.toString())
                    .append(", rstCode=110").toString());
                e.printStackTrace();
                return 110;
            } catch (IOException e) {
                LogUtil.e("regist_task", new StringBuilder().append("requestActivate() failed, cause by:")
                    .append(" failed_reason_server_busy, e=").append(e.toString())
                    .append(", rstCode=109").toString());
                e.printStackTrace();
                return 109;
            } catch (Exception e) {
                LogUtil.e("regist_task", new StringBuilder().append("requestActivate() failed, cause by:")
                    .append(" failed_reason_request_error, e=").append(e.toString())
                    .append(", rstCode=101").toString());
                e.printStackTrace();
                return 101;
            }
        } else {
            rstCode = 103;
            LogUtil.e("regist_task", new StringBuilder().append("requestActivate() failed, cause by:")
                .append(" failed_reason_activate_times_limit")
                .append(", oem_activateCode=").append(oemCode)
                .append(", rstCode=").append(rstCode).toString());
            return rstCode;
        }
    }

    /**
     * Updates memory under the lock and then the persisted property, so a reader of the property
     * can briefly see the old value.
     */
    private void setActivateStatus(int requestMode) {
        lock.lock();
        this.requestMode = requestMode;
        lock.unlock();
        PersistUtil.putPersistVal(ACTIVATE_STATUS, requestMode);
    }

    private void setServerMac(String serverMac) {
        lock.lock();
        this.serverMac = serverMac;
        lock.unlock();
    }

    /**
     * Also publishes the count to ShareConfig, where other modules read the licensed split.
     */
    private void setActivatedScreenSplit(int screenSplit) {
        lock.lock();
        this.activatedScreenSplit = screenSplit;
        lock.unlock();
        ShareConfig.set_screenSplitNumByActivated(screenSplit);
    }

    private String getAirplayLicenseKey() {
        String str = "";
        lock.lock();
        str = this.airplayKey;
        lock.unlock();
        return str;
    }

    private void applyServerExtra(String s) {
        lock.lock();
        lock.unlock();
    }

    private void setAirplayKey(String key) {
        lock.lock();
        this.airplayKey = key;
        lock.unlock();
    }

    private void setSplitCount(int splitCount) {
        lock.lock();
        this.splitCount = splitCount;
        lock.unlock();
    }

    private void setActivateCode(String activateInfo) {
        lock.lock();
        this.activateInfo = activateInfo;
        lock.unlock();
    }

    /**
     * Only the character at index 6 of the first key is kept, or "0" when it is shorter; for
     * example "3_10002" keeps "2".
     */
    private void setLicenseKeys(String licenseKey1, String licenseKey2, String licenseKey3) {
        lock.lock();
        this.licenseKeys[0] = licenseKey1.length() > 6 ? licenseKey1.substring(6, 7) : "0";
        this.licenseKeys[1] = licenseKey2;
        this.licenseKeys[2] = licenseKey3;
        lock.unlock();
    }

    /**
     * Persists under the lock so memory and property change together.
     */
    private void setPaperlessNum(int num) {
        lock.lock();
        paperlessNum = num;
        PersistUtil.putPersistVal(PAPERLESS_NUM, num);
        lock.unlock();
    }

    private void saveTrialTimes(int times) {
        writeToPersistFile(TRIAL_SOFT_USE_TOTAL_TIMES, times);
    }

    /**
     * Returns source data, airplay key and encrypted data from the stored record, each defaulting
     * to "". An empty record is seeded from BuiltConfig activatedData and written back; callFrom 1
     * only changes the log level.
     */
    private String[] getLicenseKeys2(int callFrom) {
        String[] keys = new String[]{"", "", ""};
        String activationInfoData = PersistUtil.get(COMMERCIAL_ACTIVATE_INFO, "");
        String defData;
        if (TextUtils.isEmpty(activationInfoData)) {
            LogUtil.hd(callFrom == 1, "regist_task",
                "getLicenseKeys() get sdk COMMERCIAL_ACTIVATE_INFO isEmpty, to get user activatedData.");
            defData = BuiltConfig.s("activatedData");
            if (defData == null) {
                defData = "";
            }
            PersistUtil.put(COMMERCIAL_ACTIVATE_INFO, defData.trim());
            activationInfoData = defData;
        }
        LogUtil.hd(callFrom == 1, "regist_task", "getLicenseKeys() activationInfoData=" + activationInfoData);
        // String.split drops trailing empty parts, so a record ending in the separator yields
        // fewer than three parts and the missing ones stay "".
        String[] infos = activationInfoData.split("FEITUAIRPLAY");
        if (infos != null) {
            if (infos.length > 0) {
                keys[0] = infos[0];
            }
            if (infos.length > 1) {
                keys[1] = infos[1];
            }
            if (infos.length > 2) {
                keys[2] = infos[2];
            }
        }
        return keys;
    }

    /**
     * With storage permission the file goes under the SD path, otherwise under the parent of the
     * app's files directory; in both cases persistPathPrefix and the key are appended and the file
     * is overwritten.
     */
    private void writeToPersistFile(String key, Object value) {
        if (FileUtil.checkReadWriteStoragePermission()) {
            FileUtil.fileCreateWrite(new StringBuilder().append(FileUtil.getSDPATH()).append(persistPathPrefix)
                .append(key).toString(), new StringBuilder().append(value).append("").toString(), false);
        } else {
            FileUtil.fileCreateWrite(
                new StringBuilder().append(CtxUtil.getContext().getFilesDir().getParent()).append(persistPathPrefix)
                    .append(key).toString(),
                new StringBuilder().append(value).append("").toString(), false);
        }
    }

    private boolean isCommercialMode() {
        lock.lock();
        boolean isCommercialMode = this.requestMode == ACTIVATED_COMMERCIAL;
        lock.unlock();
        return isCommercialMode;
    }

    private boolean isFreeMode() {
        lock.lock();
        boolean isFreeMode = this.requestMode == ACTIVATED_FREE;
        lock.unlock();
        return isFreeMode;
    }

    /**
     * The lock is held across the config lookup and the log call so the override cannot change
     * mid-read.
     */
    private int getSupportAirPlay2() {
        lock.lock();
        int ival;
        if (this.airPlaySupport != -1) {
            ival = this.airPlaySupport;
        } else {
            ival = BuiltConfig.i("supportAirPlay");
        }
        LogUtil.d("regist_task", LogMessages.joinStringInt("getSupportAirPlay() ival=", ival));
        lock.unlock();
        return ival;
    }

    /**
     * Uses the same path rules as writeToPersistFile; PersistUtil.parseValue converts the file
     * text using the type of defVal as its target.
     */
    private <T> T readFromPersistFile(String key, T defVal) {
        String filePath;
        if (FileUtil.checkReadWriteStoragePermission()) {
            filePath = new StringBuilder().append(FileUtil.getSDPATH()).append(persistPathPrefix).append(key).toString();
        } else {
            filePath = new StringBuilder().append(CtxUtil.getContext().getFilesDir().getParent()).append(persistPathPrefix).append(key).toString();
        }
        return PersistUtil.parseValue(FileUtil.readSmallFileToString(filePath), defVal);
    }

    /**
     * Queues a request for queueThread and returns at once; if the pool has no free object the
     * request is dropped with a warning, and an offer failure is only logged.
     */
    public void sendActivateInfoCmd2(String activateCode, int requestMode) {
        ShareConfig.get_deviceName();
        UploadState uploadState = activateObjects.allocateObj();
        if (uploadState == null) {
            LogUtil.w("regist_task", LogMessages.newBuilderFrom("sendActivateInfoCmd() failure, because:")
                .append(" (info == null), size=")
                .append(activateObjects.getObjQueue().size()).toString());
            return;
        }

        // attempts marks INIT requests with 1; queueTaker uses it to allow starting the check
        // thread.
        uploadState.attempts = requestMode == REQUSTMODE_INIT ? 1 : 0;
        uploadState.state = requestMode;
        uploadState.closeDay = activateCode;
        // Uptime milliseconds only tag the request in logs so enqueue and processing lines can be
        // matched.
        uploadState.lastTime = SystemClock.uptimeMillis();

        int callCode = activateObjects.offerObj(uploadState);
        if (callCode != 0) {
            LogUtil.w("regist_task", new StringBuilder().append("sendActivateInfoCmd() ").append("call activateObjMgr.offerObj(info) failure callCode=")
                .append(callCode).append(", activateCode=").append(activateCode)
                .append(", requestMode=").append(requestMode).append(", requestTimestamp=")
                .append(uploadState.lastTime).toString());
        } else {
            LogUtil.i("regist_task", new StringBuilder()
                .append("sendActivateInfoCmd() call activateObjMgr.offerObj(info) ok callCode=")
                .append(callCode).append(", activateCode=").append(activateCode)
                .append(", requestMode=").append(requestMode).append(", requestTimestamp=")
                .append(uploadState.lastTime).toString());
        }
    }

    /**
     * The refresh only runs when getPaperlessNum returns a negative value, which needs a negative
     * persisted value since a non-positive memory value falls back to the property.
     */
    public int refreshPaperlessNum() {
        if (getPaperlessNum() < 0) {
            refreshActivatedScreenSplit();
        }
        return getPaperlessNum();
    }

    /**
     * Returns null only while status is ACTIVATED_NO; other statuses, including unknown, return
     * the stored code, which may itself be null.
     */
    public String getActivateInfo() {
        String str = null;
        lock.lock();
        if (this.requestMode != 0) {
            str = this.activateInfo;
        }
        lock.unlock();
        return str;
    }

    public String[] getLicenseKeysCopy() {
        lock.lock();
        String[] licenseKeyClone = (String[]) this.licenseKeys.clone();
        lock.unlock();
        return licenseKeyClone;
    }

    public int getRequestMode() {
        int i = -1;
        lock.lock();
        i = this.requestMode;
        lock.unlock();
        return i;
    }

    public String getServerMac() {
        lock.lock();
        String str = this.serverMac;
        lock.unlock();
        return str;
    }

    public void resetPaperlessNum() {
        setPaperlessNum(0);
    }

    /**
     * A memory value of zero or below is replaced by the persisted property, defaulting to 0.
     */
    public int getPaperlessNum() {
        lock.lock();
        int ivlaue = this.paperlessNum;
        if (ivlaue <= 0) {
            ivlaue = PersistUtil.getPersistVal(PAPERLESS_NUM, 0).intValue();
        }
        lock.unlock();
        return ivlaue;
    }

    /**
     * Must run before requests are processed, because it starts queueThread. It loads the stored
     * license, sets status through checkSign2, then either queues an INIT request or starts
     * polling. A second call does not start a second queue thread.
     */
    public synchronized int init() {
        if (BuiltConfig.i("request_wzauthkey") == 0) {
            WzAuthProxy.initWzAuthKeyTask(CtxUtil.getContext());
        }
        if (queueThread == null) {
            this.queueThread = new QueueThread<>(this.activateObjects, queueTaker);
            this.queueThread.start();
        }

        // freeActivation must be set before checkSign2 runs, because checkSign2 uses it to choose
        // between ACTIVATED_NO and ACTIVATED_FREE.
        freeActivation = BuiltConfig.i("fun_freeActivation");
        String[] keys = ActivationManager.this.getLicenseKeys2(1);
        setAirplayKey(keys[1]);
        String plCode = BuiltConfig.s("oemPlActivaCheckCode");
        if (!TextUtils.isEmpty(plCode)) {
            // The PL check result is only logged here; requestActivate2 repeats the check and acts
            // on it.
            int callCode = WzAuthProxy.checkPlAuthValid2(plCode);
            LogUtil.i("regist_task", "init() called checkPlAuthValid2=" + callCode);
        }
        // A failed check, including a missing record, starts polling so the server can be asked
        // once reachable; a passing check only re-applies the stored license.
        boolean checkSigRst = this.checkSign2(keys[0], keys[2]);
        if (!checkSigRst) {
            if (checkThread == null) {
                LogUtil.i("regist_task", "init() call ProcBgCheckActivatedThread.start()"
                    + ", because: checkSign() return false, msg=init check is unactivation.");
                checkThread = new ActivationCheckThread();
                checkThread.start();
            }
        } else {
            // 发送信息激活请求, 自动激活
            LogUtil.i("regist_task", "init() call sendActivateInfoCmd(REQUSTMODE_INIT)");
            sendActivateInfoCmd2("", REQUSTMODE_INIT);
        }
        return 0;
    }

    /**
     * Remaining uses are allowance minus uses plus one, never below zero; for example an allowance
     * of 3 with 1 use gives 3, and with 5 uses gives 0.
     */
    public int getTrialRemainTimes2() {
        int trialSoftUseTotalTimes = readFromPersistFile(TRIAL_SOFT_USE_TOTAL_TIMES, (int) 0);
        int trailSoftUseTimes = readFromPersistFile(TRIAL_SOFT_USETIMES, (int) 0);
        int remainTimes = trialSoftUseTotalTimes - trailSoftUseTimes + 1;
        if (remainTimes < 0) {
            remainTimes = 0;
        }
        LogUtil.i("regist_task", LogMessages.concatStringIntStringIntString("getTrialRemainTimes() times=", remainTimes,
            ", totalTimes=", trialSoftUseTotalTimes, ", usedTimes=").append(trailSoftUseTimes).toString());
        return remainTimes;
    }

    /**
     * Read without the lock; it is set to true on the queue thread and never reset.
     */
    public boolean isAirplayConfigured() {
        return airplayConfigured;
    }

}
