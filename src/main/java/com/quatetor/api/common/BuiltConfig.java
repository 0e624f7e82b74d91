/*
 * Holds the SDK's runtime settings as a keyed map. buildDefaults produces a full default map, and
 * appendConfig merges a caller's map onto a fresh copy of those defaults once the caller and its
 * oem_name pass checks. appendConfig checks the call stack and requires oem_name. It then splits
 * the name into a five-character prefix and a suffix, and the suffix must equal a value derived
 * from one entry of candidateCodes. It forces or restores certain keys depending on which entry
 * matched, and only then replaces argMap. The typed static getters read through getArgMap, and a
 * failed appendConfig leaves whatever map was there before.
 */
package com.quatetor.api.common;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgMap;
import com.quatetor.common.utils.Base64Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 内建运行时配置
 */
public final class BuiltConfig {
    /**
     * Each constant is the key a setting is stored and read under. Most keys equal their field
     * name, but some do not: screenrecordWidth is stored as screen_record_width and
     * mirrorControlReissueTouch as mirror_control_reissue_touch, so lookups must go through the
     * constant. Some keys, such as screenrecordWidth, shareCameraImageToYuvType, pptAnnotation and
     * adjustSysVolumeType, get no entry in buildDefaults and are in the map only when extConfig
     * supplies them.
     */
    public static final String
        sdk_version = "sdk_version",
        sdk_compatibleVersionNum = "sdk_compatibleVersionNum",
        sdk_isSupportPTE = "sdk_isSupportPTE",
        // 激活功能
        fun_freeActivation = "fun_freeActivation",
        fun_PTEWirelessPair = "fun_PTEWirelessPair",
        // airplay协议的版本
        airplayVersion = "airplayVersion",
        fun_function_type = "fun_function_type",
        /** 网页投屏分屏数量 */
        webCastScreenSplitNum = "webCastScreenSplitNum",
        // OEM激活码
        oemActivationCode = "oemActivationCode",
        // OEM激活校验码
        oemPlActivaCheckCode = "oemPlActivaCheckCode",
        // oem名称(OEM必须赋值)
        oem_name = "oem_name",
        // oem类型
        oem_type = "oem_type",
        /** mac地址类型 */
        macAddrType = "macAddrType",
        /** mac获取类型 */
        macAddrGetType = "macAddrGetType",
        // mac地址
        macAddress = "macAddress",
        /** mac地址来源 */
        macAddrFrom = "macAddrFrom",
        /** wlan地址名称 */
        wlanAddrName = "wlanAddrName",
        /** 有线地址名称 */
        ethAddrName = "ethAddrName",
        deviceName = "deviceName",
        activatedData = "activatedData",
        openSmallball = "openSmallball",
        showPullAuthDialog = "showPullAuthDialog",
        openDlnaService = "openDlnaService",
        openMiracastService = "openMiracastService",
        // 共享音频
        shareAudio = "shareAudio",
        shareAudioPrivacy = "shareAudioPrivacy",
        // 硬解码的最大数
        hardDecoderMax = "hardDecoderMax",
        // 硬解码模式
        hardDecoderMode = "hardDecoderMode",
        // 硬解码H265的最大数
        hardDecoderH265Max = "hardDecoderH265Max",
        support_h265_1304papa = "support_h265_1304papa",
        setPapa60fps = "setPapa60fps",
        // 播放器使用类型
        ijkPlayerType = "ijkPlayerType",
        // ijk的解码模式
        ijkDecodeMode = "ijkDecodeMode",
        // 是否自动选择ijk播放器
        autoIjkPlayerType = "autoIjkPlayerType",
        // 硬解码渲染模式
        hardRenderMode = "hardRenderMode",
        // 软件渲染方式
        softRenderMode = "softRenderMode",
        // 硬解码是否实时输出
        supportFastOutput = "supportFastOutput",
        // 低延时模式2
        supportLowLatency2 = "supportLowLatency2",
        /** hisi平台低延时 */
        supportHisiLowLatency = "supportHisiLowLatency",
        // 硬解码颜色空间格式
        hardDecoderColorFormat = "hardDecoderColorFormat",
        // 设备的宽高标识
        deviceWidthHeightTag = "deviceWidthHeightTag",
        // 单个airplay最大帧率
        singleAirplayMaxFrame = "singleAirplayMaxFrame",
        // airplay最大分辨率
        airplayMaxResolution = "airplayMaxResolution",
        // 截图旋转
        rotateSnapshot = "rotateSnapshot",
        // 隐藏相册播放控制键
        hidePlayPhotoCtlIcon = "hidePlayPhotoCtlIcon",
        // 默认音频解码器
        audioDecoderType = "audioDecoderType",
        // 默认视频解码器
        androidDecoderType = "androidDecoderType",
        // 投屏解码器
        airplayDecoderType = "airplayDecoderType",
        // 截屏类型
        screenshotType = "screenshotType",
        // 录屏类型
        screenrecordType = "screenrecordType",
        screenrecordWidth = "screen_record_width",
        screenRecordHeight = "screen_record_height",
        screenrecordFixedResolution = "screensrecord_fixed_resolution",
        // 空鼠类型
        airmouseType = "airmouseType",
        webServerPort = "webServerPort",
        // webServer类型
        webServerType = "webServerType",
        // webServer路径
        webServerPath = "webServerPath",
        // 播放视频或照片的默认静音
        defaultMuteWhenPlay = "defaultMuteWhenPlay",
        // 功能支持模块配置
        funcListConfigByte = "funcListConfigByte",
        /** 功能扩展支持模块配置 */
        funcExtListConfigInt = "funcExtListConfigInt",
        // papa未激活播放最大数
        papaUnactivatedPlayMax = "papaUnactivatedPlayMax",
        // 禁用软件发现
        disableSoftDiscovery = "disableSoftDiscovery",
        // 禁用sdk解码器
        disableSdkDecoder = "disableSdkDecoder",
        // airplay的pincode类型
        airplayPincodeType = "airplayPincodeType",
        // airplay链接方式
        airplayUrlMode = "airplayUrlMode",
        // 是否支持airplay
        supportAirPlay = "supportAirPlay",
        supportPresenter = "supportPresenter",
        /** 共享摄像头类型 */
        shareCamera = "shareCamera",
        // 要求的摄像头YUV格式
        shareCamerayuvFormat = "shareCamerayuvFormat",
        // 共享摄像头的打开方式
        shareCameraOpenFormat = "shareCameraOpenFormat",
        // 共享摄像头的颜色空间格式
        shareCameraColorFormat = "shareCameraColorFormat",
        shareCameraImageToYuvType = "shareCameraImageToYuvType",
        // uvc摄像头native模式
        cameraUvcNative = "cameraUvcNative",
        // 摄像头数据回调的目标帧率
        cameraTargetFps = "cameraTargetFps",
        // 摄像头数据回调的目标码率
        cameraTargetBitrate = "cameraTargetBitrate",
        // 摄像头最大分辨率
        cameraMaxResolution = "cameraMaxResolution",
        // 摄像头前台服务
        cameraFgService = "cameraFgService",
        // 音频的码率
        audioKeyBitRate = "audioKeyBitRate",
        // 是否共享文件
        shareFile = "shareFile",
        /** PC通过镜像反向控制 */
        pcReverseControlByMirror = "pcReverseControlByMirror",
        /** PC编码类型 */
        pcEncodeType = "pcEncodeType",
        // 是否支持chromecast
        chromecast = "chromecast",
        // 试用的最大分屏数
        trialSplitMax = "trialSplitMax",
        webcastEnable = "webcastEnable",
        // 网页投屏视频类型
        webcastVideoType = "webcastVideoType",
        checkWebcastSo = "checkWebcastSo",
        supportOtm = "supportOtm",
        // 支持麦克风的音频参数
        supportMicAudioParams = "supportMicAudioParams",
        // 渲染分辨率的最大值
        renderResolutionMax = "renderResolutionMax",
        // 最大支持4K的时候的帧率值
        render4KFpsMax = "render4KFpsMax",
        // 最大支持2K的时候的帧率值
        render2KFpsMax = "render2KFpsMax",
        // 最大支持4K的时候的码率值
        render4KBitrateMax = "render4KBitrateMax",
        // 后台服务开始的延时
        bgServicesStartDelayed = "bgServicesStartDelayed",
        // 编码高度是否16字节对齐
        encodeHeight16Align = "encodeHeight16Align",
        /** 打开文档的类型 */
        openDocType = "openDocType",
        /** 是否ATV */
        isATV = "isATV",
        /**
         * 是否开启弱网码率调整
         */
        weakNetworkBitrateAdjust = "weakNetworkBitrateAdjust",
        /** 弱网提示语 */
        poornetworkToastTips = "poornetworkToastTips",
        /** 弱网重连开始时间 */
        poornetworkReconnBegin = "poornetworkReconnBegin",
        // 弱网重连尝试间隔
        poornetworkReconnInterval = "poornetworkReconnInterval",
        /** 弱网重连超时 */
        poornetworkReconnTimeout = "poornetworkReconnTimeout",
        /** 弱网播放超时 */
        poornetworkPlayTimeout = "poornetworkPlayTimeout",
        /** 遥控器触控类型 */
        remoteTouchTyoe = "remoteTouchTyoe",
        /** 是否隐私投屏 */
        privateScreencasting = "privateScreencasting",
        /** 投屏标记过滤模式 */
        markFilterMod = "markFilterMod",
        /** inputBuffer PTS的方式 */
        inputBufferPTSMode = "inputBufferPTSMode",
        /**
         * 是否启用视频缓存
         */
        supportVideoCache = "supportVideoCache",
        // castmouse绘制模式
        castmouseDrawableMode = "castmouseDrawableMode",
        autoProjectionPermission = "autoProjectionPermission",
        cameraApiVersion = "cameraApiVersion",
        zkMirctlState = "zkMirctlState",
        supportRemotePoweroff = "supportRemotePoweroff",
        delayCreateTask = "delayCreateTask",
        cameraLensFacingId = "cameraLensFacingId",
        supportUsbService = "supportUsbService",
        ars1704_mirror_control = "ars1704_mirror_control",
        supportMiracastMaxRoutes = "supportMiracastMaxRoutes",
        miracastMode = "miracastMode",
        miracastOpen = "miracastOpen",
        showDownloadUrl = "showDownloadUrl",
        recordFgService = "recordFgService",
        screenshotFixedResolution = "screenshot_fixed_resolution",
        /** 红外码 */
        infraredCode = "infraredCode",
        setSmallBallTitle = "setSmallBallTitle",
        // 放大镜截图类型
        zoomScreenShotType = "zoomScreenShotType",
        // 截屏的延时时间
        screenShotDelayTime = "screenShotDelayTime",
        // wifi连接不限制信道
        wifiChannelUnlimit = "wifiChannelUnlimit",
        // 镜像控制重发触摸
        mirrorControlReissueTouch = "mirror_control_reissue_touch",
        // 镜像控制触摸模式
        mirrorControlTouchMode = "mirrorControlTouchMode",
        // 系统触控api类型
        sysTouchApiType = "sysTouchApiType",
        // 使用编码最大帧率
        useEncodeMaxFps = "useEncodeMaxFps",
        // 埋点
        buryingPoint = "buryingPoint",
        // 要求用的hdmi_in的cameraId
        hdmiInCameraId = "hdmiInCameraId",
        // 批量传输的超时时间
        bulkTransferTimeout = "bulkTransferTimeout",
        // 录屏不开摄像头
        noCameraForScreenRecording = "noCameraForScreenRecording",
        /** 摄像头预览类型 */
        cameraPreviewType = "cameraPreviewType",
        cameraPreviewUseEGL = "cameraPreviewUseEGL",
        setAirPlayRepublish = "setAirPlayRepublish",
        // atv设置焦点
        atvFocusAdd = "atvFocusAdd",
        // atv取消焦点
        atvFocusDel = "atvFocusDel",
        // 重发长按
        resendLongPress = "resendLongPress",
        // 自定义校验mac有效性
        customCheckMacValid = "custom_check_mac_valid",
        // dlna显示音量条
        dlnaDisplayVolumeBar = "dlna_display_volume_bar",
        // 搜索时重发UDP广播
        resendUDPBroadcastForSearch = "resend_udp_broadcast_for_search",
        // dlna版本
        dlnaVersion = "dlnaVersion",
        // 是否批量激活
        isBatchActivation = "isBatchActivation",
        // 是否需要校验OEM激活码
        isNeedCheckOemCode = "isNeedCheckOemCode",
        // ATV发送端UI类型
        atvSenderUi = "atvSenderUi",
        // ATV中国特殊遥控
        atvChinaSpecialRemoteControl = "atvChinaSpecialRemoteControl",
        // 隐藏ATV盒子的home按钮
        atvHideHome = "atvHideHome",
        // miracast缩放类型
        miracast_scale_type = "miracast_scale_type",
        iqiyi_dlna_player = "iqiyi_dlna_player",
        qq_dlna_player = "qq_dlna_player",
        request_wzauthkey = "request_wzauthkey",
        isSupportDorraViaCast = "isSupportDorraViaCast",
        pptAnnotation = "pptAnnotation",
        adjustSysVolumeType = "adjust_sys_volume_type",
        // 是否是1312bp的mac udisk
        is_mac_udisk_1312bp = "is_mac_udisk_1312bp";

