package com.talrarex.unf.Device;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNF_ID;

/**
 * Middleware device module: each call is one function number of UNF_ID.
 */
public class UNFDevice {

    private static volatile UNFDevice instance;

    private UNFDevice() {
    }

    public static UNFDevice getInstance() {
        if (null == instance) {
            synchronized (UNFDevice.class) {
                if (null == instance) {
                    instance = new UNFDevice();
                }
            }
        }
        return instance;
    }

    public boolean UNFGetGpioData(int num) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_GETGPIOATA, num, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int[] UNFGetI2CData(int num1, int[] nums, int num2) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putInt(num1);
        jsonUtil.putInt(nums);
        jsonUtil.putInt(num2);
            String reply = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_DEVICE_GETI2CDATA, 0, 0, 0, jsonUtil.getJsonString());
            return new PlatformJsonUtil().getJsonObj(reply).paramsInt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFGetPanelTconPower() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_GETTCONPWR, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFIsLightSensorOk() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_ISLIGHTSENSOROK, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFIsSupport(int item) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_ISSUPPORT, item, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void UNFSetGpioData(int num, boolean num2) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_SETGPIOATA, num, num2 ? 1 : 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void UNFSetI2CData(int num1, int[] nums1, int[] nums2) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putInt(num1);
        jsonUtil.putInt(nums1);
        jsonUtil.putInt(nums2);
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_SETI2CDATA, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void UNFSetPanelTconPower(boolean num) {
        try {
            API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_DEVICE_SETTCONPWR, num ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
