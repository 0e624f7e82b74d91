/*
 * Real FtServiceApi that delegates SDK calls to one ApiBridge created in its private constructor.
 * initSdk runs the startup sequence: it merges the config map into BuiltConfig, initialises all
 * API tasks and the play config, marks the SDK initialised, advances a persisted init counter and
 * broadcasts that the SDK started. Listener registration and frame or touch writes pass straight
 * to the bridge. The two generic call methods return the bridge's answer, or the caller's last
 * argument when that answer is null.
 */
package com.quatetor.main.impl;

import android.content.Intent;

import app.text.LogMessages;
import app.service.bridge.ApiBridge;

import com.quatetor.api.bean.PapaDevice;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.common.PlayConfig;
import com.quatetor.api.common.ShareConfig;
import com.quatetor.api.constants.SpKey;
import com.quatetor.api.main.ApiManager;
import com.quatetor.api.utils.PersistUtil;
import com.quatetor.common.common.IllegalInvokeException;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ArgMap;
import com.quatetor.common.utils.CtxUtil;
import com.quatetor.main.api.FtServiceApi;
import com.quatetor.main.api.ServerApiMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FtServiceImpl implements FtServiceApi {

    private ApiBridge engine = null;

    @Override
    public int initSdk(Map map) {
        if (engine != null) {
            ArgMap argMap = new ArgMap(map);
            LogUtil.i("main_taskProc",
                    LogMessages.newBuilderFrom("initSdk() enter, cfgMap.info=").append(argMap.info()).toString());
            // A null map is replaced so that the version entry below can be added.
            if (map == null) {
                map = new HashMap<>();
            }
            // The three BuiltConfig codes are emptied before appendConfig runs, so any values left
            // by an earlier call are cleared first.
            BuiltConfig.code3 = "";
            BuiltConfig.code2 = "";
            BuiltConfig.code1 = "";
            // A map passed in by the caller is modified in place, gaining the sdk_version key
            // before BuiltConfig reads it.
            map.put("sdk_version", "V1.3.2_18826_20260127");
            boolean appendConfig = BuiltConfig.appendConfig(map);
            int initIndex = 0;
            int rstCode;
            if (!appendConfig) {
                LogMessages.logWithCode("initSdk() failed, cause by: BuiltConfig.appendConfig(cfgMap) failure, rstCode=", 1,
                        "main_taskProc");
                rstCode = 1;
            } else {
                // Task initialisation and reading the play config from file happen only when the
                // config was accepted.
                ApiManager.initAllTask();
                PlayConfig.readPlayConfigFromFile();
                rstCode = 0;
            }
            ShareConfig.set_sdkInited(true);
            // the init index counts up and wraps back to 0 outside 0..255
            int nextIndex = PersistUtil.get(SpKey.SPKEY_SDK_INIT_INDEX, -1).intValue() + 1;
            // A missing stored value reads as -1 and becomes 0, and a stored 41 becomes 42. A
            // stored 255 gives 256, which fails this check, so the index stays 0.
            if (nextIndex >= 0 && nextIndex <= 255) {
                initIndex = nextIndex;
            }
            ShareConfig.set_sdkInitIndex(initIndex);
            PersistUtil.put(SpKey.SPKEY_SDK_INIT_INDEX, initIndex);
            // The started broadcast carries this app's package name under bc_pkgname and the value
            // 1 under bc_type.
            Intent intent = new Intent("com.quatetor.action.TFF_SDK_STARTED");
            intent.putExtra("bc_pkgname", CtxUtil.getContext().getPackageName());
            intent.putExtra("bc_type", 1);
            CtxUtil.getContext().sendBroadcast(intent);
            LogUtil.i("main_taskProc", "initSdk() exit. rstCode=" + rstCode + ", sdk_init_index=" + initIndex);
            return rstCode;
        }
        return 1002;
    }

    private FtServiceImpl() {
        // Creation throws IllegalInvokeException unless LogUtil.isCalledBy matches ServerApiMgr
        // with argument 3 or 4. ServerApiMgr.register reaches this constructor through reflection
        // and catches that failure.
        if (!(LogUtil.isCalledBy(3, ServerApiMgr.class) || LogUtil.isCalledBy(4, ServerApiMgr.class))) {
            throw new IllegalInvokeException("FtServiceImpl class is private !!!");
        }
        this.engine = new ApiBridge();
    }

    @Override
    public <T> T callClientApi(String subAction, Object... args) {
        @SuppressWarnings("unchecked")
        T ret = (engine != null) ? (T) engine.callClientApi2(subAction, args) : null;
        // A null answer from the bridge is replaced by the last argument, so callers pass their
        // default there: callClientApi("k", false) yields false when the bridge returns null. With
        // no arguments, the result stays null.
        return (ret == null && args != null && args.length > 0) ? (T) args[args.length - 1] : ret;
    }

    @Override
    public <T> T callServerApi(String subAction, Object... args) {
        @SuppressWarnings("unchecked")
        T ret = (engine != null) ? (T) engine.callServerApi2(subAction, args) : null;
        return (ret == null && args != null && args.length > 0) ? (T) args[args.length - 1] : ret;
    }

    @Override
    public List<PapaDevice> getDeviceInfoList() {
        return (engine != null) ? engine.getDeviceInfoList() : null;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int registerFtAudioFrameListener(FtAudioFrameListener listener) {
        if (engine != null) {
            engine.setAudioFrameListener(listener);
            return 0;
        }
        return 1002;
    }

    @Override
    public int registerFtRemoteTouchListener(FtRemoteTouchListener listener) {
        if (engine != null) {
            engine.setRemoteTouchListener(listener);
            return 0;
        }
        return 1002;
    }

    @Override
    public int registerFtSdkListener(FtSdkListener listener) {
        if (engine != null) {
            engine.setSdkListener(listener);
            return 0;
        }
        return 1002;
    }

    @Override
    public int registerFtVideoFrameListener(FtVideoFrameListener listener) {
        if (engine != null) {
            engine.setVideoFrameListener(listener);
            return 0;
        }
        return 1002;
    }

    @Override
    public int writeAudioFrame(String whoIp, byte[] dstAudio, int dstSize, int audioInfo, long startFlag) {
        return (engine != null) ? engine.forwardAudioFrame(whoIp, dstAudio, dstSize, audioInfo, startFlag)
                : 1002;
    }

    @Override
    public int writeRemoteTouchData(int x, int y, int touchAction) {
        return (engine != null) ? engine.forwardRemoteTouchData(x, y, touchAction)
                : 1002;
    }

    @Override
    public int writeVideoFrame(String whoIp, byte[] yuvData, int videoWidth, int videoHeight, long startFlag) {
        return (engine != null) ? engine.forwardVideoFrame(whoIp, yuvData, videoWidth, videoHeight, startFlag)
                : 1002;
    }

}