    /**
     * This stays null until the first successful appendConfig. Until then, readers get the
     * defaults held in defaultArgMap.
     */
    private static ArgMap argMap;    //运行时配置

    /**
     * 默认配置, 只构建一次
     */
    private static final ArgMap defaultArgMap = new ArgMap(buildDefaults());

    /**
     * 校验oem名称时拼接的附加字段
     */
    public static String code1, code2, code3;

    static {
        // These three public values are read inside appendConfig's matching loop on every call.
        // Reassigning any of them before a call changes every derived suffix, and so changes which
        // candidate, if any, matches.
        code1 = "T";
        code2 = "F";
        code3 = "F";
    }

    /**
     * 必传KEY
     */
    private static final String[] requiredKeys = {
            oem_name,
    };

    /**
     * 可匹配的oem校验码
     */
    private static final String[] candidateCodes = {

            "YmE2NjIxMDdkMWYy",
            "OTU5NGUwNTY5NTAz",
            "MDQzOGZlZWI1NDdh",
            "NWQ5NzFjYWE5NjVi",
            "ODFkY2IyNzA3NGU5",
            "ZDUyMmQ3NDA4MDAz",
            "ZThlYWIxOGUwYThi",
            "ZTk0NjhmMzE3N2M5",
            "MWMyNDc4YTBkYTIz",
            "NzA2ZmM0ZTVjZmRj",
            "MDYxOWVhMGY1YTdm",
            "MDU3YjBiZDNkNTg4",
            "OWQ1MTc2ZWU5MTkz",
            "ZTAyN2ZmYTBhMTA3",
            "OTllZTc2NmMwZDlj",
            "ODYzZmY3MWRjOGMy",
            "OGE0Mjk1ZjgxMzU3",
            "ZGExNGRjMjBjYTMz",
    };

