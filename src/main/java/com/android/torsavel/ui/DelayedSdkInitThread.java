/*
 * Builds the startup configuration for the casting SDK on a background thread, waits two seconds
 * first, and then starts the app's services. The code fills one HashMap with fixed defaults,
 * values from TorsavelSupport static fields and the activation data saved in Settings.Global. It
 * then lets system properties replace selected entries, but only when they are set. The same map
 * object goes to ConfigLoader, then to FtSdkProxy.initialize, and is then stored in
 * FtPlayerInterfaceService.initParams. After that the code pushes status to the SDK, sends a
 * broadcast and calls startServices2 on the ClientApplication passed to the constructor. Last,
 * when activationFlag is 0, it restores persisted activation data into Settings.Global and turns
 * off a system flag.
 */
package com.android.torsavel.ui;
import com.android.toofifi.ui.ClientApplication;


import android.provider.Settings;
import android.text.TextUtils;

import app.activation.FtSdkProxy;

import com.android.toofifi.aidlimpl.server.FtPlayerInterfaceService;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.utils.AssetNetUtils;
import com.android.torsavel.utils.ConfigLoader;
import com.quatetor.api.utils.PersistUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * A plain Thread subclass, so the work in run happens only after the caller calls start(). Java
 * lets a Thread be started only once, so each delayed init needs a new instance.
 */
public class DelayedSdkInitThread extends Thread {
    /**
     * The application whose startServices2 is called near the end of run, after the SDK has been
     * initialised. It is set once in the constructor and never reassigned.
     */
    final ClientApplication application;

