/*
 * Answers device-control requests by name. callMethod2 switches on the method string and passes
 * each case to a helper or a static lookup, which writes result keys into one insertion-ordered
 * map that is then returned. Failures are reported as errorCode and errorMessage entries, mostly
 * through putErrorResult. Success adds no error keys, because code 0 writes nothing. JSON
 * parameters are parsed with the Gson held by the singleton, and camera and sharing changes are
 * announced through a local broadcast manager, so getInstance must run before any parsing or
 * broadcasting member.
 */
package app.control;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import app.extra.codec.TouchInjector;

import app.activation.FtSdkProxy;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.httpapi.bean.ByomDeviceBean;
import com.android.toofifi.httpapi.bean.ControlDeviceBasic;
import com.android.toofifi.httpapi.bean.ControlDeviceBean;
import com.android.toofifi.httpapi.bean.PapaConnectDevice;
import com.android.toofifi.httpapi.model.DeviceType;
import com.android.toofifi.service.HdmiSourceService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.ShellExecutor;
import com.google.gson.Gson;
import com.quatetor.api.bean.PapaDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CentralControl {
    /**
     * Published only after gson and deviceManager are set, so the volatile write lets any thread
     * that sees a non-null instance also see both.
     */
    private static volatile CentralControl instance;

    /**
     * Shared JSON parser, assigned once in getInstance before the instance is published.
     */
    private Gson gson;
    /**
     * Static local broadcaster for settings-change intents, taken from the application context
     * inside getInstance.
     */
    private static LocalBroadcastManager deviceManager;


    /**
     * Reads the persisted HDMI mode system property and stores it under curHDMIOutResolution; an
     * unset or empty property is reported as Auto.
     */
    public void fillHdmiResolution(Map<String, Object> resp) {
        String hdmiMode = TorsavelSupport.getStringProperty("persist.sys.hdmimode", "");
        AppLog.info("HDMIUtils", "getCurHdmiResolution() curHdmiResolution=" + hdmiMode);

        if (TextUtils.isEmpty(hdmiMode)) {
            hdmiMode = "Auto";
        }

        AppLog.info("HDMIUtils", "getCurHdmiResolution() curHdmiResolution=" + hdmiMode);
        resp.put("curHDMIOutResolution", hdmiMode);
    }

    /**
     * Exceptions from any case are caught and turned into errorCode 1110, with the exception text
     * as errorMessage. Keys the case had already written are kept.
     */
    public Map callMethod2(String method, String paramsJson) {
        int errorCode;
        String errMsg = "";
        // LinkedHashMap keeps insertion order, so a result key written by a case comes before any
        // error keys added afterwards.
        Map<String, Object> resp = new LinkedHashMap<>();
        try {
            AppLog.info("CentralControlMgr",
                    "callMethod(" + method + ") enter, paramsJson=" + paramsJson);
            // Matching is exact and case-sensitive; a null method throws NullPointerException
            // inside the try and is reported as 1110.
            switch (method) {
                case "GetCameraList":
                    resp.put("cameraList", MediaSessionCompat.getCameraList());
                    break;
                case "GetMicList":
                    resp.put("micList", MediaSessionCompat.getMicList());
                    break;

                case "GetSpeakerList":
                    resp.put("speakerList", MediaSessionCompat.getSpeakerList());
                    break;

                // The three setters share one parser and differ only in which selection is saved.
                case "SetMic":
                    setDevicePreData(DeviceType.Mic, paramsJson, resp);
                    break;
                case "SetCamera":
                    setDevicePreData(DeviceType.Camera, paramsJson, resp);
                    break;
                case "SetSpeaker":
                    setDevicePreData(DeviceType.Speaker, paramsJson, resp);
                    break;

                case "GetCurrentMic":
                    fillSelectedDevice(DeviceType.Mic, resp);
                    break;

                case "currentCamera":
                    fillSelectedDevice(DeviceType.Camera, resp);
                    break;

                case "GetCurrentSpeaker":
                    fillSelectedDevice(DeviceType.Speaker, resp);
                    break;

                case "DeviceControl":
                    controlDevice(paramsJson, resp);
                    break;

                case "ControlDevice":
                    controlDeviceAdvanced(paramsJson, resp);
                    break;

                case "GetHDMIOutList":
                    resp.put("hdmiOutList", DeviceUtils.getHdmiSimpleBeans());
                    break;

                case "GetHDMIOutResolutionList":
                    resp.put("hdmiOutResolutionList", DeviceUtils.getHdmiOutResolutions());
                    break;

                case "GetCurHDMIOutResolution":
                    fillHdmiResolution(resp);
                    break;

                case "GetOutDeviceType":
                    resp.put("outDeviceType", "HDMI");
                    break;

                case "GetAudioInState":
                    // A true result from isAudioOutOff for that GPIO value file reports 0,
                    // otherwise 1.
                    resp.put("audioInState", DeviceUtils.isAudioOutOff("/sys/class/gpio/gpio128/value") ? 0 : 1);
                    break;

                case "GetAudioOutState":
                    resp.put("audioOutState", DeviceUtils.isAudioOutOff("/sys/class/gpio/gpio127/value") ? 0 : 1);
                    break;

                case "GetHdmiInState":
                    // The mapping is inverted: a detected signal gives 0 and no signal gives 1.
                    resp.put("hdmiInState", HdmiSourceService.isHdmiInSignal() ? 0 : 1);
                    break;

                case "GetAllConnectPapa":
                    // Returns DeviceUtils' list as is, while the AndHdmi variant builds a filtered
                    // list from the devices FtSdkProxy reports.
                    resp.put("papaDevices", DeviceUtils.getPapaConnectDevices());
                    break;
                case "GetAllConnectPapaAndHdmi":
                    fillPapaDevices(resp);
                    break;

                case "GetCurDisplayedSource":
                    resp.put("curDisplayedSource", DeviceUtils.getCurrentActivityType());
                    break;
                case "SetCurDisplayedSource":
                    DeviceUtils.setDevicePreData(paramsJson, resp);
                    break;
                default:
                    // Unknown methods get only a not-implemented errorMessage naming the method,
                    // with no errorCode key.
                    resp.put("errorMessage", "未实现api：" + method);
                    break;
            }
    	} catch (Exception e) {
            e.printStackTrace();
            AppLog.error("CentralControlMgr", "callMethod failed error:"
                                                                    + e);

            errorCode = 1110;
            errMsg = e.toString();
            resp.put("errorCode", errorCode);
            resp.put("errorMessage", errMsg);
    	}

        return resp;
    }

    /**
     * Keeps only devices whose play type passes isSpecialCode or equals 18, copying ip, name,
     * status, creation time and availability into new beans. Play type 18 becomes deviceType 2 and
     * every other kept device deviceType 1. For example, one device of type 18 and one with a
     * special code yield deviceTypes [2, 1]. An empty source still writes an empty list under
     * papaDevices.
     */
    public void fillPapaDevices(Map<String, Object> resp) {
        List<PapaDevice> devices = FtSdkProxy.getInstance().getDevices();
        ArrayList<PapaConnectDevice> papaConnectDevices = new ArrayList<>();
        if (!devices.isEmpty()) {
            Iterator<PapaDevice> iterator = devices.iterator();

            while (iterator.hasNext()) {
                PapaDevice device = iterator.next();
                int type;
                if (TorsavelSupport.isSpecialCode(device.getPlayDeviceType()) || device.getPlayDeviceType() == 18) {
                    PapaConnectDevice connectDevice = new PapaConnectDevice();
                    connectDevice.setIp(device.getIp());
                    connectDevice.setName(device.getName());
                    if (device.getPlayDeviceType() == 18) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    connectDevice.setDeviceType(type);
                    connectDevice.setStatus(device.getStatus());
                    connectDevice.setCreateTime(device.getCreateTime());
                    connectDevice.setAvailableStatus(device.getZk_look_state());
                    papaConnectDevices.add(connectDevice);
                }
            }
        }

        resp.put("papaDevices", papaConnectDevices);
    }

    /**
     * 将设备信息解析为 ByomDeviceBean 对象，并进行相应的处理。根据不同的设备类型（camera、mic、speaker），对 msgBean 进行相应的处理（请看方法内容具体内容）
     */
    private void setDevicePreData(DeviceType type, String paramsJson, Map<String, Object> resp) {
        int errorCode;
        String errMsg = "";
        AppLog.debug("CentralControlMgr", "setDevicePreData params paramsJson=" + paramsJson);
        // A null payload is answered here with 1101 and No request parameters, not the No valid
        // request parameters text that putErrorResult gives. An empty string instead reaches Gson.
        if (paramsJson == null) {
            errMsg = "No request parameters";
            errorCode = 1101;
            resp.put("errorMessage", errMsg);
            resp.put("errorCode", errorCode);
        }else {
            try {
                ByomDeviceBean msgBean = this.gson.fromJson(paramsJson, ByomDeviceBean.class);
                // Default kept when type is none of the three handled values, which putErrorResult
                // then reports as an exception.
                errorCode = 1110;

                if (type == DeviceType.Mic) {
                    // The save call's return value becomes the result code. putErrorResult writes
                    // keys only for 1101, 1102 and 1110, so 0 or any other returned code leaves
                    // resp unchanged.
                    errorCode = MediaSessionCompat.saveSelectedMic(msgBean);
                } else if (type == DeviceType.Speaker) {
                    errorCode = MediaSessionCompat.saveSelectedSpeaker(msgBean);
                } else if (type == DeviceType.Camera){
                    errorCode = MediaSessionCompat.saveSelectedCamera(msgBean);
                    // Only a successful camera save notifies local listeners, with action
                    // byomCameraChange; mic and speaker changes send nothing.
                    if (errorCode == 0) {
                        Intent intent = new Intent("com.quatetor.byomSetting");
                        intent.putExtra("action", "byomCameraChange");
                        deviceManager.sendBroadcast(intent);
                    }
                }
                // The bean's own type, not the requested DeviceType, is what appears in a 1110
                // message.
                putErrorResult(errorCode, resp, "" + msgBean.getType());
            } catch (Exception e) {
                // Exceptions are printed and reported as 1110. This includes the null bean Gson
                // returns for empty JSON.
                e.printStackTrace();
                // The requested DeviceType is used here because msgBean may be null or never
                // assigned.
                putErrorResult(1110, resp, "" + type);
            }

        }

    }

    /**
     * 获取当前选定设备的数据并且注入resp中
     */
    private void fillSelectedDevice(DeviceType type, Map<String, Object> resp) {
        int errorCode;
        String errMsg;
        AppLog.debug("CentralControlMgr", "getSelectDevice");
        try {
            ByomDeviceBean obtainDevice = null;
            // A type other than the three leaves obtainDevice null, which falls to the 1102 branch
            // below.
            if (type == DeviceType.Mic) {
                obtainDevice = MediaSessionCompat.getSelectedMic();
            }else if (type == DeviceType.Speaker) {
                obtainDevice = MediaSessionCompat.getSelectedSpeaker();
            }else if (type == DeviceType.Camera) {
                obtainDevice = MediaSessionCompat.getSelectedCamera();
            }
            if (obtainDevice != null) {
                // A stored selection with an empty id is rewritten in place as the Auto
                // placeholder, with id 1100 and type -1, before being returned.
                if (TextUtils.isEmpty(obtainDevice.getId())) {
                    obtainDevice.setId("1100");
                    obtainDevice.setName("Auto");
                    obtainDevice.setType(-1);
                    obtainDevice.setDescribe("Auto");
                    obtainDevice.setAddress("Auto");
                }

                String respKey;
                if (type == DeviceType.Mic) {
                    respKey = "currentMic";
                } else if (type == DeviceType.Speaker) {
                    respKey = "currentSpeaker";
                } else {
                    if (type != DeviceType.Camera) {
                        return;
                    }
                    respKey = "currentCamera";
                }

                resp.put(respKey, obtainDevice);
            } else {
                // This path builds its own 1102 message instead of putErrorResult's No device
                // found text.
                errMsg = "The preferred device has not been set";
                errorCode = 1102;
                resp.put("errorMessage", errMsg);
                resp.put("errorCode", errorCode);
            }
    	} catch (Exception e) {
            e.printStackTrace();
            errorCode = 1110;
            errMsg = "An exception occurred during the execution process，type=" + type;
            resp.put("errorCode", errorCode);
            resp.put("errorMessage", errMsg);
    	}
    }

    /**
     * Maps a result code to response keys. 0 writes nothing, 1101 and 1102 write fixed messages,
     * and 1110 writes a message naming deviceType. Any other code writes nothing, so the response
     * carries no error keys for it.
     */
    private void putErrorResult(int errorCode, Map<String, Object> resp, String deviceType) {
        String errMsg = "";
        switch (errorCode) {
            case 0:
                break;
            case 1102:
                errMsg = "No device found";
                resp.put("errorMessage", errMsg);
                resp.put("errorCode", errorCode);
                break;
            case 1101:
                errMsg = "No valid request parameters";
                resp.put("errorMessage", errMsg);
                resp.put("errorCode", errorCode);
                break;
            case 1110:
                resp.put("errorCode", errorCode);
                errMsg = "An exception occurred during the execution process，type=" + deviceType;
                resp.put("errorMessage", errMsg);
                break;
        }
    }

    /**
     * Double-checked lazy creation: the second null check under the class lock stops two racing
     * threads from both building an instance. If ClientApplication.getInstance() returns null
     * here, the call throws NullPointerException and no instance is stored.
     */
    public static CentralControl getInstance() {
        if (instance == null){
            synchronized (CentralControl.class){
                if (instance == null){
                    CentralControl created = new CentralControl();
                    created.gson = new Gson();
                    deviceManager = LocalBroadcastManager.getInstance(ClientApplication.getInstance().getApplicationContext());
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Translates the bean's action into an Android key code and injects it through TouchInjector;
     * an action with no mapping leaves -1 and injects nothing. Its only caller, controlDevice,
     * reaches it only after confirming the action is non-empty, since a null action would throw in
     * the switch.
     */
    private void sendKeyEvent(ControlDeviceBasic controlDeviceBean) {
        int keyCode = -1;
        String action = controlDeviceBean.getAction();
        switch (action) {
            case "home":
                keyCode = KeyEvent.KEYCODE_HOME;
                break;
            case "back":
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            case "arrowUp":
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case "arrowDown":
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case "arrowLeft":
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case "arrowRight":
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case "ok":
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case "pageUp":
                keyCode = KeyEvent.KEYCODE_PAGE_UP;
                break;
            case "pageDown":
                keyCode = KeyEvent.KEYCODE_PAGE_DOWN;
                break;
            case "volumeUp":
                keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            case "volumeDown":
                keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case "mute":
                keyCode = KeyEvent.KEYCODE_VOLUME_MUTE;
                break;
        }
        if (keyCode != -1) {
            TouchInjector.injectKeyEvent(keyCode);
        }
    }

    /**
     * 通过 ControlDeviceBasic.action 获取类型，并进行相关操作
     */
    public void controlDevice(String paramsJson, Map<String, Object> resp) {
        // Starts as 1101 and is replaced by resultCode only after a recognised action has run, so
        // null, empty or unparsable input all end as 1101.
        int errorCode = 1101;
        // Stays empty unless the bean carries an action, so the String switch below never sees
        // null.
        String action = "";
        AppLog.debug("CentralControlMgr", "controlDevice params class=" + (paramsJson == null ? null : paramsJson.getClass()) + ";paramsJson=" + paramsJson);
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                boolean playNextAudio;
                ControlDeviceBasic controlDeviceBean = this.gson.fromJson(paramsJson, ControlDeviceBasic.class);
                int resultCode;
                String beanAction;

                // Gson returns null for whitespace-only JSON, so this branch is reachable even
                // though paramsJson passed the emptiness check.
                if (controlDeviceBean == null) {
                    Log.w("CentralControlMgr", "allocateObj() failed, controlDeviceBean == null");
                    beanAction = "";
                    resultCode = 1101;
                } else {
                    beanAction = controlDeviceBean.getAction();
                    resultCode = 0;
                }

                // True when the action is missing or empty; resultCode then becomes 1101 and
                // action stays empty.
                playNextAudio = TextUtils.isEmpty(beanAction);
                if (playNextAudio) {
                    Log.w("CentralControlMgr", "action is empty");
                    resultCode = 1101;
                } else {
                    action = beanAction;
                }

                // Two-step dispatch: the action first becomes an internal code, then that code
                // picks the effect. For example, shutdown gives 0 and runs reboot -p, and reboot
                // gives 1. The twelve key actions give 2 to 13, all sent through sendKeyEvent.
                int icode = -1;
                switch (action) {
                    case "ok":
                        icode = 2;
                        break;
                    case "home":
                        icode = 3;
                        break;
                    case "back":
                        icode = 4;
                        break;
                    case "arrowUp":
                        icode = 5;
                        break;
                    case "arrowDown":
                        icode = 6;
                        break;
                    case "arrowLeft":
                        icode = 7;
                        break;
                    case "arrowRight":
                        icode = 8;
                        break;
                    case "pageUp":
                        icode = 9;
                        break;
                    case "pageDown":
                        icode = 10;
                        break;
                    case "volumeUp":
                        icode = 11;
                        break;
                    case "volumeDown":
                        icode = 12;
                        break;
                    case "mute":
                        icode = 13;
                        break;
                    case "reboot":
                        icode = 1;
                        break;
                    case "shutdown":
                        icode = 0;
                        break;
                }

                // 未知或空的动作保留错误码 1101
                switch (icode) {
                    case 0:
                        ShellExecutor.execCommand("reboot -p");
                        // resultCode is always 0 in these cases, because a non-empty action
                        // implies a non-null bean, so a completed command leaves no error keys.
                        errorCode = resultCode;
                        break;
                    case 1:
                        ShellExecutor.execCommand("reboot");
                        errorCode = resultCode;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // sendKeyEvent reads the action from the bean again, which is the same
                        // value switched on here.
                        sendKeyEvent(controlDeviceBean);
                        errorCode = resultCode;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The action text appears only in a 1110 message, and this method produces only 0 or 1101.
        putErrorResult(errorCode, resp, action);
    }

    /**
     * Handles three sharing switches. Each reads state from the JSON bean, derives a stored value,
     * applies it through FtSdkProxy, and broadcasts the action and raw state to local listeners.
     * Unknown actions return with no keys written. A null bean or null action throws and is
     * reported as 1110.
     */
    public void controlDeviceAdvanced(String paramsJson, Map<String, Object> resp) {
        int errorCode;
        AppLog.debug("CentralControlMgr", "controlDeviceADvanced params paramsJson=" + paramsJson);

        // Only null is rejected here; an empty string parses to a null bean and fails below as
        // 1110.
        if (paramsJson == null) {
            errorCode = 1101;
            resp.put("errorMessage", "No request parameters");
        }else {
            try {
                ControlDeviceBean controlDeviceBean = this.gson.fromJson(paramsJson, ControlDeviceBean.class);
                String action = controlDeviceBean.getAction();
                int state;

                switch(action) {
                    case "byomCameraSwitch":
                        state = controlDeviceBean.getState();
                        // state 1 maps to 2 and any other value, such as 0, maps to 1. The static
                        // flag, the preference and the switch call all receive that same derived
                        // value.
                        TorsavelSupport.supportUvcCamera = state == 1 ? 2 : 1;
                        DeviceUtils.savePreference("support_uvccamera", TorsavelSupport.supportUvcCamera);
                        FtSdkProxy.getInstance().setSharecameraSwitch(state == 1 ? 2 : 1);
                        Intent intent = new Intent("com.quatetor.byomSetting");
                        intent.putExtra("action", action);
                        intent.putExtra("state", state);
                        deviceManager.sendBroadcast(intent);
                        break;
                    case "byomMicrSwitch":
                        state = controlDeviceBean.getState();
                        AppLog.debug("CentralControlMgr", "RESPKEY_SET_BYOM_MIR_SWITCH audioState=" + state);
                        TorsavelSupport.supportShareAudio = state == 1 ? 2 : 1;
                        DeviceUtils.savePreference("support_share_audio", TorsavelSupport.supportShareAudio);
                        FtSdkProxy.getInstance().setShareAudioSwitch(state == 1 ? 2 : 1);
                        Intent intent1 = new Intent("com.quatetor.byomSetting");
                        intent1.putExtra("action", action);
                        intent1.putExtra("state", state);
                        deviceManager.sendBroadcast(intent1);
                        break;
                    case "byonCameraMirroringSwitch":
                        state = controlDeviceBean.getState();
                        // Mirroring uses a 1/0 encoding instead: state 1 stores and applies 1, and
                        // any other state applies 0.
                        DeviceUtils.savePreference("locatByomPreview_mirror", state == 1 ? 1 : 0);
                        FtSdkProxy.getInstance().setCameraParam(1, state == 1 ? 1 : 0);
                        Intent intent2 = new Intent("com.quatetor.byomSetting");
                        intent2.putExtra("action", action);
                        intent2.putExtra("state", state);
                        deviceManager.sendBroadcast(intent2);
                        break;
                    default:
                        return;
                }

                // 成功时不写入 errorCode
                return;
            } catch (Exception e) {
                e.printStackTrace();
                resp.put("errorMessage", "An exception occurred during the execution process");
                errorCode = 1110;
            }
        }

        // Reached only for null params (1101) or a caught exception (1110).
        resp.put("errorCode", errorCode);
    }
}
