package com.talrarex.unf.Source;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNF_CB_ID;
import com.talrarex.unf.client.UNF_ID;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * Middleware input source module: each call is one function number of UNF_ID.
 */
public class UNFSource {

    private static volatile UNFSource instance;
    private static final int[] SOURCE_CB_IDS = {UNF_CB_ID.CB_ID_INPUTSRC_PLUGIN, UNF_CB_ID.CB_ID_INPUTSRC_PLUGOUT,
            UNF_CB_ID.CB_ID_INPUTSRC_SELECTCOMPLETE, UNF_CB_ID.CB_ID_INPUTSRC_SIGNALCHANGED};
    private final List<UNFSourceNotifyListener> mListeners = new ArrayList<>();
    private final IXBHMessageListener mIXBHMessageListener = new IXBHMessageListener.Stub() {
        @Override
        public void notifyMessage(int type, int value, int value1, int value2, List<String> map) {
            List<UNFSourceNotifyListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            for (UNFSourceNotifyListener listener : listeners) {
                if (type == UNF_CB_ID.CB_ID_INPUTSRC_PLUGIN) {
                    listener.UNFOnSourcePlugIn(value);
                } else if (type == UNF_CB_ID.CB_ID_INPUTSRC_PLUGOUT) {
                    listener.UNFOnSourcePlugOut(value);
                } else if (type == UNF_CB_ID.CB_ID_INPUTSRC_SELECTCOMPLETE) {
                    listener.UNFOnSourceSelectComplete(value);
                } else if (type == UNF_CB_ID.CB_ID_INPUTSRC_SIGNALCHANGED) {
                    listener.UNFOnSourceSignalChanged(value);
                }
            }
        }
    };

    private UNFSource() {
    }

    public static UNFSource getInstance() {
        if (null == instance) {
            synchronized (UNFSource.class) {
                if (null == instance) {
                    instance = new UNFSource();
                }
            }
        }
        return instance;
    }

    public void UNFAutoAdjust() {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_PC_AUTOADJUST, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean UNFChangeSourceAndSetWindow(int sourceId, boolean value2, int x, int y, int width, int height) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putInt(sourceId);
        jsonUtil.putBool(value2);
        jsonUtil.putInt(x);
        jsonUtil.putInt(y);
        jsonUtil.putInt(width);
        jsonUtil.putInt(height);
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGESRCANDSETWINDOW, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFChangeToSource(int sourceId) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_CHANGETOSOURCE, sourceId, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int[] UNFGetAllSourceIdList() {
        try {
            String reply = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_INPUTSRC_GETALLSOURCELIST, 0, 0, 0, null);
            return new PlatformJsonUtil().getJsonObj(reply).paramsInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetAppointSourcePowerOn() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETAPPOINTSOURCEPOWERON, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean UNFGetAutoSourceSwitch() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_GETAUTOSOURCESWITCH, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int UNFGetAutoSourceUIEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETAUTOSOURCE_UI_ENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int[] UNFGetAvailSourceList() {
        try {
            String reply = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_INPUTSRC_GETAVAILSOURCELIST, 0, 0, 0, null);
            return new PlatformJsonUtil().getJsonObj(reply).paramsInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetClock() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETCLOCK, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetCurSignalStatus() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETCURRSINGALSTATE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetCurSourceId() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETCURRENTSOURCE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String UNFGetCustomSourceName(int sourceId) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_INPUTSRC_GETCUSTOMSOURCENAME, sourceId, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetHPosition() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETHPOSITION, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean UNFGetHdmiOutEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFGetHdmiOutHdcpEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTHDCPENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int UNFGetHdmiOutTimming() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIOUTTIMMING, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetHdmirxEdidType() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIRXEDIDTYPE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetNoSignalStandby() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETNOSIGNALSTBTIME, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean UNFGetNoSignalStandbyEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SYSTEM_GETNOSIGNALSHUTDOWNENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFGetOpsFollowBoot() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_GETOPSFOLLOWBOOT, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String UNFGetOpsStartMode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_INPUTSRC_GETOPSSTARTMODE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetPhase() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETPHASE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetPowerOnChangeSourceType() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_GETPOWERONCHANGESOURCETYPE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String UNFGetSourceName(int sourceId) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_INPUTSRC_GETSOURCENAME, sourceId, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetVPosition() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_INPUTSRC_PC_GETVPOSITION, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean UNFGetHdmiOutConnectStatus() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_GETHDMIOUTCONNECTSTATUS, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFIsOpsOn() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_ISOPSON, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFIsOpsPlugIn() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_ISOPSPLUGIN, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers the listener once; the shared stub is handed to the middleware for the four source
     * notifications while at least one listener is registered.
     */
    public void UNFRegisterUNFSourceListener(UNFSourceNotifyListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
            mListeners.add(listener);
        }
        try {
            for (int type : SOURCE_CB_IDS) {
                API.getInstance().registerMiddlewareListener(type, mIXBHMessageListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean UNFSetAppointSourcePowerOn(int sourceId) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETAPPOINTSOURCEPOWERON, sourceId, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFSetAutoSourceSwitch(boolean bEnable, boolean bSave) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETAUTOSOURCESWITCH, bEnable ? 1 : 0, bSave ? 1 : 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean UNFSetAutoSourceUIEnable(boolean bEnable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETAUTOSOURCE_UI_ENABLE, bEnable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetClock(int uiClock) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETCLOCK, uiClock, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetCustomSourceName(int sourceId, String name) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETCUSTOMSOURCENAME, sourceId, 0, 0, name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetHPosition(int uiHPos) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETHPOSITION, uiHPos, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetHdmiOutEnable(boolean bEnable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTENABLE, bEnable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFSetHdmiOutHdcpEnable(boolean bEnable) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTHDCPENABLE, bEnable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean UNFSetHdmiOutTimming(int uiFormat) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIOUTTIMMING, uiFormat, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetHdmirxEdidType(int type) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIRXEDIDTYPE, type, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFSetNoSignalStandby(int uiMs) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETNOSIGNALSTBTIME, uiMs, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean UNFSetNoSignalStandbyEnable(boolean bEnable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_SYSTEM_SETNOSIGNALSHUTDOWNENABLE, bEnable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsFollowBoot(boolean bFollow) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSFOLLOWBOOT, bFollow ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsPowerEnable(boolean on) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSSTARTENABLE, on ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsPowerLongPress() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWERLONGPRESS, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsPowerTurnOff() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWEROFF, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsPowerTurnOn() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_OPSPOWERON, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetOpsStartMode(String mode) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETOPSSTARTMODE, 0, 0, 0, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetPhase(int uiPhase) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETPHASE, uiPhase, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetPowerOnChangeSourceType(int type) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_SETPOWERONCHANGESOURCETYPE, type, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetVPosition(int uiVPos) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_INPUTSRC_PC_SETVPOSITION, uiVPos, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFUnregisterUNFSourceListener(UNFSourceNotifyListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
            if (mListeners.isEmpty()) {
                try {
                    API.getInstance().unregisterMiddlewareListener(mIXBHMessageListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
