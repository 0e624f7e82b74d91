/*
 * Gives apps one object for OPS control (power, connection state, audio, reset) and USB network
 * interface settings, all forwarded to a LamyOpsManager created per instance. The external
 * Ethernet MAC address calls are the exception: they go to the Misc object fetched in the
 * constructor. Each method returns the underlying result unchanged, with no checks or caching of
 * its own.
 */
package lamy.support.ops;

import android.content.Context;
import android.lamy.misc.Misc;
import android.lamy.source.LamyOpsManager;

public class OpsManager {
    private LamyOpsManager mLamyOpsManager;
    private Misc misc;
    private final static String TAG = "OpsManager";

    private Context mContext;

    public OpsManager(Context context) {
        this.mContext = context;
        mLamyOpsManager = new LamyOpsManager();
        // Used only by getExtMacAddress and setExtMacAddress; every other method goes through
        // mLamyOpsManager.
        misc = Misc.getMisc();
    }

    public boolean enableOps(boolean enable) {
        return mLamyOpsManager.enableOps(enable);
    }

    public boolean forceCloseOps() {
        return mLamyOpsManager.forceCloseOps();
    }

    public boolean isOpsConnected() {
        return mLamyOpsManager.isOpsConnected();
    }

    public boolean isOpsOn() {
        return mLamyOpsManager.isOpsOn();
    }

    public boolean startOpsAudio() {
        return mLamyOpsManager.startOpsAudio();
    }

    public boolean stopOpsAudio() {
        return mLamyOpsManager.stopOpsAudio();
    }

    /**
     * ethno picks which external interface to query and is passed through unchecked.
     */
    public String getExtMacAddress(int ethno) {
        return misc.getExtMacAddress(ethno);
    }

    public boolean setExtMacAddress(int ethno, String mac) {
        return misc.setExtMacAddress(ethno, mac);
    }

    /**
     * mode is forwarded as a raw int; no range is enforced here.
     */
    public boolean usbNetInterfaceMountedMode(int mode) {
        return mLamyOpsManager.usbNetInterfaceMountedMode(mode);
    }

    public boolean isUsbNetInterfaceMounted() {
        return mLamyOpsManager.isUsbNetInterfaceMounted();
    }

    public boolean setUsbNetInterfaceMac(String mac) {
        return mLamyOpsManager.setUsbNetInterfaceMac(mac);
    }

    public String getUsbNetInterfaceMac() {
        return mLamyOpsManager.getUsbNetInterfaceMac();
    }

    /**
     * Unlike most methods here it returns an int status instead of a boolean.
     */
    public int resetOps() {
        return mLamyOpsManager.resetOps();
    }

}
