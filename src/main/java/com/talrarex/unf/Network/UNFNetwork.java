package com.talrarex.unf.Network;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNF_ID;

/**
 * Middleware network module: each call is one function number of UNF_ID.
 */
public class UNFNetwork {

    private static volatile UNFNetwork instance;

    private UNFNetwork() {
    }

    public static UNFNetwork getInstance() {
        if (null == instance) {
            synchronized (UNFNetwork.class) {
                if (null == instance) {
                    instance = new UNFNetwork();
                }
            }
        }
        return instance;
    }

    public Boolean UNFDisableWifiAp2() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_DISABLEWIFIAP2, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean UNFEnableWifiAp2(String SSID, String password, int channel_num, int channel) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(SSID);
        jsonUtil.putString(password);
        jsonUtil.putInt(channel_num);
        jsonUtil.putInt(channel);
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_ENABLEWIFIAP2, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetEthernetDNS1() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETDNS1, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetEthernetDNS2() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETDNS2, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFGetEthernetEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_GETETHERNETENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String UNFGetEthernetGateWay() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETGATEWAY, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetEthernetIPAddress() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETIP, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public java.util.List<String> UNFGetEthernetInfo() {
        try {
            String reply = API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETINFO, 0, 0, 0, null);
            return java.util.Arrays.asList(new PlatformJsonUtil().getJsonObj(reply).paramsString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetEthernetMacAddr() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMAC, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetEthernetMode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMODE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFGetEthernetPlugin() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_GETETHERNETPLUGIN, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String UNFGetEthernetSubnetMask() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMASK, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean UNFGetNetworkSharingEnable() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_GETSHARINGENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int UNFGetWifiAp2AllowedKeyManagement() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_NETWORK_GETWIFIAP2KEY, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int UNFGetWifiAp2apChannel() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_I(UNF_ID.FUNC_ID_I_NETWORK_GETWIFIAP2CHANNEL, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String UNFGetWifiAp2Password() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIAP2PWD, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiAp2SSID() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIAP2SSID, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFGetWifiAp2State() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_GETWIFIAP2STATE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String UNFGetWifiDNS1() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIDNS1, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiDNS2() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIDNS2, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFGetWifiEnabled() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_GETWIFIENABLE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String UNFGetWifiGateWay() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIGATEWAY, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiIPAddress() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIIP, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiMacAddr() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMAC, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiMode() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMODE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiPsk() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIPSK, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String UNFGetWifiSubnetMask() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMASK, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFHasWiFiModule() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_HASWIFIMODULE, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Boolean UNFIsWifi2Support() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_ISWIFI2SUPPORT, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFOpenWifiAp2() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_ENABLEWIFIAP2, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A static setting without addresses puts the port back on DHCP.
     */
    public boolean UNFSetEthernetDHCP() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETSTATIC, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetEthernetEnable(boolean enable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETENABLE, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetEthernetStatic(String str1, String str2, String str3, String str4, String str5) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(str1);
        jsonUtil.putString(str2);
        jsonUtil.putString(str3);
        jsonUtil.putString(str4);
        jsonUtil.putString(str5);
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETSTATIC, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Boolean UNFSetNetworkSharingEnable(boolean enable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETSHARINGENABLE, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean UNFSetWifiDHCP() {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETWIFIDHCP, 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetWifiEnabled(boolean enable) {
        try {
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETWIFIENABLE, enable ? 1 : 0, 0, 0, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean UNFSetWifiStatic(String str1, String str2, String str3, String str4, String str5) {
        try {
        PlatformJsonUtil jsonUtil = new PlatformJsonUtil();
        jsonUtil.putString(str1);
        jsonUtil.putString(str2);
        jsonUtil.putString(str3);
        jsonUtil.putString(str4);
        jsonUtil.putString(str5);
            return API.getInstance().getFuncAPI().executeFunc_B(UNF_ID.FUNC_ID_B_NETWORK_SETWIFISTATIC, 0, 0, 0, jsonUtil.getJsonString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
