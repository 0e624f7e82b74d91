/*
 * Static support hub for a screen-casting receiver app. It keeps process-wide mutable state in
 * public static fields, reads and writes Android system properties through reflection on the
 * hidden SystemProperties class, and mirrors selected values into Settings.Global or
 * Settings.System and into app preferences. Setters such as setDisplayState, updateIpList and
 * setMiracastEnabled guard their shared fields with their own locks and announce changes as
 * HandlerBroadcaster messages or Intent broadcasts. Device name, HDMI output size and sidebar
 * support are resolved from preferences, system properties and shell output in fixed fallback
 * orders. A small timing recorder (resetRecordTime, recordTime, logRecordTime) measures the gaps
 * between named checkpoints.
 */
package com.android.torsavel.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.activation.FtSdkProxy;

import sdk.storage.PreferenceStore;

import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DevInfo;
import com.android.torsavel.bean.LauncherMode;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.ui.activity.MainActivity;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.NetworkUtils;
import com.android.torsavel.utils.RandomNumberUtil;
import com.android.toofifi.utils.ShellExecutor;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.utils.Base64Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorsavelSupport {
    public static int pinPort;
    public static int airplayMode;
    public static int resumeState;
    public static int hdmiControlType;
    public static int lockMode;
    public static int hdmiHeight;
    public static int hdmiFps = 30;
    public static int lockTimeout;
    public static boolean pinEnabled;
    public static int cameraState;
    public static int pinMode;
    public static int screenMode;
    public static int maxWidth;
    public static int hdmiFpsCount;
    /**
     * Created lazily by sendBackKey or sendHomeKey on first use and then reused for every later
     * key injection.
     */
    private static Instrumentation instrumentation;
    public static Bitmap qrBitmap;
    private static final String TAG = "do";
    /**
     * Shared list of IP strings. Within this class it is read and changed only under ipListLock,
     * through updateIpList and getIpListCopy, and both of them create it when it is still null.
     */
    public static List<String> ipList;
    public static boolean showFloatFlag;
    public static int boardFlag;
    public static boolean hdmiCtlEnabled;
    public static int hdmiWidth;
    public static int recordCount;
    public static int cursorState;
    public static String displayName;
    public static boolean hasPendingRecord;
    public static int airAudio;
    public static boolean boardEnabled;
    public static int screenSplitNum;
    public static boolean overlayGranted;
    /**
     * Last state given to setDisplayState. It is compared with each new value so that a repeated,
     * unchanged update sends no message.
     */
    public static int displayState;
    public static Lock ipListLock;
    public static int floatWindowState;
    public static int sinkState;
    public static boolean hdmiEnabled;
    public static boolean castFlag;
    public static int wifiMode;
    public static int stateCount;
    public static int pidCount;
    public static int playMode;
    public static int pinState;
    public static int mirrorMode;
    public static int registerState;
    public static int emitCount;
    public static int miracastState;
    public static int skipFileCount;
    public static int ptmMode;
    public static int sessionType;
    public static int playShown;
    public static int ptbMode;
    public static int netState;
    public static int writeFlag;
    public static int displayMode;
    public static int scaleMode;
    public static int displayCount;
    public static int displayLimit;
    public static int timeCount;
    public static int appCount;
    public static int sidebarMode;
    public static int screenMode2;
    public static int activeCount;
    public static int uiMode;
    public static int passCount;
    public static int lockMode2;
    public static int maxHdmiFps;
    public static int katCount;
    public static int sessionMode;
    public static int sidebarStatus;
    public static int maxBrightness;
    public static int hdmiCount;
    public static int lastIndex;
    public static int tryCount;
    public static int synState;
    public static int touchMode;
    public static int castType;
    public static int activateState;
    public static int frameIndex;
    public static int recordState;
    public static int frameCount;
    public static int sourceState;
    public static int floatMode;
    public static int mirrorMode2;
    public static String licenseCode;
    public static float appVersion;
    public static int textLength;
    public static String spShowFloatKey;
    public static String spUsePincodeKey;
    public static DevInfo defaultConfig;
    public static String pinServerIpKey;
    public static int resetCount;
    public static int fileCount;
    public static int yOffset;
    public static int viewMode;
    public static int zOffset;
    public static int tickCount;
    public static int sessionReady;
    public static int sessionState;
    /**
     * When true, writeToFile replaces whatever content it is given with "0" before writing.
     */
    public static boolean zeroContent;
    public static String pinServerIp;
    public static int retryCount;
    /**
     * Serializes setDisplayState so that comparing and then assigning displayState and displayName
     * happens as one step.
     */
    private static Lock displayLock;
    /**
     * Held for the whole of getDeviceName so that two callers cannot each generate and save a
     * different random name.
     */
    private static Lock devNameLock;
    /**
     * Guards recordStartTime, recordCurrentTime and recordTimes, which recordTime, resetRecordTime
     * and logRecordTime read and update together.
     */
    private static ReentrantLock recordLock;
    /**
     * Set by disableRecordTiming and cleared by resetRecordTime. Only logRecordTime checks it.
     */
    private static boolean recordDisabled;
    private static long recordStartTime;
    private static long recordCurrentTime;
    /**
     * Insertion-ordered map from checkpoint label to milliseconds since the previous checkpoint. A
     * repeated label keeps its first position, but its value is replaced.
     */
    private static Map<String, Long> recordTimes;
    public static int loadState;
    public static int audioSource;
    /**
     * Overwritten by detectHdmiResolution: 0 for 4K output and 1 for 1080p output.
     */
    public static int surfaceMode;
    public static int touchAnimState;
    public static int wakeState;
    public static int sourceMode;
    public static int sessionMode2;
    public static int pinState2;
    /**
     * 1 or 0 copy of the last value passed to setMiracastEnabled, which also writes it to
     * Settings.Global.
     */
    public static int miracastEnabled;
    public static int miracastAvailable;
    /**
     * When this is 1, setMiracastEnabled passes true as the SDK's restart argument along with the
     * switch.
     */
    public static int miracastFlag;
    public static int clickMode;
    public static int inputMode;
    public static int frameCount2;
    public static int bufferSize;
    public static String miracastModeKey;
    public static String emptyText;
    public static int hdmiStatus;
    public static boolean useCacheVal;
    public static boolean netWorkActionInternetDo;
    public static int sessionState2;
    public static int projectionState;
    /**
     * writeToFile writes only while this is 1. Any other value makes it return 1 without touching
     * the file.
     */
    public static int writeEnabled;
    /**
     * In BYOM mode, detectHdmiResolution ignores the detected display size and uses 1920x1080.
     */
    public static LauncherMode launcherMode;
    // State of the screens (main, settings and play screens).
    public static int castMode;
    public static boolean activityPaused;
    public static boolean sdkReady;
    public static boolean mirrorReady;
    public static boolean codeSettingsRequested;
    public static boolean miracastActive;
    public static boolean isRequestMultiActivity;
    public static boolean pendingPincodeDialog;
    public static boolean pinDialogPending;
    public static boolean pinDialogShowing;
    public static int controlBall;
    public static int defaultVolume;
    public static int mediaVolume;
    public static int languageMode;
    public static int noIpFlag;
    public static int notSmallBall;
    public static int smallBallFlag;
    public static int pcTouchMode;
    public static int platformFlag;
    public static int rlayout37Show;
    public static int rlayout43Show;
    public static int sendThreadNum;
    public static int screenSelectMode;
    public static int splitMode;
    public static int updateState;
    public static int screenLongSide;
    public static int screenShortSide;
    public static int activateBtnVisible;

    // Settings and state read and written across the app (see ClientApplication.onCreate).
    public static int screenPortrait;
    public static int dialogMode;
    public static int deviceWidth;
    public static int deviceHeight;
    public static int physicalWidth;
    public static int physicalHeight;
    public static int displayWidth;
    public static int displayHeight;
    public static int overrideWidth;
    public static int overrideHeight;
    public static int statusBarWidth;
    public static int statusBarHeight;
    public static int is4kPlatform;
    public static int defaultYoutube;
    public static int landscapeMax;
    public static int adjustSystemVol;
    public static int autoSetWmSize;
    public static int pptIconShow;
    public static int screenControlBarShow;
    public static int supportBottomCenter;
    public static int supportYoutube;
    public static int masterLockMode;
    public static int masterCastDevice;
    public static int doubleclickMultiscreenMode;
    public static int showMasterControl;
    public static int supportAirplayPin;
    public static int anapshotAllow;
    public static int zoomState;
    public static int speakAllow;
    public static int sendscreenCount;
    public static int screen1max3min;
    public static int supportSenderSmallballFun;
    public static int needShowAirplayFps;
    public static int supportDlnaDevice;
    public static int supportHdmiControl;
    public static int supportMirrorPermission;
    public static int disableCast;
    public static int pinType;
    public static int papaPid;
    public static int supportUvcCamera;
    public static int airplayUrlMode;
    public static int supportAirplay;
    public static int supportIsAutoPlay;
    public static int supportShareAudio;
    public static int supportAudioPrivacy;
    public static int webcastEnable;
    public static int supportChromecast;
    public static int supportReverseControl;
    public static int ptm6300SidebarStatus;
    public static int locatByomPreviewUvcNative;
    public static int locatByomPreviewFormat;
    public static int seizeMode;
    public static int ledControl;
    public static int switchAll;
    public static int poornetworkPlayTimeoutIndex;
    public static int supportSidebar;
    public static int supportMiracastDevice;
    public static int miracastOpen;
    public static int miracastSwitchMode;
    public static int papaCustomFunctionType;
    public static int screenShowMode;
    public static int airplayFullScreen;
    public static int supportUDiskActivate;
    public static int discoverable;
    public static int sinkTesterEnabled;
    public static int sinkTesterType;
    public static int macAddrFrom;
    public static int macAddrGetType;
    public static int macAddrType;
    public static int supportSubprocessDlna;
    public static int disableSdkDecoder;
    public static int surfaceType;
    public static int renderSurfaceType;
    public static int surfaceTypeBackup;
    public static int activationFlag;
    public static int openDeviceMiracast;
    public static int screenSeizeMode;
    public static int androidSurfaceType;
    public static int airplaySurfaceType;
    public static int ijkSurfaceType;
    public static int hideUvcCamera;
    public static int cameraSurfaceType;
    public static int supportCastEngine;
    public static int supportSidebarUi;
    public static int itemSupportMirrorPermission;
    public static int miracastScaleType;
    public static int castEnabled;
    public static int byomCameraStatus;
    public static int byomAudioStatus;
    public static int renderWidth;
    public static int renderHeight;
    public static int rotationAngle;
    public static int pinCodeMode;
    public static int dualScreenFlag;
    public static int hdmiControlState;
    public static int screenType;
    public static int usbMediaEnabled;
    public static int miracastCheckEnabled;
    public static int hdmiLedCloseEnabled;
    public static int masterCastMode;
    public static int hdmiTypecAutoPlay;
    public static int downloading;
    public static boolean screenSplitRequested;
    public static boolean osMarkOpen;
    public static boolean wifiP2pEnabled;
    public static boolean standbyFlag;
    public static boolean settingsDialogOpen;
    public static boolean masterCastPending;
    // Read by the dialogs (com.android.toofifi.ui.dialog).
    public static final int DEFAULT_SENDSCREEN_COUNT = 4;
    public static int bluetoothNameEnabled;
    public static int usbViewState;
    public static int singleCameraMode;
    public static int refreshDelay;
    public static String pincodeResponseTarget = "";
    public static Context appContext;
    public static PreferenceStore preferenceStore;
    public static List<String> pendingList;

    static {
        displayName = "";
        ipListLock = new ReentrantLock();
        floatWindowState = 1;
        sinkState = 0;
        hdmiEnabled = false;
        castFlag = false;
        wifiMode = 0;
        stateCount = 0;
        pidCount = 0;
        playMode = 0;
        pinState = 0;
        mirrorMode = 0;
        registerState = 0;
        emitCount = 0;
        miracastState = 0;
        skipFileCount = 0;
        ptmMode = 0;
        sessionType = 0;
        playShown = 0;
        ptbMode = 0;
        netState = 0;
        writeFlag = 0;
        displayMode = 0;
        timeCount = 1;
        appCount = 0;
        sidebarMode = 0;
        screenMode2 = 1;
        activeCount = 0;
        uiMode = 2;
        passCount = 1;
        lockMode2 = 1;
        maxHdmiFps = 0;
        katCount = 2;
        sessionMode = 0;

        // sidebar support comes from a system property, cached in preferences on first read
        String prop = getStringProperty("sidebar_status", "");
        // -1 is the sentinel for "no cached value". The cache is written only in that case, so a
        // later change of the property never overwrites a preference that already exists.
        int cacheStatus = DeviceUtils.getPreference("support_sidebar", -1).intValue();
        AppLog.d(TAG, "getMtvSidebarStatusFromProperty() enter. prop=" + prop + ", cacheStatus=" + cacheStatus);
        int status;
        if (TextUtils.isEmpty(prop)) {
            if (cacheStatus == -1) {
                DeviceUtils.savePreference("support_sidebar", 0);
            }
            status = 0;
        } else {
            // Only the exact string "1" enables the sidebar. "0", "true" or any other text gives
            // 0.
            if ("0".equals(prop) || !"1".equals(prop)) {
                status = 0;
            } else {
                status = 1;
            }
            if (cacheStatus == -1) {
                DeviceUtils.savePreference("support_sidebar", status);
            }
            AppLog.d(TAG, "getMtvSidebarStatusFromProperty() exit. sidebarStatus=" + status);
        }
        // The field takes its value from the property, not from the cached preference. With an
        // empty property it is 0 whatever the cache holds.
        sidebarStatus = status;

        maxBrightness = 0;
        hdmiCount = 0;
        lastIndex = 1;
        tryCount = 0;
        synState = 0;
        touchMode = 0;
        castType = 0;
        activateState = 0;
        frameIndex = 0;
        recordState = 1;
        frameCount = 0;
        sourceState = 1;
        floatMode = 1;
        mirrorMode2 = 1;
        licenseCode = "LG00";
        appVersion = 3.86F;
        textLength = 2;
        spShowFloatKey = "sp_isshowfloat";
        spUsePincodeKey = "sp_isusepincode";
        defaultConfig = new DevInfo("SampleVendor", 123456, false, false, "192.168.1.55", 0, 0, "");
        pinServerIpKey = "pin_server_ip";
        resetCount = 1;
        fileCount = 1;
        yOffset = 1;
        viewMode = 1;
        zOffset = 0;
        tickCount = 0;
        sessionReady = 0;
        sessionState = 100;
        zeroContent = false;
        pinServerIp = "";
        retryCount = 2;
        displayLock = new ReentrantLock();
        devNameLock = new ReentrantLock();
        recordLock = new ReentrantLock();
        recordDisabled = false;
        recordStartTime = 0L;
        recordCurrentTime = 0L;
        recordTimes = new LinkedHashMap<>();
        loadState = 0;
        audioSource = 1;
        surfaceMode = 1;
        touchAnimState = 1;
        wakeState = 1;
        sourceMode = 1;
        sessionMode2 = 2;
        pinState2 = 0;
        miracastEnabled = 0;
        miracastAvailable = 1;
        miracastFlag = 0;
        clickMode = 0;
        inputMode = 0;
        frameCount2 = 1;
        bufferSize = 0;
        miracastModeKey = "miracast_mode";
        emptyText = "";
        hdmiStatus = 0;
        useCacheVal = false;
        netWorkActionInternetDo = false;
        sessionState2 = -1;
        projectionState = 0;
        writeEnabled = 0;
        launcherMode = LauncherMode.ADVANCED;
        // Built from ClientApplication.getInstance(), so loading this class depends on the
        // application instance already being available.
        preferenceStore = new PreferenceStore(ClientApplication.getInstance().getApplicationContext());
        new ReentrantLock();
        pendingList = new ArrayList<>();
    }

    /**
     * Force-stops this package under another user. It lists users with "pm list users", takes the
     * first two ids found, and stops whichever of them is not the user running this process. The
     * argument is only logged. Nothing happens when fewer than two ids are parsed, including when
     * the command fails, because that exception is swallowed and the list stays empty.
     */
    public static void killOtherUserApp(String str) {
        AppLog.d("do", "procSwitchUsers() enter. from=" + str);
        ArrayList arrayList = new ArrayList();
        try {
            Process exec = Runtime.getRuntime().exec("pm list users");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Matches lines that contain "UserInfo{" followed by digits and a colon, and
                // captures the numeric id. Lines without that pattern are skipped.
                Matcher matcher = Pattern.compile("UserInfo\\{(\\d+):").matcher(readLine);
                if (matcher.find()) {
                    try {
                        arrayList.add(Integer.valueOf(Integer.parseInt(matcher.group(1))));
                    } catch (NumberFormatException unused) {
                    }
                }
            }
            // Waits for the command to exit after all of its output has been read. The exit code
            // itself is not checked.
            exec.waitFor();
        } catch (Exception unused2) {
        }
        AppLog.d("do", "procSwitchUsers() userList=" + arrayList);
        String forceStopCommand;
        if (arrayList.size() < 2) {
            return;
        }
        int intValue = ((Integer) arrayList.get(0)).intValue();
        int intValue2 = ((Integer) arrayList.get(1)).intValue();
        AppLog.d("do", "procSwitchUsers() mainUserId=" + intValue + "; subUserId=" + intValue2);
        // UserHandle.hashCode returns the user id, so this is the id of the user that runs this
        // process.
        int hashCode = android.os.Process.myUserHandle().hashCode();
        AppLog.d("do", "procSwitchUsers() currentUserId=" + hashCode);
        // Example: with ids [0, 10] and current user 10, user 0 is stopped; with current user 0,
        // user 10 is stopped. A current user that matches neither id also stops the first id.
        if (hashCode != intValue) {
            AppLog.d("do", "procSwitchUsers() stop the main user");
            forceStopCommand = "am force-stop --user " + intValue + " com.android.torsavel";
        } else {
            AppLog.d("do", "procSwitchUsers() stop the sub user");
            forceStopCommand = "am force-stop --user " + intValue2 + " com.android.torsavel";
        }
        ShellExecutor.exec(forceStopCommand);

    }

    /**
     * Stores activation text. It clears the Miracast device-name key both as a system property and
     * in Settings.Global, writes the trimmed text to Settings.Global under ft_activated_data, and
     * then tells the SDK to clear its paperless activation. str must be non-null because trim is
     * called on it.
     */
    public static void saveActivatedData(String str) {
        setSystemProperty("persist.miracast.devName", "");
        Settings.Global.putString(ClientApplication.getInstance().getContentResolver(), "persist.miracast.devName", "");
        Settings.Global.putString(ClientApplication.getInstance().getApplicationContext().getContentResolver(), "ft_activated_data", "" + str.trim());

        AppLog.i("do", "putActivatedData() path = ; str=" + str);
        FtSdkProxy.getInstance().clearPaperlessActivated();
        if (!TextUtils.isEmpty("")) {
            if (TextUtils.isEmpty(str)) {
                AppLog.e("do", "wirteActivatedDataToPath() error, str is empty");
                return;
            }
            File file = new File("");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    AppLog.e("do", "wirteActivatedDataToPath() IOException e = " + e.getMessage());
                }
            }
            PrintWriter printWriter = null;
            try {
                printWriter = new PrintWriter(file);
                printWriter.println(str);
                AppLog.e("do", "wirteActivatedDataToPath() write str succ ");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                AppLog.e("do", "putActivatedData() write str fail e = " + e.getMessage());
            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }
            }
        }
    }

    /**
     * Updates displayState and displayName together. Only when either of them differs does it
     * broadcast message what=1001 with the new state in arg1. Example: calling twice with ("tv",
     * 2) broadcasts once. str must not be null because equals is called on it.
     */
    public static void setDisplayState(String str, int state) {
        displayLock.lock();
        if (!(displayState == state && str.equals(displayName))) {
            displayState = state;
            displayName = str;
            Message obtain = Message.obtain();
            obtain.what = 1001;
            obtain.arg1 = state;
            HandlerBroadcaster.getInstance().broadcast(obtain);
        }
        displayLock.unlock();
    }

    /**
     * Maps the two codes to the prj_registered value in Settings.System. A first argument of 2
     * gives 1; otherwise a second argument of 103 gives 2; anything else gives 0. Example: (1,
     * 103) stores "2", (2, 103) stores "1", and (1, 5) stores "0". Write failures are printed and
     * ignored.
     */
    public static void setProjectionRegistered(int i, int i2) {
        int i3 = 2;
        if (i == 2) {
            i3 = 1;
        } else if (i2 != 103) {
            i3 = 0;
        }
        Context instance = ClientApplication.getInstance();
        String str = i3 + "";
        try {
            Settings.System.putString(instance.getContentResolver(), "prj_registered", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system location-settings screen with the caller's context. No
     * FLAG_ACTIVITY_NEW_TASK is added here, unlike openWifiSettings, so pass an Activity context.
     * ActivityNotFoundException is not caught.
     */
    public static void openLocationSettings(Context context) {
        context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    /**
     * Adds a final checkpoint named by label, then logs every checkpoint gap in insertion order,
     * with their sum, under the record_time tag. Example: after resetRecordTime at uptime 1000,
     * recordTime("a") at 1200 and logRecordTime("end") at 1500, it logs a:200 and end:300 with
     * total=500. Does nothing after disableRecordTiming until the next resetRecordTime.
     */
    public static void logRecordTime(String label) {
        if (!recordDisabled) {
            recordTime(label);
            // The lock is taken again after recordTime has released it, so a checkpoint from
            // another thread can appear in the printed list.
            recordLock.lock();
            String timesText = "";
            long totalMs = 0;
            for (Map.Entry next : recordTimes.entrySet()) {
                totalMs += ((Long) next.getValue()).longValue();
                timesText = timesText + next.getKey() + ":" + next.getValue() + "\n";
            }
            recordLock.unlock();
            Log.v("record_time", "printRecordTime -> " + label + " total=" + totalMs + "ms:\n" + timesText);
        }
    }

    /**
     * Reads a system property by reflection on SystemProperties.get(key, default). The default is
     * passed as text, so a missing key comes back as that text, and the result is then parsed as
     * an int. Any failure, including non-numeric text such as "abc", returns i.
     */
    public static int getIntProperty(String str, int i) {
        try {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                // The first argument of invoke is ignored because get is a static method.
                return Integer.parseInt((String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{str, "" + i}));
            } catch (Exception e) {
                Log.w("do", "getProperty() failed, e=" + e.toString());
                return i;
            }
        } catch (Throwable unused) {
            return i;
        }
    }

    /**
     * Edits the shared IP list under ipListLock. Action 0 clears it. Action 1 adds ip when add is
     * 1 and removes it otherwise. Any other action only makes sure the list exists. An ip already
     * present is not added again, so this path never creates duplicates.
     */
    public static void updateIpList(int action, String ip, int add) {
        ipListLock.lock();
        if (ipList == null) {
            ipList = new ArrayList<>();
        }
        if (action == 0) {
            ipList.clear();
        } else if (action == 1) {
            if (add == 1) {
                if (!ipList.contains(ip)) {
                    ipList.add(ip);
                }
            } else {
                ipList.remove(ip);
            }
        }
        ipListLock.unlock();
    }

    /**
     * Injects a full Back key press through Instrumentation: a down event, then an up event
     * (KeyEvent actions 0 and 1, key code 4). Any exception from the injection is printed and
     * dropped, so the caller gets no sign of failure.
     */
    public static void sendBackKey() {
        try {
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
            instrumentation.sendKeySync(new KeyEvent(0, 4));
            instrumentation.sendKeySync(new KeyEvent(1, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets debug properties override entries of the config array, and only when the 4k_debug log
     * tag is enabled at VERBOSE. Properties debug.config_1 to debug.config_4 replace indexes 1 to
     * 4, and debug.config_10 replaces index 10. A value of -1, which is also what an absent or
     * unreadable property yields, leaves the entry unchanged. With the tag on, the array must have
     * at least 11 entries.
     */
    public static void readScreenConfig(String str, int[] iArr) {
        int i = iArr[4];
        if (i > iArr[4]) {
            iArr[4] = i;
        }
        if (Log.isLoggable("4k_debug", Log.VERBOSE)) {
            int intProperty = getIntProperty("debug.config_1", -1);
            int intProperty2 = getIntProperty("debug.config_2", -1);
            int intProperty3 = getIntProperty("debug.config_3", -1);
            int intProperty4 = getIntProperty("debug.config_4", -1);
            int intProperty5 = getIntProperty("debug.config_10", -1);
            if (intProperty != -1) {
                iArr[1] = intProperty;
            }
            if (intProperty2 != -1) {
                iArr[2] = intProperty2;
            }
            if (intProperty3 != -1) {
                iArr[3] = intProperty3;
            }
            if (intProperty4 != -1) {
                iArr[4] = intProperty4;
            }
            if (intProperty5 != -1) {
                iArr[10] = intProperty5;
            }
            AppLog.i("do", "getScreenConfig: ip=" + str + ", config=" + Arrays.toString(iArr));
        }
    }

    /**
     * Same as sendBackKey but with key code 3, the Home key. It shares the same lazily created
     * Instrumentation.
     */
    public static void sendHomeKey() {
        try {
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
            instrumentation.sendKeySync(new KeyEvent(0, 3));
            instrumentation.sendKeySync(new KeyEvent(1, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a broadcast with the given action and one extra chosen by which: 0 attaches the string
     * extra, 1 attaches the boolean extra, and any other value attaches none. The key that is not
     * used may be null, as it is in setDeviceName.
     */
    public static void sendSoftItemChanged(String action, String sExtraKey, String sExtra, String bExtraKey, boolean bExtra, int which) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (which == 0) {
            intent.putExtra(sExtraKey, sExtra);
        } else if (which == 1) {
            intent.putExtra(bExtraKey, bExtra);
        }
        AppLog.i("do", "launcher: sendSoftItemChangedToLauncher(), action=" + action + ", sExtraKey=" + sExtraKey + ", bExtraKey=" + bExtraKey + ", bExtra=" + bExtra + ", which=" + which);
        ClientApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * Maps the SDK activation status onto two broadcast extras. licenseType is 3 for status 2 and
     * 1 otherwise; isActivated is 0 only for status 0. Example: status 2 sends (3, 1), status 1
     * sends (1, 1), and status 0 sends (1, 0).
     */
    public static void sendActivatedStatus() {
        int activateStatus = FtSdkProxy.getInstance().getActivateStatus();
        int i2 = 1;
        int i;
        if (activateStatus == 2) {
            i = 3;
        } else {
            i = 1;
        }
        if (activateStatus == 0) {
            i2 = 0;
        }
        Intent intent = new Intent();
        intent.setAction("com.quatetor.launcher.ACTION_TORSAVEL_ACTIVATED");
        intent.putExtra("licenseType", i);
        intent.putExtra("isActivated", i2);
        AppLog.i("do", "launcher: sendTffActivatedStatus(), licenseType=" + i + ", isActivated=" + i2 + ", activateStatus=" + activateStatus);
        ClientApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * Reflective SystemProperties.get(key, defaultValue). It returns defaultValue when the class
     * or method is missing or when the call throws. The static initializer calls it before most
     * fields are assigned, so it relies only on constants.
     */
    public static String getStringProperty(String key, String defaultValue) {
        try {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, key, defaultValue);
            } catch (Exception e) {
                Log.w(TAG, "getProperty() failed, e=" + e.toString());
                return defaultValue;
            }
        } catch (Throwable unused) {
            return defaultValue;
        }
    }

    /**
     * Broadcasts the mirror-permission status. A non-empty package limits delivery to that
     * package, while an empty or null one lets every matching receiver get it.
     */
    public static void sendMirrorPermission(String str, int i) {
        AppLog.d("do", "sendTffMirrorPermissionBroadcast() pkg = " + str + ", status = " + i);
        Intent intent = new Intent();
        intent.setAction("com.quatetor.action.ACTION_MIRROR_PERMISSION_RESPONSE");
        intent.putExtra("status", i);
        if (!TextUtils.isEmpty(str)) {
            intent.setPackage(str);
        }
        ClientApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * Follows the same delivery rule as sendMirrorPermission and adds the pin code as an extra.
     * The log line masks the code, so the code itself is never logged.
     */
    public static void sendPincodeResponse(String pkg, int status, String pinCode) {
        AppLog.d("do", "sendTffPincodeBroadcast() pkg = " + pkg + ", status = " + status + ", pincode = ****");
        Intent intent = new Intent();
        intent.setAction("com.quatetor.action.ACTION_PINCODE_RESPONE");
        intent.putExtra("status", status);
        intent.putExtra("pin_code", pinCode);
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        ClientApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Announces that mirroring has started and sets debug.tffstatus to "1" through PersistUtil.
     * sendStopMirror sends the matching stop action and sets the value back to "0".
     */
    public static void sendStartMirror() {
        Intent intent = new Intent();
        intent.setAction("com.android.torsavel.start_mirror");
        ClientApplication.getInstance().sendBroadcast(intent);

        AppLog.d("do", "sendTffStartMirrorBroadcast() ACTION_TORSAVEL_START_MIRROR send out");
        PersistUtil.putPersistVal("debug.tffstatus", "1");

    }

    public static void sendStopMirror() {
        Intent intent = new Intent();
        intent.setAction("com.android.torsavel.stop_mirror");
        ClientApplication.getInstance().sendBroadcast(intent);
        PersistUtil.putPersistVal("debug.tffstatus", "0");
    }

    /**
     * Stores a new device name only when it is non-null and differs from the current one. In that
     * case it cuts the name to 40 bytes, saves it to preferences and passes it to the SDK. The
     * launcher broadcast is sent on every call, even for null or unchanged input, and it carries
     * the name read back through getDeviceName rather than the argument.
     */
    public static void setDeviceName(String str) {
        AppLog.v("do", "setDevName(devName) devName = " + str);
        if (str != null && !str.equals(getDeviceName())) {
            // Byte length uses the default charset, so 14 characters of 3 bytes each (42 bytes)
            // already need truncation even though they are far fewer than 40 characters.
            if (str.getBytes().length > 40) {
                str = truncateToBytes(str, 40);
            }
            DeviceUtils.savePreference("dev_name", str);
            FtSdkProxy.getInstance().setDeviceName(str);
        }
        sendSoftItemChanged(
                "com.quatetor.launcher.ACTION_SOFT_DEV_NAME_CHANGED",
                "dev_name",
                getDeviceName(),
                null,
                false,
                0);
    }

    /**
     * Screen-split count that the activation allows, as reported by the SDK.
     * getEffectiveScreenMode and isSupportedPlatform both compare against it.
     */
    public static int getPlatformMode() {
        return FtSdkProxy.getInstance().getActivatedScreenSplitNum();
    }

    /**
     * Writes the flag as "1" or "0" both as a system property and in Settings.Global under the
     * same key, so readers of either store see the same value.
     */
    public static void setSystemFlag(String str, boolean z) {
        setSystemProperty(str, z ? "1" : "0");
        Settings.Global.putString(ClientApplication.getInstance()
                .getContentResolver(), str, z ? "1" : "0");
    }

    /**
     * Applies the Miracast switch through the SDK on a pool thread and waits up to 4 seconds for
     * it. It then saves the new value to preferences and Settings.Global. The restart argument is
     * read from miracastFlag before the task starts.
     */
    public static void setMiracastEnabled(boolean enabled) {
        AppLog.v("do", "setMiracastStatus() bool=" + enabled);
        miracastEnabled = enabled ? 1 : 0;
        boolean restart = miracastFlag == 1;
        // Single-slot queue used as a completion signal. The task offers a token once the SDK call
        // returns, and the poll below blocks until that happens or the timeout expires.
        ArrayBlockingQueue arrayBlockingQueue = new ArrayBlockingQueue(1);
        ThreadPoolManager2.getInstance().execute(() -> {
            FtSdkProxy.getInstance().setMiracastSwitch(enabled, restart);
            arrayBlockingQueue.offer(1);
        });

        try {
            // On timeout or interrupt the method still goes on and saves the setting, even though
            // the SDK call may still be running on the pool thread.
            if (((Integer) arrayBlockingQueue.poll(4000, TimeUnit.MILLISECONDS)) == null) {
                AppLog.w("do", "setMiracastStatus() timeout...");
            }
        } catch (InterruptedException e) {
            AppLog.w("do", "setMiracastStatus() timeoutBlock InterruptedException, e=" + e.toString());
        }

        DeviceUtils.savePreferenceAsync("spkey_open_miracast", enabled);
        Settings.Global.putInt(ClientApplication.getInstance()
                .getContentResolver(), "spkey_open_miracast", miracastEnabled);


    }

    public static void doNothing() {
    }

    /**
     * Reflective SystemProperties.set. Any exception from the lookup or from the call is logged
     * and ignored, so callers cannot tell whether the value was written.
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            cls.getMethod("set", new Class[]{String.class, String.class}).invoke(cls, new Object[]{key, value});
        } catch (Exception e) {
            Log.w("do", "setProperty() failed, e=" + e.toString());
        }
    }

    /**
     * Saves the preferred split mode. getEffectiveScreenMode caps it at the licensed count when
     * reading it back.
     */
    public static void setScreenModeSetting(int i) {
        DeviceUtils.savePreference("screen_mode_settings", i);
    }

    /**
     * Returns the smaller of the licensed split count and the saved preference; the preference
     * defaults to the licensed count. Example: licensed 4 with saved 9 gives 4, licensed 9 with
     * saved 4 gives 4, and nothing saved gives the licensed value.
     */
    public static int getEffectiveScreenMode() {
        int platformMode = getPlatformMode();
        return Math.min(platformMode, DeviceUtils.getPreference("screen_mode_settings", Integer.valueOf(platformMode)).intValue());
    }

    /**
     * Starts the Wi-Fi settings screen from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. If no activity handles the action, the error is only logged.
     */
    public static void openWifiSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
            ClientApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.e("do", e.toString());
        }
    }

    /**
     * True when the licensed split count is at least 9; for example, 9 or 16 gives true and 4
     * gives false.
     */
    public static boolean isSupportedPlatform() {
        boolean z = FtSdkProxy.getInstance().getActivatedScreenSplitNum() >= 9;
        return z;
    }

    /**
     * Returns a new list holding the IPs present at the moment of the call. Callers can iterate
     * over it without the lock while updateIpList keeps changing the shared list.
     */
    public static List<String> getIpListCopy() {
        ArrayList<String> arrayList = new ArrayList();
        ipListLock.lock();
        if (ipList == null) {
            ipList = new ArrayList<>();
        }
        for (int i = 0; i < ipList.size(); i++) {
            arrayList.add(ipList.get(i));
        }
        ipListLock.unlock();
        return arrayList;
    }

    /**
     * Sends message 1303 through HandlerBroadcaster before starting MainActivity in a new task, so
     * that message goes out ahead of the launch.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HandlerBroadcaster.getInstance().broadcastEmpty(1303);
        context.startActivity(intent);

    }

    /**
     * Uses the poornetworkPlayTimeout preference when it is set. -1 marks it as unset, and then 15
     * is returned. A stored value of 0 is returned as it is.
     */
    public static int getPlayTimeout() {
        int intValue = DeviceUtils.getPreference("poornetworkPlayTimeout", -1).intValue();
        AppLog.d("do", "getPlayTimeoutValue() from sp, timeout_time=" + intValue);
        if (-1 != intValue) {
            AppLog.d("do", "getPlayTimeoutValue() return,(-1 != timeout_time), timeout_time=" + intValue);
            return intValue;
        }
        String str_sys_prop = null;
        AppLog.d("do", "getPlayTimeoutValue() from system , str_sys_prop=" + str_sys_prop);
        AppLog.d("do", "getPlayTimeoutValue() return,TextUtils.isEmpty(str_sys_prop),timeout_time=15");
        return 15;
    }

    /**
     * Returns the last state stored by setDisplayState.
     */
    public static synchronized int getDisplayState() {
        int i;
        synchronized (TorsavelSupport.class) {
            i = displayState;
        }
        return i;
    }

    /**
     * Shortens text so it fits about maxBytes bytes and ends it with "...". The loop appends each
     * character one step behind the byte count, so it stops holding the characters up to the limit
     * while byteCount already includes the first character beyond it. Example with 50 ASCII
     * characters and maxBytes 40: result has 40 characters, byteCount is 41 and spareBytes is -1.
     * Four characters are dropped, and the output is 36 characters plus "...", 39 bytes in all.
     * Callers in this class pass only text longer than maxBytes bytes. A null text returns null.
     */
    public static String truncateToBytes(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int length = text.length();
        String result = "";
        String ch = "";
        int byteCount = 0;
        for (int index = 0; byteCount <= maxBytes && index < length; index++) {
            result = result + ch;
            int nextIndex = index + 1;
            ch = text.substring(index, nextIndex);
            byteCount += ch.getBytes().length;
        }
        if (result.length() < text.length()) {
            int end = result.length() - 1;
            int spareBytes = maxBytes - byteCount;
            int dropCount = 0;
            // drop trailing characters until there are at least 3 bytes left for the ellipsis
            while (spareBytes < 3) {
                int start = end - 1;
                int byteLength = result.substring(start, end).getBytes().length;
                dropCount++;
                spareBytes += byteLength;
                end = start;
            }
            result = result.substring(0, result.length() - dropCount) + "...";
        }
        return result;
    }

    /**
     * Before Android 9, location counts as on when the network or GPS provider is enabled. From
     * Android 9, the single isLocationEnabled setting decides. A missing LocationManager reports
     * off.
     */
    public static boolean isLocationOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean z = false;
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                z = true;
            }

            return z;
        }
        return locationManager.isLocationEnabled();
    }

    /**
     * Appends a fixed suffix to the Base64Util result. Anything that compares or decodes these
     * values depends on that exact suffix.
     */
    public static String encodeWithSuffix(String str) {
        return Base64Util.getOemNameAfterEncode(str) + "QJZePGRiQgP0Yzh1PzRhQA";
    }

    /**
     * Passes 1 to NetworkUtils.getApSsidAndPwd, while getDefaultDevName passes 0 to the same call.
     */
    public static String getBoardInfo() {
        return NetworkUtils.getApSsidAndPwd(ClientApplication.getInstance(), 1);
    }

    /**
     * Puts the activity's window into sticky immersive full screen. Status and navigation bars are
     * hidden and content is laid out beneath them; with IMMERSIVE_STICKY, a swipe brings the bars
     * back only briefly. activity must not be null.
     */
    public static void hideActivityNavBar(Activity activity) {
        View decorView = ((Activity) new WeakReference(activity).get()).getWindow().getDecorView();
        Log.v("do", "hideNavigationBar() visible=" + decorView.getSystemUiVisibility());
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    /**
     * Scans every installed package and compares names ignoring case, so "Com.Example" matches
     * com.example. isPackageExists instead asks for one exact name.
     */
    public static boolean isPackageInstalled(String packageName) {
        List installedPackages = ClientApplication.getInstance().getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            int size = installedPackages.size();
            for (int i = 0; i < size; i++) {
                String installedName = ((PackageInfo) installedPackages.get(i)).packageName;
                if (installedName != null && installedName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the QR link. qc is 1 when the Wi-Fi hotspot is enabled and 2 otherwise; s is
     * URL-encoded only when it contains a CJK ideograph; p is appended as given. Example: hotspot
     * off, s "Room1" and p "k9" give baseUrl + "?qc=2&s=Room1&p=k9". generateQrBitmap builds the
     * same string.
     */
    public static String buildQrUrl(String baseUrl, String sValue, String pValue) {
        int qc = 1;
        if (hasConnectivity()) {
            qc = 1;
        } else {
            qc = 2;
        }
        if (containsChinese(sValue)) {
            try {
                sValue = URLEncoder.encode(sValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return baseUrl + "?qc=" + qc + "&s=" + sValue + "&p=" + pValue;
    }

    /**
     * Returns the hotspot IP from NetworkUtils, or a fixed default hotspot address when
     * NetworkUtils reports none.
     */
    public static String getApAddress() {
        String hotspotIp2 = NetworkUtils.getHotspotIp2();
        if (TextUtils.isEmpty(hotspotIp2)) {
            hotspotIp2 = "192.168.43.1";
        }
        AppLog.d("do", "getApIp() ip=" + hotspotIp2);
        return hotspotIp2;
    }

    public static int getDefaultValue() {
        return 0;
    }

    public static boolean isSpecialCode(int i) {
        return i == 1 || i == 3 || i == 11
                || i == 13 || i == 16
                || i == 19;
    }

    /**
     * Looks for characters between U+4E00 and U+9FA5, the main CJK Unified Ideographs range.
     * Characters outside it, including ideographs in extension blocks and CJK punctuation, do not
     * count. null returns false.
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        char[] charArray = str.toCharArray();
        for (char c : charArray) {
            if (c >= 0x4e00 && c <= 0x9fa5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * Since Android 5, getRunningTasks returns mostly the caller's own tasks, so an empty list
     * gives false.
     */
    public static boolean isAppOnTop(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        return !runningTasks.isEmpty()
                && runningTasks.get(0).topActivity.getPackageName()
                .equals(context.getPackageName());
    }

    /**
     * True when miracastAvailable is 1, which the static initializer sets. Only otherwise is the
     * separate Miracast package looked up.
     */
    public static boolean isMiracastAvailable() {
        boolean z = miracastAvailable == 1;

        return z || isPackageExists(ClientApplication.getInstance(), "com.quatetor.miracast");
    }

    public static String getDefaultDevName() {
        return NetworkUtils.getApSsidAndPwd(ClientApplication.getInstance(), 0);
    }

    /**
     * Appends content to the file at path inputStr and returns a status code: 1 when writing is
     * turned off (writeEnabled is not 1), 0 on success, 2 when opening or writing fails, and 3
     * when that failure is followed by a failing close. Append mode keeps earlier content, so two
     * writes of "1" leave "11".
     */
    public static int writeToFile(String inputStr, String content) {
        if (zeroContent) {
            content = "0";
        }
        if (1 != writeEnabled) {
            return 1;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(inputStr), true);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return 3;
                }
            }
            return 2;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Stops logRecordTime from recording or printing. recordTime called directly still updates the
     * map.
     */
    public static void disableRecordTiming() {
        recordDisabled = true;
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Starts a new measurement. It re-enables logging, sets the start point to the current uptime
     * and forgets earlier checkpoints. Without a reset, the first gap after class load is the
     * whole uptime, because recordStartTime starts at 0.
     */
    public static void resetRecordTime() {
        recordLock.lock();
        recordDisabled = false;
        recordStartTime = SystemClock.uptimeMillis();
        recordCurrentTime = 0;
        recordTimes.clear();
        recordLock.unlock();
    }

    public static void logHdmiControl(int i) {
        AppLog.e("do", "hdmi_ctl ctlHdmi()  type=" + i);

    }

    /**
     * Builds the same URL as buildQrUrl and renders it as a 540x540 bitmap. It returns null when
     * rendering throws. The result is not stored in qrBitmap here.
     */
    public static Bitmap generateQrBitmap(String baseUrl, String sValue, String pValue) {
        int qc = 1;
        if (hasConnectivity()) {
            qc = 1;
        } else {
            qc = 2;
        }
        if (containsChinese(sValue)) {
            try {
                sValue = URLEncoder.encode(sValue, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = (baseUrl + "?qc=" + qc + "&s=" + sValue + "&p=" + pValue);
        Log.v("do", "generateQr()  final_url = " + url);
        Bitmap bitmap = null;
        if (!(url == null || url.equals(""))) {
            try {
                bitmap = MediaSessionCompat.createQrCode(url, 540, 540);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Log.v("do", "generateQr() qrCodeBitmap=" + bitmap);

        }

        return bitmap;
    }

    /**
     * Applies the same flag set as hideActivityNavBar to a dialog's window. dialog must not be
     * null.
     */
    public static void hideDialogNavBar(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        Log.v("do", "hideNavigationBar(context)  visible=" + decorView.getSystemUiVisibility());

        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    /**
     * Reports only whether the Wi-Fi hotspot is enabled, whatever the name suggests. This is the
     * value that selects qc in the QR URL.
     */
    public static boolean hasConnectivity() {
        return NetworkUtils.isWifiApEnabled(ClientApplication.getInstance());
    }

    /**
     * Stores the time since the previous checkpoint under str and makes now the new starting
     * point, so each entry is a gap rather than a running total. Example: start at 1000 with calls
     * at 1200 and 1450 stores 200 and 250.
     */
    public static void recordTime(String str) {
        recordLock.lock();
        recordCurrentTime = SystemClock.uptimeMillis();
        recordTimes.put(str, Long.valueOf(recordCurrentTime - recordStartTime));
        recordStartTime = recordCurrentTime;
        recordLock.unlock();
    }

    public static boolean isFlagOff() {
        return false;
    }

    /**
     * Looks up one exact package name. GET_UNINSTALLED_PACKAGES also finds packages removed while
     * their data was kept. An empty or null name returns false without a lookup.
     */
    public static boolean isPackageExists(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Returns 0 when the app may draw overlays and 1 when it may not. Before Android 6 this
     * permission is granted at install, so 0 is returned.
     */
    public static int getOverlayPermissionState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        return Settings.canDrawOverlays(ClientApplication.getInstance()) ? 0 : 1;
    }

    /**
     * Reads the HDMI hot-plug state and the current display mode from the kernel, chooses 4K or
     * 1080p output, and passes that size to the SDK. The output is 3840x2160, with the decoder
     * flag false and surface type 0, only when the detected short side is at least 2160. Otherwise
     * it is 1920x1080, with the flag true and surface type 1. A non-numeric state or mode throws
     * before any field is assigned, and the exception is only printed.
     */
    public static void detectHdmiResolution() {
        try {
            String exec = ShellExecutor.exec("cat /sys/class/extcon/hdmi/state");
            String[] split = exec.trim().split("=");
            // The last "="-separated field of the state text must be 1. For example, "HDMI=1"
            // counts as connected and "HDMI=0" does not.
            boolean connected = split.length > 0 && Integer.parseInt(split[split.length - 1]) == 1;
            int surfaceType = 0;
            int outHeight = 1080;
            int outWidth = 1920;
            int width = 1920;
            int height = 1080;
            int fps = 30;
            if (connected) {
                String exec2 = ShellExecutor.exec("cat /d/dri/0/summary  | grep -A 5 \"Video Port0\" | grep \"Display mode\"");
                AppLog.d("do", "getHdmiResolution3200C: displayMode=" + exec2);
                if (!TextUtils.isEmpty(exec2)) {
                    // Parses a mode such as "3840x2160p60" into 3840, 2160 and 60. The two sizes
                    // are ordered as long and short side, so a portrait mode is treated like its
                    // landscape form.
                    Matcher matcher = Pattern.compile("(\\d+)x(\\d+)p(\\d+)").matcher(exec2);
                    if (matcher.find()) {
                        int parseInt = Integer.parseInt(matcher.group(1));
                        int parseInt2 = Integer.parseInt(matcher.group(2));
                        int parseInt3 = Integer.parseInt(matcher.group(3));
                        width = Math.max(parseInt, parseInt2);
                        height = Math.min(parseInt, parseInt2);
                        fps = parseInt3;
                    }
                }
            }
            // BYOM forces 1080p, but the fps read from the display mode is still kept.
            if (launcherMode == LauncherMode.BYOM) {
                height = 1080;
                width = 1920;
            }
            if (Math.min(width, height) >= 2160) {
                outWidth = 3840;
                FtSdkProxy.getInstance().disableH265Decoder(false);
                outHeight = 2160;
            } else {
                FtSdkProxy.getInstance().disableH265Decoder(true);
                surfaceType = 1;
            }
            hdmiWidth = Math.max(outWidth, outHeight);
            hdmiHeight = Math.min(outWidth, outHeight);
            // When HDMI is disconnected or no mode matched, fps stays at 30.
            hdmiFps = fps;
            if (surfaceType != surfaceMode) {
                surfaceMode = surfaceType;
            }
            AppLog.d("do", "getHdmiResolution3200C: HDMI_WIDTH=" + hdmiWidth + ", HDMI_HEIGHT=" + hdmiHeight + ", HDMI_FPS=" + hdmiFps + ", surfaceType=" + surfaceType);
            FtSdkProxy.getInstance().setHdmiOutWidthHeight(hdmiWidth, hdmiHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the device name under devNameLock. It first checks the saved preference, then the
     * device-name system property, then a generated "IFP-" name from
     * RandomNumberUtil.generateRandomNumber(5), and saves the choice. The AP-based default is used
     * only if the name is still empty after that. Finally the name is cut to 40 bytes and saved
     * again, so every call writes the preference.
     */
    public static String getDeviceName() {
        devNameLock.lock();
        String dev_name = DeviceUtils.getPreference("dev_name", "");
        AppLog.d("do", "getDevName() enter. getDevName from SP. dev_name=" + dev_name);
        if (TextUtils.isEmpty(dev_name)) {
            dev_name = DeviceUtils.getPreference("dev_name", "");
            AppLog.d("do", "getDevName() getDevName from SP. dev_name=" + dev_name);
            if (TextUtils.isEmpty(dev_name)) {
                String propertyKey = "persist.sys.quatetor_dev_name";
                AppLog.d("do", "getDevName() property_dev_name_key=" + propertyKey);

                String property_dev_name = getStringProperty(propertyKey, "");
                AppLog.d("do", "getDevName() get_device_name_from_property dev_name=" + property_dev_name);

                if (TextUtils.isEmpty(property_dev_name)) {
                    dev_name = "IFP-" + RandomNumberUtil.generateRandomNumber(5);
                } else {
                    dev_name = property_dev_name;
                }
                DeviceUtils.savePreference("dev_name", dev_name);
            }
        }
        if (TextUtils.isEmpty(dev_name)) {
            String defaultDevName = getDefaultDevName();
            if (TextUtils.isEmpty(defaultDevName)) {
                defaultDevName = ("IFP-" + RandomNumberUtil.generateRandomNumber(5));
            }
            dev_name = defaultDevName;
            DeviceUtils.savePreference("dev_name", defaultDevName);

            AppLog.d("do", "getDevName() TextUtils.isEmpty(dev_name) dev_name = " + defaultDevName);

        }
        // This step also shortens names saved earlier or taken from the property. For example, a
        // 45-byte property value ends up stored in its truncated form.
        if (!TextUtils.isEmpty(dev_name)) {
            if (dev_name.getBytes().length > 40) {
                dev_name = truncateToBytes(dev_name, 40);
            }
            DeviceUtils.savePreference("dev_name", dev_name);
        }
        devNameLock.unlock();
        return dev_name;
    }

}