    /**
     * 追加配置
     * @param extConfig 追加内容
     */
    public static boolean appendConfig(final Map<String, Object> extConfig) {
        // 1. 只允许FtServiceImpl调用
        final boolean isCallByFtServiceImpl = LogUtil.isCalledBy(2, "com.quatetor.main.impl.FtServiceImpl");
        // Both checks pass the same class name to LogUtil.isCalledBy, at depths 2 and 3. If
        // neither returns true, the method returns false before reading or changing extConfig.
        final boolean isCallByFtController = LogUtil.isCalledBy(3, "com.quatetor.main.impl.FtServiceImpl");
        if (!isCallByFtServiceImpl && !isCallByFtController) {
            LogUtil.e("BuiltConfig", "appendConfig() failed, becasue: this method is private!!!");
            return false;
        }

        // 2. 拿到默认配置
        final Map srcConfigs = BuiltConfig.buildDefaults();
        // 3. 检查必传KEY
        String emptyKey = "";
        // Builds a comma-terminated list of the required keys missing from extConfig; a map
        // without oem_name yields "oem_name,". The test is containsKey, so a key mapped to null
        // counts as present.
        for (int i = 0; i < requiredKeys.length; ++ i) {
            if (!extConfig.containsKey(requiredKeys[i])) {
                emptyKey = emptyKey + requiredKeys[i] + ",";
            }
        }
        // 4. 缺少必传KEY则失败
        if (emptyKey.length() != 0) {
            LogUtil.w("BuiltConfig", "appendConfig() failure, because: have no configs=[" + emptyKey + "]");
            return false;
        }
        // Concatenating with "" turns any value into text. A null oem_name becomes "null", which
        // has four characters and fails the length check below with rstCode 1; a non-String value
        // uses its toString.
        final String oemName = extConfig.get(oem_name) + "";
        final int oemNameLen = oemName.length();
        // 5.1 校验oem名称并定制配置
        int callCode = 0;
        // The name needs at least 27 characters. The first 5 go to the name decode, and the rest
        // must match a derived value, so the suffix is 22 characters or more. A 26-character name
        // stops here with callCode 1.
        if (oemNameLen < 27) {
            LogUtil.w("BuiltConfig", "customizedBuildConfig() failure, oemName=" + oemName + ", rstCode=1");
            callCode = 1;
        }
        else {
            // 第一步，读取传入的参数
            int serialMaxSplit1   = extConfig.containsKey(fun_freeActivation) ?
                    (int) extConfig.get(fun_freeActivation) : 0;
            // Like the read above, each optional value is captured before the overwrite below so
            // one matched code can put it back. Absent keys take the literal after the colon. The
            // casts unbox, so a key holding a non-Integer, such as a Long, throws
            // ClassCastException instead of making the method return false.
            int serialMaxSplit2 = extConfig.containsKey(fun_PTEWirelessPair) ?
                    (int) extConfig.get(fun_PTEWirelessPair) : 0;
            int airplayVer   = extConfig.containsKey(airplayVersion) ?
                    (int) extConfig.get(airplayVersion) : 1;
            String funcType       = extConfig.containsKey(fun_function_type) ?
                    (String) extConfig.get(fun_function_type) : "";
            int webCastsplitMax   = extConfig.containsKey(webCastScreenSplitNum) ?
                    (int) extConfig.get(webCastScreenSplitNum) : 9;
            String oemActiCode   = extConfig.containsKey(oemActivationCode) ?
                    (String) extConfig.get(oemActivationCode) : "";
            // 用默认值覆盖传入的参数
            extConfig.put(oem_name, Base64Util.getOemNameAfterDecode(oemName.substring(0, 5)));
            // Together with the oem_name rewrite just above, these puts replace the caller's
            // values for nine keys with fixed ones. They write into the caller's own map, so that
            // map must accept put, and the caller sees the changes even if the method later
            // returns false with callCode 2.
            extConfig.put(sdk_compatibleVersionNum, 7);
            extConfig.put(sdk_isSupportPTE, true);
            extConfig.put(fun_freeActivation, 0);
            extConfig.put(fun_PTEWirelessPair, 1);
            extConfig.put(airplayVersion, 1);
            extConfig.put(fun_function_type, "");
            extConfig.put(webCastScreenSplitNum, 9);
            extConfig.put(oemActivationCode, "");
            // Keeps the activation code only if it has at least 18 characters and characters 1
            // through 4 equal the rewritten oem_name; otherwise it becomes empty. For example, a
            // 17-character code is dropped whatever it holds. Because || short-circuits, substring
            // runs only on codes long enough not to throw.
            if (oemActiCode.length() < 5 + 13 || !extConfig.get(oem_name).equals(oemActiCode.substring(1, 5))) {
                oemActiCode = "";
            }
            // 第二步，查找与oem名称后缀匹配的校验码
            String copyKey = "";
            // Tries the candidates in array order and stops at the first whose derived value
            // equals the name's suffix. copyKey stays empty when none matches, and the switch
            // sends that to its default branch.
            for (int i = 0; i < candidateCodes.length; ++ i) {
                // The derived value chains these steps: md5 of the candidate plus code1, keep the
                // hash text from index 16 on, append code2, encode, append code3, and pass the
                // result through replaceChar before comparing.
                final String md5Value = Base64Util.getValAfterEncode(Base64Util.md5(candidateCodes[i] + code1).substring(16) + code2) + code3;
                if (Base64Util.replaceChar(md5Value).equals(oemName.substring(5))) {
                    copyKey = candidateCodes[i];
                    break;
                }
            }
            // 第三步，按匹配的校验码定制配置
            switch (copyKey) {
                // Every entry of candidateCodes has a case in this switch, so default runs only
                // when the loop found no match. Cases that only break keep the fixed values forced
                // above.
                case "YmE2NjIxMDdkMWYy":
                    break;
                // These three codes keep the forced values and set eight more keys. For example,
                // openSmallball and showPullAuthDialog go from their default true to false,
                // screenshotType from 1 to 0 and pcReverseControlByMirror from 1 to 0.
                case "OTU5NGUwNTY5NTAz": case "OWQ1MTc2ZWU5MTkz": case "OTllZTc2NmMwZDlj": {
                    extConfig.put(papaUnactivatedPlayMax, 9);
                    extConfig.put(disableSoftDiscovery, 3);
                    extConfig.put(openSmallball, false);
                    extConfig.put(showPullAuthDialog, false);
                    extConfig.put(screenshotType, 0);
                    extConfig.put(pcReverseControlByMirror, 0);
                    extConfig.put(pcEncodeType, 0);
                    extConfig.put(setAirPlayRepublish, 0);
                    break;
                }
                // Only this case puts back the caller's optional values read before the overwrite,
                // including the activation code as filtered above. fun_PTEWirelessPair stays 1
                // whatever the caller sent.
                case "MDQzOGZlZWI1NDdh": {
                    extConfig.put(sdk_isSupportPTE, true);
                    extConfig.put(fun_freeActivation, serialMaxSplit1);
                    extConfig.put(fun_PTEWirelessPair, 1);
                    extConfig.put(airplayVersion, airplayVer);
                    extConfig.put(fun_function_type, funcType);
                    extConfig.put(webCastScreenSplitNum, webCastsplitMax);
                    extConfig.put(oemActivationCode, oemActiCode);
                    break;
                }
                case "ZTk0NjhmMzE3N2M5": {
                    extConfig.put(sdk_isSupportPTE, true);
                    break;
                }
                case "ZDUyMmQ3NDA4MDAz":
                case "ZThlYWIxOGUwYThi":
                case "MWMyNDc4YTBkYTIz":
                case "NzA2ZmM0ZTVjZmRj":
                case "MDYxOWVhMGY1YTdm":
                case "ZTAyN2ZmYTBhMTA3":
                case "ODYzZmY3MWRjOGMy":
                case "NWQ5NzFjYWE5NjVi":
                case "ODFkY2IyNzA3NGU5":
                    break;
                // Sets funcListConfigByte to 2, replacing the default bit set built in
                // buildDefaults, and funcExtListConfigInt to 15 instead of 16385. The byte cast
                // keeps the stored value a Byte, the same type as the default.
                case "MDU3YjBiZDNkNTg4": {
                    extConfig.put(BuiltConfig.openSmallball, false);
                    extConfig.put(BuiltConfig.openDlnaService, 1);
                    extConfig.put(BuiltConfig.funcListConfigByte, (byte) 2);
                    extConfig.put(BuiltConfig.funcExtListConfigInt, 15);
                    extConfig.put(BuiltConfig.trialSplitMax, 4);
                    break;
                }
                // trialSplitMax drops from the default 9 to 1 for these two codes.
                case "ZGExNGRjMjBjYTMz": case "OGE0Mjk1ZjgxMzU3": {
                    extConfig.put(BuiltConfig.trialSplitMax, 1);
                    break;
                }
                // Reached with copyKey empty. extConfig has already been rewritten by this point,
                // but argMap is not touched.
                default:
                    LogUtil.w("BuiltConfig", "customizedBuildConfig() failure, oemName=" + oemName + ", rstCode=2");
                    callCode = 2;
                    break;
            }
        }
        // 5.2 oem名称校验失败
        if (callCode != 0) {
            // Both name failures end here. argMap keeps its previous value, which is either the
            // defaults or an earlier successful merge.
            LogUtil.w("BuiltConfig", "appendConfig() call customizedBuildConfig() failure, callCode=" + callCode);
            return false;
        }
        // 5.3 传入的配置覆盖默认配置
        for (Map.Entry<String, Object> ent : extConfig.entrySet()) {
            // Merges onto a freshly built default map, not onto the current argMap, so each
            // successful call starts over from defaults. Settings from an earlier call are lost
            // unless passed again, and deviceName gets a new random suffix unless extConfig
            // supplies one. Keys that buildDefaults does not know are added as they are.
            srcConfigs.put(ent.getKey(), ent.getValue());
        }
        // Assigned only after every check passes; from here on getArgMap stops returning
        // defaultArgMap.
        argMap = new ArgMap(srcConfigs);

        // 6. 打印配置
        LogUtil.d("BuiltConfig", "appendConfig() ok, builtConfig=" + argMap.info());
        return true;
    }

