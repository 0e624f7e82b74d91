/*
 * Exposes Ethernet, Wi-Fi and WifiAp2 settings through UNFNetwork. Each method fetches
 * UNFNetwork.getInstance() and returns its result with no conversion or caching. Addresses, DNS
 * servers, masks and modes come back as strings exactly as UNFNetwork formats them. Several
 * methods return boxed Boolean rather than boolean, so their return types are not uniform across
 * the class.
 */
package com.talrarex.sdk3.Network;

import com.talrarex.unf.Network.UNFNetwork;

import java.util.List;

public class NetworkHelper {

    public Boolean disableWifiAp2(){
        // The return type is the boxed Boolean, so a caller that assigns it to a primitive boolean
        // unboxes it.
        return UNFNetwork.getInstance().UNFDisableWifiAp2();
    }

    public Boolean enableWifiAp2State(String SSID,String password,int channel_num,int channel){
        // Arguments go to UNFEnableWifiAp2 in the same order: SSID, password, channel_num, then
        // channel. The compiler would not catch the two int values being swapped.
        return UNFNetwork.getInstance().UNFEnableWifiAp2(SSID,password,channel_num,channel);
    }

    public String getEthernetDNS1(){
        return UNFNetwork.getInstance().UNFGetEthernetDNS1();
    }

    public String getEthernetDNS2(){
        return UNFNetwork.getInstance().UNFGetEthernetDNS2();
    }

    public boolean getEthernetEnable(){
        return UNFNetwork.getInstance().UNFGetEthernetEnable();
    }

    public String getEthernetGateWay(){
        return UNFNetwork.getInstance().UNFGetEthernetGateWay();
    }

    public String getEthernetIPAddress(){
        return UNFNetwork.getInstance().UNFGetEthernetIPAddress();
    }

    public List<String> getEthernetInfo(){
        // Returns the List exactly as UNFGetEthernetInfo gives it; this method makes no copy.
        return UNFNetwork.getInstance().UNFGetEthernetInfo();
    }

    public String getEthernetMacAddr(){
        return UNFNetwork.getInstance().UNFGetEthernetMacAddr();
    }

    public String getEthernetMode(){
        return UNFNetwork.getInstance().UNFGetEthernetMode();
    }

    public boolean getEthernetPlugState(){
        // Delegates to UNFGetEthernetPlugin and passes its boolean through unchanged.
        return UNFNetwork.getInstance().UNFGetEthernetPlugin();
    }

    public String getEthernetSubnetMask(){
        return UNFNetwork.getInstance().UNFGetEthernetSubnetMask();
    }

    public Boolean getNetworkSharingEnable(){
        return UNFNetwork.getInstance().UNFGetNetworkSharingEnable();
    }

    public int getWifiAp2AllowedKeyManagement(){
        return UNFNetwork.getInstance().UNFGetWifiAp2AllowedKeyManagement();
    }

    public int getWifiAp2Channel(){
        return UNFNetwork.getInstance().UNFGetWifiAp2apChannel();
    }

    public String getWifiAp2Password(){
        return UNFNetwork.getInstance().UNFGetWifiAp2Password();
    }

    public String getWifiAp2SSID(){
        return UNFNetwork.getInstance().UNFGetWifiAp2SSID();
    }

    public boolean getWifiAp2State(){
        return UNFNetwork.getInstance().UNFGetWifiAp2State();
    }

    public String getWifiDNS1(){
        return UNFNetwork.getInstance().UNFGetWifiDNS1();
    }

    public String getWifiDNS2(){
        return UNFNetwork.getInstance().UNFGetWifiDNS2();
    }

    public boolean getWifiEnabled(){
        return UNFNetwork.getInstance().UNFGetWifiEnabled();
    }

    public String getWifiGateWay(){
        return UNFNetwork.getInstance().UNFGetWifiGateWay();
    }

    public String getWifiIPAddress(){
        return UNFNetwork.getInstance().UNFGetWifiIPAddress();
    }

    public String getWifiMacAddr(){
        return UNFNetwork.getInstance().UNFGetWifiMacAddr();
    }

    public String getWifiMode(){
        return UNFNetwork.getInstance().UNFGetWifiMode();
    }

    public String getWifiPsk(){
        return UNFNetwork.getInstance().UNFGetWifiPsk();
    }

    public String getWifiSubnetMask(){
        return UNFNetwork.getInstance().UNFGetWifiSubnetMask();
    }

    public boolean hasWiFiModule(){
        return UNFNetwork.getInstance().UNFHasWiFiModule();
    }

    public Boolean isWifi2Support(){
        return UNFNetwork.getInstance().UNFIsWifi2Support();
    }

    public boolean openWifiAp2(){
        return UNFNetwork.getInstance().UNFOpenWifiAp2();
    }

    public boolean setEthernetDHCP(){
        return UNFNetwork.getInstance().UNFSetEthernetDHCP();
    }

    public boolean setEthernetEnable(boolean enable){
        // The returned boolean is UNFNetwork's result for the request; it is not a re-read through
        // getEthernetEnable.
        return UNFNetwork.getInstance().UNFSetEthernetEnable(enable);
    }

    public boolean setEthernetStatic(String str1,String str2,String str3,String str4,String str5){
        // The five strings are forwarded by position to UNFSetEthernetStatic without parsing or
        // validation, so their meaning and format are set by UNFNetwork.
        return UNFNetwork.getInstance().UNFSetEthernetStatic(str1,str2,str3,str4,str5);
    }

    public Boolean setNetworkSharingEnable(boolean enable){
        return UNFNetwork.getInstance().UNFSetNetworkSharingEnable(enable);
    }

    public boolean setWifiDHCP(){
        return UNFNetwork.getInstance().UNFSetWifiDHCP();
    }

    public boolean setWifiEnabled(boolean enable){
        return UNFNetwork.getInstance().UNFSetWifiEnabled(enable);
    }

    public boolean setWifiStatic(String str1,String str2,String str3,String str4,String str5){
        // Follows the same positional five-string contract as setEthernetStatic, but sends to
        // UNFSetWifiStatic.
        return UNFNetwork.getInstance().UNFSetWifiStatic(str1,str2,str3,str4,str5);
    }
}