    @Override
    public void run() {
        // The fixed 2000 ms pause runs before any config is read, so every Settings and property
        // value is read after this delay.
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppLog.logDebug("ClientApplication", "initSDKDelayed() before call initSDK()");

        // Values are mixed Integer and String objects under string keys. Each later config.put
        // with the same key replaces the earlier value, which is how the debug overrides below
        // take effect.
        HashMap<String, Object> config = new HashMap<>();
        config.put("oem_name", TorsavelSupport.encodeWithSuffix("LG00"));
        config.put("oem_type", 1718);
        config.put("macAddrType", 1);
        // Unlike the literal entries, this value comes from a TorsavelSupport static field, so it
        // holds whatever that field contains when this thread runs.
        config.put("macAddrFrom", TorsavelSupport.macAddrFrom);
        config.put("wlanAddrName", "");
        config.put("ethAddrName", "");
        config.put("oemActivationCode", "");
        config.put("oemPlActivaCheckCode", "");
        config.put("deviceName", TorsavelSupport.defaultConfig.devName);

        // The activation data is read through the application singleton's content resolver, not
        // through the application field. It can be null or empty when nothing has been stored.
        String savedActivatedData = Settings.Global.getString(ClientApplication.getInstance().getApplicationContext()
                .getContentResolver(), "ft_activated_data");
        AppLog.logDebug("do", "getActivatedData() str=" + savedActivatedData + "; BuildConfig.wirteActivatedData=");
        AppLog.logDebug("do", "getActivatedData() path=");
        // Fall back to the activation data file when the setting is empty
        if (TextUtils.isEmpty(savedActivatedData) && !TextUtils.isEmpty("")) {
            // The builder gathers the whole file. A line separator goes after every line,
            // including the last one.
            StringBuilder builder = new StringBuilder();
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader("");
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                    builder.append(System.lineSeparator());
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.logError("do", "readActivatedDataFromPath() e==" + e.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // trim drops the separator added after the last line, along with any surrounding
            // whitespace, so that data made only of blank lines turns into an empty string.
            savedActivatedData = builder.toString().trim();
            AppLog.logDebug("do", "getActivatedData() call readActivatedDataFromPath() str=" + savedActivatedData);
            // Only non-empty file content is written back to Settings.Global. A later run then
            // finds it at the first read and no longer falls back.
            if (!TextUtils.isEmpty(savedActivatedData)) {
                Settings.Global.putString(ClientApplication.getInstance().getApplicationContext()
                        .getContentResolver(), "ft_activated_data", savedActivatedData.trim());
            }
        }
        // null is replaced by an empty string, so the SDK map always gets a String under
        // activatedData and never a null value.
        config.put("activatedData", savedActivatedData == null ? "" : savedActivatedData);
        
        // openDlnaService is true only when the property reads exactly 1. With the default of 0,
        // or any other value, it is false.
        boolean openDlnaService = TorsavelSupport.getIntProperty("debug.supoort_subprocessDlna", 0) == 1;
        
        // This picks one of four codes from two flags. If supportSubprocessDlna is 1, the property
        // gives 2 and its absence gives 1. If supportSubprocessDlna is any other value, the
        // property gives 4 and its absence gives 3.
        Integer dlnaValue = TorsavelSupport.supportSubprocessDlna == 1 ? 
            (openDlnaService ? 2 : 1) : 
            (openDlnaService ? 4 : 3);
        config.put("openDlnaService", dlnaValue);
        
        config.put("hardDecoderMax", 1);
        config.put("hardDecoderMode", 1);
        config.put("hardDecoderH265Max", 0);
        config.put("support_h265_1304papa", 0);
        config.put("setPapa60fps", 0);
        config.put("ijkPlayerType", 0);
        config.put("ijkDecodeMode", 0);
        config.put("autoIjkPlayerType", 1);
        config.put("hardRenderMode", 0);
        config.put("softRenderMode", 0);
        config.put("supportFastOutput", 0);
        config.put("supportLowLatency2", 0);
        config.put("supportHisiLowLatency", 0);
        config.put("hardDecoderColorFormat", 0);
        config.put("deviceWidthHeightTag", 0);
        config.put("disableSoftDiscovery", 0);
        config.put("fun_freeActivation", 0);
        config.put("fun_PTEWirelessPair", 1);
        config.put("singleAirplayMaxFrame", 30);
        config.put("airplayMaxResolution", 0);
        config.put("rotateSnapshot", 0);
        config.put("hidePlayPhotoCtlIcon", 0);
        config.put("audioDecoderType", 1);
        config.put("androidDecoderType", 0);
        config.put("airplayDecoderType", 1);
        config.put("airmouseType", 0);
        config.put("screenshotType", 1);
        config.put("screenrecordType", 0);
        // The function list mask comes from AssetNetUtils at the moment this runs. The code here
        // does not change it.
        config.put("funcListConfigByte", AssetNetUtils.getMask());
        
        // An unset property returns -1, and -1 is turned into 0 before the shift. Without that
        // step, -1 << 16 would give 0xFFFF0000, and the packed int would come out negative.
        int atvFocus = TorsavelSupport.getIntProperty("ftATVFouceAdaptation", -1);
        if (atvFocus == -1) {
            atvFocus = 0;
        }
        // Shift binds tighter than OR, so atvFocus goes into bits 16 and up while the low 16 bits
        // stay 0x4401. For example, 0 gives 17409 and 1 gives 65536 | 17409 = 82945.
        int funcExtValue = atvFocus << 16 | 0x4401;
        config.put("funcExtListConfigInt", funcExtValue);
        config.put("airplayPincodeType", 1);
        config.put("airplayVersion", 1);
        config.put("airplayUrlMode", TorsavelSupport.airplayUrlMode);
        config.put("supportAirPlay", TorsavelSupport.supportAirplay);
        config.put("supportPresenter", 1);
        config.put("shareCamera", TorsavelSupport.supportUvcCamera);
        config.put("shareAudio", TorsavelSupport.supportShareAudio);
        config.put("shareAudioPrivacy", TorsavelSupport.supportAudioPrivacy);
        config.put("shareCamerayuvFormat", 0);
        config.put("shareCameraImageToYuvType", 0);
        config.put("shareCameraOpenFormat", TorsavelSupport.locatByomPreviewFormat);
        config.put("shareCameraColorFormat", 0);
        config.put("cameraUvcNative", TorsavelSupport.locatByomPreviewUvcNative);
        config.put("cameraTargetFps", 0);
        config.put("cameraTargetBitrate", 0);
        config.put("cameraMaxResolution", 0);
        config.put("cameraFgService", 0);
        config.put("audioKeyBitRate", 96000);
        config.put("shareFile", 1);
        config.put("pptAnnotation", 0);
        config.put("pcReverseControlByMirror", 1);
        config.put("pcEncodeType", 0);
        config.put("webcastEnable", TorsavelSupport.webcastEnable);
        config.put("webCastScreenSplitNum", 9);
        config.put("chromecast", TorsavelSupport.supportChromecast);
        config.put("supportOtm", 1);
        config.put("webcastVideoType", 0);
        config.put("fun_function_type", "1504,1509,1509");
        config.put("supportMicAudioParams", "422,421");
        config.put("renderResolutionMax", 1);
        config.put("render4KFpsMax", 25);
        config.put("render2KFpsMax", 30);
        config.put("render4KBitrateMax", 10000);
        config.put("encodeHeight16Align", 0);
        config.put("openDocType", 0);
        config.put("privateScreencasting", 0);
        config.put("inputBufferPTSMode", 0);
        config.put("isATV", 0);
        config.put("weakNetworkBitrateAdjust", 0);
        config.put("poornetworkToastTips", 0);
        config.put("poornetworkReconnBegin", 6);
        config.put("poornetworkReconnInterval", 1);
        config.put("poornetworkReconnTimeout", 2);
        config.put("poornetworkPlayTimeout", TorsavelSupport.getPlayTimeout());
        config.put("remoteTouchTyoe", 0);
        config.put("castmouseDrawableMode", 1);
        config.put("trialSplitMax", 9);
        config.put("autoProjectionPermission", 1);
        config.put("cameraApiVersion", 1);
        config.put("cameraLensFacingId", -1);
        config.put("zkMirctlState", 0);
        config.put("supportRemotePoweroff", 0);
        config.put("delayCreateTask", 0);
        config.put("supportUsbService", 1);
        config.put("ars1704_mirror_control", 0);
        config.put("macAddrGetType", TorsavelSupport.macAddrGetType);
        config.put("supportMiracastMaxRoutes", 32);
        config.put("miracastMode", 1);
        config.put("miracastOpen", 0);
        config.put("showDownloadUrl", 0);
        config.put("recordFgService", 0);
        config.put("screenshot_fixed_resolution", 0);
        config.put("screensrecord_fixed_resolution", 0);
        config.put("adjust_sys_volume_type", 0);
        config.put("screen_record_width", 1920);
        config.put("screen_record_height", 1080);
        config.put("markFilterMod", 0);
        config.put("supportVideoCache", 0);
        config.put("infraredCode", "0");
        config.put("setSmallBallTitle", 0);
        config.put("mirror_control_reissue_touch", 0);
        config.put("mirrorControlTouchMode", 0);
        config.put("useEncodeMaxFps", 0);
        config.put("buryingPoint", 0);
        config.put("hdmiInCameraId", "");
        config.put("webServerPort", 8000);
        config.put("disableSdkDecoder", TorsavelSupport.disableSdkDecoder);
        config.put("bulkTransferTimeout", 3000);
        config.put("noCameraForScreenRecording", 0);
        config.put("cameraPreviewType", 0);
        config.put("sysTouchApiType", 0);
        config.put("setAirPlayRepublish", 0);
        config.put("zoomScreenShotType", 0);
        config.put("screenShotDelayTime", 0);
        // This value is read directly from a system property, defaulting to 0. It does not go
        // through the -1 override pattern used below.
        config.put("wifiChannelUnlimit", TorsavelSupport.getIntProperty("persist.sys.channel_limit", 0));
        config.put("atvFocusAdd", -1);
        config.put("atvFocusDel", -1);
        config.put("resendLongPress", 0);
        config.put("custom_check_mac_valid", 0);
        config.put("dlna_display_volume_bar", 0);
        config.put("resend_udp_broadcast_for_search", 0);
        config.put("dlnaVersion", 0);
        config.put("isBatchActivation", 0);
        config.put("isNeedCheckOemCode", 1);
        config.put("atvSenderUi", 0);
        config.put("atvChinaSpecialRemoteControl", 0);
        config.put("atvHideHome", 0);
        config.put("miracast_scale_type", 2);
        config.put("iqiyi_dlna_player", 0);
        config.put("qq_dlna_player", 0);
        config.put("request_wzauthkey", 0);
        config.put("isSupportDorraViaCast", 0);
        config.put("is_mac_udisk_1312bp", 0);

        TorsavelSupport.isDisabled();

        // Each debug property below defaults to -1, and -1 means "not set". A later step writes an
        // entry only when its value differs from -1, so the defaults above survive unless a
        // property has been set.
        int macAddrType = TorsavelSupport.getIntProperty("debug.macAddrType", -1);
        int hardDecoderMax = TorsavelSupport.getIntProperty("debug.hardDecoderMax", -1);
        int hardDecoderMode = TorsavelSupport.getIntProperty("debug.hardDecoderMode", -1);
        int hardDecoderH265Max = TorsavelSupport.getIntProperty("debug.hardDecoderH265Max", -1);
        int support_h265_1304papa = TorsavelSupport.getIntProperty("debug.support_h265_1304papa", -1);
        int render4KFpsMax = TorsavelSupport.getIntProperty("debug.render4KFpsMax", -1);
        int hardDecoderColorFormat = TorsavelSupport.getIntProperty("debug.hardDecoderColorFormat", -1);
        int renderMode = TorsavelSupport.getIntProperty("debug.renderMode", -1);
        int screenshotType = TorsavelSupport.getIntProperty("debug.screenshotType", -1);
        // surfaceType is not an SDK key. When set, it goes into three static TorsavelSupport
        // fields, and all three always receive the same value.
        int surfaceType = TorsavelSupport.getIntProperty("debug.surfaceType", -1);
        // is4kPlatform only updates TorsavelSupport; the config map is not touched.
        int is4kPlatform = TorsavelSupport.getIntProperty("debug.is4kPlatform", -1);
        int renderResolutionMax = TorsavelSupport.getIntProperty("debug.renderResolutionMax", -1);
        int ijkPlayerType = TorsavelSupport.getIntProperty("debug.ijkPlayerType", -1);
        int ijkDecodeMode = TorsavelSupport.getIntProperty("debug.ijkDecodeMode", -1);
        int castmouseDrawableMode = TorsavelSupport.getIntProperty("debug.castmouseDrawableMode", -1);
        int poornetworkReconnBegin = TorsavelSupport.getIntProperty("debug.poornetworkReconnBegin", -1);
        int poornetworkReconnInterval = TorsavelSupport.getIntProperty("debug.poornetworkReconnInterval", -1);
        int poornetworkReconnTimeout = TorsavelSupport.getIntProperty("debug.poornetworkReconnTimeout", -1);
        int poornetworkPlayTimeout = TorsavelSupport.getIntProperty("debug.poornetworkPlayTimeout", -1);
        // Unlike the debug reads, this one defaults to 1. When the property is missing,
        // miracastMode is still written, with 1, which matches the default already in the map.
        // Only a property that reads -1 leaves the earlier entry alone.
        int miracast_mode = TorsavelSupport.getIntProperty("persist.sys.miracast_mode", 1);
        int supportLowLatency2 = TorsavelSupport.getIntProperty("debug.supportLowLatency2", -1);
        int inputBufferPTSMode = TorsavelSupport.getIntProperty("debug.inputBufferPTSMode", -1);
        int singleAirplayMaxFrame = TorsavelSupport.getIntProperty("debug.singleAirplayMaxFrame", -1);
        int airplayMaxResolution = TorsavelSupport.getIntProperty("debug.airplayMaxResolution", -1);
        int supportVideoCache = TorsavelSupport.getIntProperty("debug.supportVideoCache", -1);
        int audioDecoderType = TorsavelSupport.getIntProperty("debug.audioDecoderType", -1);
        int resendUdpBroadcastForSearch = TorsavelSupport.getIntProperty("debug.resendUdpBroadcastForSearch", -1);
        int dlnaVersion = TorsavelSupport.getIntProperty("debug.dlnaVersion", -1);
        int isBatchActivation = TorsavelSupport.getIntProperty("debug.isBatchActivation", -1);
        int isNeedCheckOemCode = TorsavelSupport.getIntProperty("debug.isNeedCheckOemCode", -1);
        int miracast_scale_type = TorsavelSupport.getIntProperty("debug.miracast_scale_type", -1);
        int zoomScreenShotType = TorsavelSupport.getIntProperty("debug.zoomScreenShotType", -1);
        int screenShotDelayTime = TorsavelSupport.getIntProperty("debug.screenShotDelayTime", -1);
        
        // macAddrType is overridden both in the map and in TorsavelSupport.macAddrType, so the SDK
        // and the app see the same value.
        if (macAddrType != -1) {
            config.put("macAddrType", macAddrType);
        }
        if (macAddrType != -1) {
            TorsavelSupport.macAddrType = macAddrType;
        }
        if (hardDecoderMax != -1) {
            config.put("hardDecoderMax", hardDecoderMax);
        }
        if (hardDecoderMode != -1) {
            config.put("hardDecoderMode", hardDecoderMode);
        }
        if (hardDecoderH265Max != -1) {
            config.put("hardDecoderH265Max", hardDecoderH265Max);
        }
        if (support_h265_1304papa != -1) {
            config.put("support_h265_1304papa", support_h265_1304papa);
        }
        if (render4KFpsMax != -1) {
            config.put("render4KFpsMax", render4KFpsMax);
        }
        if (hardDecoderColorFormat != -1) {
            config.put("hardDecoderColorFormat", hardDecoderColorFormat);
        }
        // The single renderMode property controls both hardRenderMode and softRenderMode, so when
        // it is set both keys end up with the same value.
        if (renderMode != -1) {
            config.put("hardRenderMode", renderMode);
        }
        if (renderMode != -1) {
            config.put("softRenderMode", renderMode);
        }
        if (screenshotType != -1) {
            config.put("screenshotType", screenshotType);
        }
        if (surfaceType != -1) {
            TorsavelSupport.surfaceType = surfaceType;
        }
        if (surfaceType != -1) {
            TorsavelSupport.renderSurfaceType = surfaceType;
        }
        if (surfaceType != -1) {
            TorsavelSupport.surfaceTypeBackup = surfaceType;
        }
        if (is4kPlatform != -1) {
            TorsavelSupport.is4kPlatform = is4kPlatform;
        }
        // From here on each override follows the same pattern: a property value other than -1
        // replaces the map entry of the same or matching key. Some keys differ in name from their
        // property, for example resendUdpBroadcastForSearch maps to
        // resend_udp_broadcast_for_search.
        if (renderResolutionMax != -1) {
            config.put("renderResolutionMax", renderResolutionMax);
        }
        if (ijkPlayerType != -1) {
            config.put("ijkPlayerType", ijkPlayerType);
        }
        if (ijkDecodeMode != -1) {
            config.put("ijkDecodeMode", ijkDecodeMode);
        }
        if (castmouseDrawableMode != -1) {
            config.put("castmouseDrawableMode", castmouseDrawableMode);
        }
        if (poornetworkReconnBegin != -1) {
            config.put("poornetworkReconnBegin", poornetworkReconnBegin);
        }
        if (poornetworkReconnInterval != -1) {
            config.put("poornetworkReconnInterval", poornetworkReconnInterval);
        }
        if (poornetworkReconnTimeout != -1) {
            config.put("poornetworkReconnTimeout", poornetworkReconnTimeout);
        }
        if (poornetworkPlayTimeout != -1) {
            config.put("poornetworkPlayTimeout", poornetworkPlayTimeout);
        }
        if (miracast_mode != -1) {
            config.put("miracastMode", miracast_mode);
        }
        if (supportLowLatency2 != -1) {
            config.put("supportLowLatency2", supportLowLatency2);
        }
        if (inputBufferPTSMode != -1) {
            config.put("inputBufferPTSMode", inputBufferPTSMode);
        }
        if (singleAirplayMaxFrame != -1) {
            config.put("singleAirplayMaxFrame", singleAirplayMaxFrame);
        }
        if (airplayMaxResolution != -1) {
            config.put("airplayMaxResolution", airplayMaxResolution);
        }
        if (supportVideoCache != -1) {
            config.put("supportVideoCache", supportVideoCache);
        }
        if (audioDecoderType != -1) {
            config.put("audioDecoderType", audioDecoderType);
        }
        if (resendUdpBroadcastForSearch != -1) {
            config.put("resend_udp_broadcast_for_search", resendUdpBroadcastForSearch);
        }
        if (dlnaVersion != -1) {
            config.put("dlnaVersion", dlnaVersion);
        }
        if (isBatchActivation != -1) {
            config.put("isBatchActivation", isBatchActivation);
        }
        if (isNeedCheckOemCode != -1) {
            config.put("isNeedCheckOemCode", isNeedCheckOemCode);
        }
        if (miracast_scale_type != -1) {
            config.put("miracast_scale_type", miracast_scale_type);
        }
        if (zoomScreenShotType != -1) {
            config.put("zoomScreenShotType", zoomScreenShotType);
        }
        if (screenShotDelayTime != -1) {
            config.put("screenShotDelayTime", screenShotDelayTime);
        }
        
        // The log prints the raw property reads, not the final map values, so -1 in this line
        // means that property was not set and the default stayed.
        AppLog.logInfo("ClientApplication", "overrideBuildConfig() info: oem_name=" + null + ", macAddrType=" + 
            macAddrType + ", " + "hardDecoderMax=" + hardDecoderMax + ", " + "hardDecoderH265Max=" + 
            hardDecoderH265Max + ", " + "renderMode=" + renderMode + ", " + "screenshotType=" + 
            screenshotType + ", " + "surfaceType=" + surfaceType + ", " + "is4kPlatform=" + 
            is4kPlatform + ", " + "ijkPlayerType=" + ijkPlayerType + ", " + "ijkDecodeMode=" + 
            ijkDecodeMode + ", " + "castmouseDrawableMode=" + castmouseDrawableMode + ", " + 
            "poornetworkPlayTimeout=" + poornetworkPlayTimeout + ", " + "audioDecoderType=" + 
            audioDecoderType + ", " + "resendUdpBroadcastForSearch=" + resendUdpBroadcastForSearch + "");
            
        // ConfigLoader receives the map before the SDK does. Any change it makes to this map
        // object would also be seen by initialize, because the same reference is passed on.
        ConfigLoader.getInstance().loadConfig(config, 0);
        // Initialization happens only after all overrides are applied. A put added below this line
        // would not be part of the map at the time initialize reads it.
        FtSdkProxy.getInstance().initialize(config);
        // The static field holds the same map object that was passed to the SDK, not a separate
        // copy made here.
        FtPlayerInterfaceService.initParams = config;
        
        AppLog.logDebug("ClientApplication", "initSDKDelayed() after call initSDK()");
        // These two status setters run after initialize, so they act on an SDK that has already
        // been initialised with the map.
        FtSdkProxy.getInstance().setMirrorPermissionStatus(TorsavelSupport.supportMirrorPermission);
        FtSdkProxy.getInstance().setDisableCastStatus(TorsavelSupport.disableCast);
        // The broadcast goes out only after SDK init and the status calls, so receivers of this
        // message can rely on the SDK having been initialised.
        HandlerBroadcaster.getInstance().broadcastEmpty(1208);
        AppLog.logDebug("ClientApplication", "initSDKDelayed() call startServices()");
        // Services start last among the init steps. This uses the application given to the
        // constructor, not the ClientApplication singleton used for Settings access.
        application.startServices2();
        
        // The setting is read again here because the earlier fallback may have written it. This
        // second read is separate from the value already placed in the config map.
        String activatedData = Settings.Global.getString(ClientApplication.getInstance().getApplicationContext().getContentResolver(), "ft_activated_data");
        // Persisted activation info is copied into Settings.Global only when the setting is still
        // empty and activationFlag is 0. The map has already been handed to the SDK, so this value
        // only reaches the config through the first read on a later run.
        if (TextUtils.isEmpty(activatedData) && TorsavelSupport.activationFlag == 0) {
            String persistedData = PersistUtil.get("ft_commercial_activate_info", "");
            if (!TextUtils.isEmpty(persistedData)) {
                Settings.Global.putString(ClientApplication.getInstance().getApplicationContext().getContentResolver(), "ft_activated_data", persistedData.trim());
            }
        }
        
        // This check is independent of the restore above. Whenever activationFlag is 0, the flag
        // is set to false, whether or not any activation data was found.
        if (TorsavelSupport.activationFlag == 0) {
            TorsavelSupport.setSystemFlag("persist.miracast.cast", false);
        }
    }

    /**
     * The application is needed at the end of run to start services. The constructor only stores
     * it and does not start the thread.
     */
    public DelayedSdkInitThread(ClientApplication application) {
        super();
        this.application = application;
    }
}