    /**
     * Each typed getter reads through getArgMap, so the same key gives default values before a
     * successful appendConfig and merged values after it. Type conversion and missing-key handling
     * are left to ArgMap.
     */
    public static byte b(String keyName) {
        return getArgMap().b(keyName);
    }

    public static float f(String keyName) {
        return getArgMap().f(keyName);
    }

    public static int i(String keyName) {
        return getArgMap().i(keyName);
    }

    public static long l(String keyName) {
        return getArgMap().l(keyName);
    }

    public static String s(String keyName) {
        return getArgMap().s(keyName);
    }

    public static Object v(String keyName) {
        return getArgMap().v(keyName);
    }

    public static boolean z(String keyName) {
        return getArgMap().z(keyName);
    }

    /**
     * getInt, getBoolean and getString simply forward to i, z and s.
     */
    public static int getInt(String keyName) {
        return i(keyName);
    }

    public static boolean getBoolean(String keyName) {
        return z(keyName);
    }

    public static String getString(String keyName) {
        return s(keyName);
    }

    /**
     * @return 运行时配置, 未追加时为默认配置
     */
    private static ArgMap getArgMap() {
        // While argMap is null, every read uses the same default map, so deviceName keeps one
        // random suffix across reads.
        ArgMap argMapExt;
        if (BuiltConfig.argMap == null) {
            argMapExt = defaultArgMap;
        } else {
            argMapExt = BuiltConfig.argMap;
        }

        return argMapExt;
    }

