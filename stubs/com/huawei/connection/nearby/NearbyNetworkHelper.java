// Stand-in for the nearby SDK's NearbyNetworkHelper: this machine's interface addresses, read from
// java.net.NetworkInterface, and the interface order that the client prefers.
package com.huawei.connection.nearby;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

public class NearbyNetworkHelper {
    private static final NearbyNetworkHelper INSTANCE = new NearbyNetworkHelper();

    private ArrayList<String> priority = new ArrayList<>();

    public static NearbyNetworkHelper getInstance() {
        return INSTANCE;
    }

    public static String getEui() {
        return "";
    }

    public void init() {
        priority = new ArrayList<>();
    }

    public boolean isPrioritySetBySystem() {
        return false;
    }

    public void setNetworkPriority(ArrayList<String> priority) {
        this.priority = priority;
    }

    public String getIpAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            if (networkInterface != null) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }

    /**
     * The first interface, in the preferred order and then any other that is up, with an IPv4
     * address.
     */
    public String getInterfaceNameInUse() {
        ArrayList<String> names = new ArrayList<>(priority);
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !names.contains(networkInterface.getName())) {
                    names.add(networkInterface.getName());
                }
            }
        } catch (SocketException e) {
            return "";
        }
        for (String name : names) {
            if (!getIpAddress(name).isEmpty()) {
                return name;
            }
        }
        return "";
    }

    public String getPreferredIpAddress() {
        String name = getInterfaceNameInUse();
        return name.isEmpty() ? "" : getIpAddress(name);
    }

    public String getLocalIpAddress() {
        return getPreferredIpAddress();
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceIdJson(Context context) {
        try {
            return new JSONObject().put("UDID", getDeviceId(context)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
