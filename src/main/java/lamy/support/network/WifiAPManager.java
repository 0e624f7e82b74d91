/*
 * Exposes hotspot control, a station blacklist and MAC collection by forwarding each call to a
 * LamySoftApManagerWrapper bound to one index, plus an ops tether switch stored as a boolean in
 * common data settings.
 */
package lamy.support.network;

import android.content.Context;
import android.lamy.datasetting.LamyDataSettings;
import android.lamy.logmanager.LamyLogManager;
import android.lamy.net.softap.LamySoftApManagerWrapper;

import java.util.List;

import lamy.support.entity.EntityWifiAPSettings;

public class WifiAPManager {

    private final static String TAG = "WifiAPManager";

    private Context mContext;

    private LamySoftApManagerWrapper mLamySoftApManager;

    private LamyLogManager mLogManager;

    public WifiAPManager(Context context) {
        this(context, 0);
    }

    /**
     * The index goes only to the wrapper and is not stored here; the one-argument constructor uses
     * 0.
     */
    public WifiAPManager(Context context, int index) {
        this.mContext = context;
        mLamySoftApManager = new LamySoftApManagerWrapper(mContext, index);
        mLogManager = new LamyLogManager();
    }

    /**
     * Blacklist edits take the station MAC string as given, and the wrapper's boolean result is
     * returned unchanged.
     */
    public boolean addBlackStaMac(String staMac) {
        return mLamySoftApManager.addBlackStaMac(staMac);
    }

    public boolean collectMacAddress(boolean enable) {
        return mLamySoftApManager.collectMacAddress(enable);
    }

    public boolean deleteBlackStaMac(String staMac) {
        return mLamySoftApManager.deleteBlackStaMac(staMac);
    }

    public List<String> getBlackList() {
        return mLamySoftApManager.getBlackList();
    }

    public List<String> getConnectedStaMac() {
        return mLamySoftApManager.getConnectedStaMac();
    }

    public String getIpAddress() {
        return mLamySoftApManager.getIpAddress();
    }

    public String getMacAddress() {
        return mLamySoftApManager.getMacAddress();
    }

    public EntityWifiAPSettings getWifiAPDetails() {
        return mLamySoftApManager.getWifiAPDetails();
    }

    public boolean getWifiAPEnabled() {
        return mLamySoftApManager.getWifiAPEnabled();
    }

    public boolean isCollectMacAddress() {
        return mLamySoftApManager.isCollectMacAddress();
    }

    /**
     * Reads the same "ops_tether_switch" key that setOpsTetherWifiNetwork writes, defaulting to
     * false when it was never set; this setting bypasses the wrapper and so is not tied to the
     * index.
     */
    public boolean isOpsTetherOpen() {
        return LamyDataSettings.Common.getBooleanValue("ops_tether_switch", false);
    }

    public boolean isWifiAPSupport() {
        return mLamySoftApManager.isWifiAPSupport();
    }

    /**
     * Returns the settings store's result for the write, not the hotspot state; nothing here
     * applies the switch to the network.
     */
    public boolean setOpsTetherWifiNetwork(boolean enable) {
        return LamyDataSettings.Common.putBoolean("ops_tether_switch", enable);
    }

    public boolean setWifiAPEnabled(boolean enable) {
        return mLamySoftApManager.setWifiAPEnabled(enable);
    }

    public boolean setWifiAPSettings(EntityWifiAPSettings wifiAPSettins) {
        return mLamySoftApManager.setWifiAPSettings(wifiAPSettins);
    }

}