    /**
     * Returns a new mutable HashMap on each call. appendConfig can therefore put into its copy
     * without altering the map behind defaultArgMap, which came from a separate call.
     */
    private static Map buildDefaults() {
        final Map<String, Object> configs = new HashMap<>();
        // nextInt's upper bound is exclusive, so the suffix runs from 1000 to 9998 and always has
        // four digits. Each call draws a new one, which is why defaultArgMap and a merged map
        // usually differ in deviceName.
        final int randomNumber = ThreadLocalRandom.current().nextInt(1000, 9999);

        configs.put(sdk_version, "1.0.0");
        configs.put(sdk_compatibleVersionNum, 7);
        configs.put(sdk_isSupportPTE, true);
        configs.put(fun_freeActivation, 0);
        configs.put(fun_PTEWirelessPair, 1);
        configs.put(airplayVersion, 1);
        configs.put(fun_function_type, "");
        configs.put(webCastScreenSplitNum, 9);
        configs.put(oemActivationCode, "");
        configs.put(oemPlActivaCheckCode, "");
        configs.put(oem_name, "FTZX");
        configs.put(oem_type, 3001);
        configs.put(macAddrType, 1);
        configs.put(macAddrGetType, 0);
        configs.put(macAddress, "");
        configs.put(macAddrFrom, 0);
        configs.put(wlanAddrName, "");
        configs.put(ethAddrName, "");
        configs.put(deviceName,"quateTor-" + randomNumber);
        configs.put(activatedData, "");
        configs.put(openSmallball, true);
        configs.put(showPullAuthDialog, true);
        configs.put(openDlnaService, 0);
        configs.put(openMiracastService, 0);
        configs.put(shareAudio, 0);
        configs.put(shareAudioPrivacy, 0);
        configs.put(hardDecoderMax, 1);
        configs.put(hardDecoderMode, 1);
        configs.put(hardDecoderH265Max, 0);
        configs.put(support_h265_1304papa, 0);
        configs.put(setPapa60fps, 0);
        configs.put(ijkPlayerType, 0);
        configs.put(ijkDecodeMode, 0);
        configs.put(autoIjkPlayerType, 1);
        configs.put(hardRenderMode, 0);
        configs.put(softRenderMode, 0);
        configs.put(supportFastOutput, 0);
        configs.put(supportLowLatency2, 0);
        configs.put(supportHisiLowLatency, 0);
        configs.put(hardDecoderColorFormat, 0);
        configs.put(deviceWidthHeightTag, 0);
        configs.put(singleAirplayMaxFrame, 30);
        configs.put(airplayMaxResolution, 0);
        configs.put(rotateSnapshot, 0);
        configs.put(hidePlayPhotoCtlIcon, 0);
        configs.put(audioDecoderType, 2);
        configs.put(androidDecoderType, 0);
        configs.put(airplayDecoderType, 0);
        configs.put(screenshotType, 1);
        configs.put(screenrecordType, 0);
        configs.put(airmouseType, 1);
        configs.put(webServerPort, 8000);
        configs.put(webServerType, 0);
        configs.put(webServerPath, "");
        // Stored as a Boolean, unlike most on/off settings in this map, which use the ints 0 and
        // 1.
        configs.put(defaultMuteWhenPlay, true);
        // byte无字面量
        byte funListConfigTmp = 0;
        // The ORs combine to 2|4|8|0x20|0x80 = 0xAE = 174. That does not fit a signed byte, so the
        // stored Byte is -82; the lines that OR with 0 change nothing.
        funListConfigTmp = (byte) (funListConfigTmp | 2);
        funListConfigTmp = (byte) (funListConfigTmp | 4);
        funListConfigTmp = (byte) (funListConfigTmp | 8);
        funListConfigTmp = (byte) (funListConfigTmp | 0);
        funListConfigTmp = (byte) (funListConfigTmp | 0x20);
        funListConfigTmp = (byte) (funListConfigTmp | 0);
        funListConfigTmp = (byte) (funListConfigTmp | 0x80);
        configs.put(funcListConfigByte, funListConfigTmp);
        int funListExtConfigTmp = 0;
        // Only the ORs with 1 and 0x4000 set bits, so the stored value is 0x4001 = 16385.
        funListExtConfigTmp = funListExtConfigTmp | 0;
        funListExtConfigTmp = funListExtConfigTmp | 0;

        funListExtConfigTmp = funListExtConfigTmp | 1;
        funListExtConfigTmp = funListExtConfigTmp | 0;
        funListExtConfigTmp = funListExtConfigTmp | 0;

        funListExtConfigTmp = funListExtConfigTmp | 0;
        funListExtConfigTmp = funListExtConfigTmp | 0x4000;
        configs.put(funcExtListConfigInt, funListExtConfigTmp);
        configs.put(papaUnactivatedPlayMax, 0);
        configs.put(disableSoftDiscovery, 0);
        configs.put(disableSdkDecoder, false);
        configs.put(airplayPincodeType, 0);
        configs.put(airplayUrlMode, 1);
        configs.put(supportAirPlay, 1);
        configs.put(supportPresenter, 0);
        configs.put(shareCamera, 0);
        configs.put(shareCamerayuvFormat, 0);
        configs.put(shareCameraOpenFormat, 0);
        configs.put(shareCameraColorFormat, 0);
        configs.put(cameraUvcNative, 2);
        configs.put(cameraTargetFps, 0);
        configs.put(cameraTargetBitrate, 0);
        configs.put(cameraMaxResolution, 0);
        configs.put(cameraFgService, 0);
        configs.put(audioKeyBitRate, 96000);
        configs.put(shareFile, 1);
        configs.put(pcReverseControlByMirror, 1);
        configs.put(pcEncodeType, 0);
        configs.put(chromecast, 0);
        configs.put(trialSplitMax, 9);
        configs.put(webcastEnable, 0);
        configs.put(checkWebcastSo, false);
        configs.put(supportOtm, 0);
        configs.put(webcastVideoType, 0);
        // Held as one comma-separated String, not a number, so it is read with s or v rather than
        // i.
        configs.put(supportMicAudioParams, "422,421");
        configs.put(renderResolutionMax, 0);
        configs.put(render4KFpsMax, 25);
        configs.put(render2KFpsMax, 25);
        configs.put(render4KBitrateMax, 10000);
        configs.put(bgServicesStartDelayed, 2000);
        configs.put(encodeHeight16Align, 0);
        configs.put(openDocType, 0);
        configs.put(isATV, 0);
        configs.put(weakNetworkBitrateAdjust, 0);
        configs.put(poornetworkToastTips, 0);
        configs.put(poornetworkReconnBegin, 3);
        configs.put(poornetworkReconnInterval, 1);
        configs.put(poornetworkReconnTimeout, 2);
        configs.put(poornetworkPlayTimeout, 15);
        configs.put(remoteTouchTyoe, 0);
        configs.put(privateScreencasting, 0);
        configs.put(castmouseDrawableMode, 0);
        configs.put(autoProjectionPermission, 1);
        configs.put(cameraApiVersion, 0);
        configs.put(zkMirctlState, 0);
        configs.put(supportRemotePoweroff, 0);
        configs.put(delayCreateTask, 0);
        configs.put(cameraLensFacingId, -1);
        configs.put(supportUsbService, 1);
        configs.put(ars1704_mirror_control, 0);
        configs.put(supportMiracastMaxRoutes, 32);
        configs.put(miracastMode, 1);
        configs.put(miracastOpen, 0);
        configs.put(showDownloadUrl, 0);
        configs.put(recordFgService, 0);
        configs.put(screenshotFixedResolution, 0);
        configs.put(markFilterMod, 0);
        configs.put(inputBufferPTSMode, 0);
        configs.put(supportVideoCache, 0);
        // Unlike most numeric-looking defaults, this is the String "0" rather than the int 0.
        configs.put(infraredCode, "0");
        configs.put(setSmallBallTitle, 0);
        configs.put(zoomScreenShotType, 0);
        configs.put(screenShotDelayTime, 0);
        configs.put(wifiChannelUnlimit, 0);
        configs.put(mirrorControlReissueTouch, 0);
        configs.put(mirrorControlTouchMode, 0);
        configs.put(useEncodeMaxFps, 0);
        configs.put(buryingPoint, 0);
        configs.put(hdmiInCameraId, "");
        configs.put(bulkTransferTimeout, 3000);
        configs.put(noCameraForScreenRecording, 0);
        configs.put(cameraPreviewType, 0);
        configs.put(cameraPreviewUseEGL, 1);
        configs.put(sysTouchApiType, 0);
        configs.put(setAirPlayRepublish, 0);
        configs.put(atvFocusAdd, -1);
        configs.put(atvFocusDel, -1);
        configs.put(resendLongPress, 0);
        configs.put(customCheckMacValid, 0);
        configs.put(dlnaDisplayVolumeBar, 0);
        configs.put(resendUDPBroadcastForSearch, 0);
        configs.put(dlnaVersion, 0);
        configs.put(isBatchActivation, 0);
        configs.put(isNeedCheckOemCode, 0);
        configs.put(atvSenderUi, 0);
        configs.put(atvChinaSpecialRemoteControl, 0);
        configs.put(atvHideHome, 0);
        configs.put(miracast_scale_type, 2);
        configs.put(iqiyi_dlna_player, 0);
        configs.put(qq_dlna_player, 0);
        configs.put(request_wzauthkey, 0);
        configs.put(isSupportDorraViaCast, 0);
        configs.put(is_mac_udisk_1312bp, 0);

        // The caller owns the returned map, and no other reference to it is kept here.
        return configs;
    }

}
