/*
 * Wraps a LamyWifiStaManager built from the given context and index, and forwards each public call
 * to it, returning its result unchanged. Station actions pass straight through: connect,
 * disconnect, scan, switching Wi-Fi on or off, reading IP, MAC and network details, and applying
 * EntityNetworkSettings. Hotspot configuration and the hotspot switch pass through the same way.
 * The delegate is the only state the methods use. No call order is enforced here, so any ordering
 * rule comes from the delegate.
 */
package lamy.support.network;

import android.content.Context;
import android.lamy.net.wifi.LamyWifiStaManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.List;

import lamy.support.entity.EntityNetworkSettings;

public class WifiManager {

    private static final String TAG = "WifiManager";

    private Context mContext;
    private LamyWifiStaManager mLamyWifiStaManager;

    /**
     * Uses index 0 for the delegate; what that value selects is decided by LamyWifiStaManager.
     */
    public WifiManager(Context context) {
        this(context, 0);
    }

    /**
     * index is passed to LamyWifiStaManager unchanged. Its meaning is defined there.
     */
    public WifiManager(Context context, int index) {
        this.mContext = context;
        // Created once here and reused by every call, so each WifiManager instance talks to its
        // own delegate.
        mLamyWifiStaManager = new LamyWifiStaManager(context, index);
    }


    /**
     * The int is forwarded as is; this overload and the WifiConfiguration one differ only in what
     * the delegate receives.
     */
    public void connect(int config) {
        mLamyWifiStaManager.connect(config);
    }

    public void connect(WifiConfiguration config) {
        mLamyWifiStaManager.connect(config);
    }

    public boolean disconnect() {
        return mLamyWifiStaManager.disconnect();
    }

    public String getIpAddress() {
        return mLamyWifiStaManager.getIpAddress();
    }

    public String getMacAddress() {
        return mLamyWifiStaManager.getMacAddress();
    }

    public EntityNetworkSettings getNetworkDetails() {
        return mLamyWifiStaManager.getNetworkDetails();
    }

    public List<ScanResult> getScanResults() {
        return mLamyWifiStaManager.getScanResults();
    }

    public WifiConfiguration getWifiApConfiguration() {
        return mLamyWifiStaManager.getWifiApConfiguration();
    }

    public boolean getWifiEnabled() {
        return mLamyWifiStaManager.getWifiEnabled();
    }

    public void setWifiApEnabled(boolean enabled) {
        mLamyWifiStaManager.setWifiApEnabled(enabled);
    }

    public boolean isWifiSupport() {
        return mLamyWifiStaManager.isWifiSupport();
    }

    public boolean setNetworkSettings(EntityNetworkSettings settings) {
        return mLamyWifiStaManager.setNetworkSettings(settings);
    }

    public boolean setWifiApConfiguration(WifiConfiguration config) {
        return mLamyWifiStaManager.setWifiApConfiguration(config);
    }

    public boolean setWifiEnabled(boolean enabled) {
        return mLamyWifiStaManager.setWifiEnabled(enabled);
    }

    public boolean startScan() {
        return mLamyWifiStaManager.startScan();
    }

    public int updateNetwork(WifiConfiguration configuration) {
        return mLamyWifiStaManager.updateNetwork(configuration);
    }

}
