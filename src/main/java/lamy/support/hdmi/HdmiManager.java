package lamy.support.hdmi;

import android.content.Context;
import android.lamy.source.LamyHdmiManager;

import java.util.ArrayList;
import java.util.List;

import lamy.support.utils.LogUtils;

/**
 * Wraps LamyHdmiManager. Each call checks mHdmi for null, logs, and then returns a fallback: false
 * for booleans, -1 for ints, an empty list for the timing list.
 */
public class HdmiManager {
    private static final String TAG = "HdmiManager";
    private Context mContext;
    private LamyHdmiManager mHdmi;


    public HdmiManager(Context context) {
        mContext = context;
        mHdmi = new LamyHdmiManager();
    }

    /**
     * Return whether HDCP is enabled for HDMI out
     *
     * @return <code>false</code> if the HDMI manager is not available.
     */
    public boolean isHdmiOutHdcpEnable() {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return false;
        }
        return mHdmi.isHdmiOutHdcpEnable();
    }

    /**
     * Set the HDMI out timming format.
     *
     * @param timming the timming value
     * @return <code>false</code> if the HDMI manager is not available.
     */
    public boolean setHdmiOutTimmingFormat(int timming) {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return false;
        }
        // No range check on timming is made here; the value goes straight to LamyHdmiManager.
        return mHdmi.setHdmiOutTimmingFormat(timming);
    }

    /**
     * Set the color format.
     *
     * @param format the color format value
     * @return <code>false</code> if the HDMI manager is not available.
     */
    public boolean setHdmiColorFormat(int format) {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return false;
        }
        // format is passed unchecked, just like timming.
        return mHdmi.setHdmiColorFormat(format);
    }

    /**
     * Set the HDCP configure value
     *
     * @param enable value are:
     *               <code>true</code> enable HDCP configure
     *               <code>false</code> disable HDCP configure
     * @return <code>false</code> if the HDMI manager is not available.
     */
    public boolean setHdmiOutHdcp(boolean enable) {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return false;
        }
        return mHdmi.setHdmiOutHdcp(enable);
    }

    /**
     * Return the remote device connect status
     *
     * @return Value are:
     * <code>true</code> connected.
     * <code>false</code> disconnected.
     */
    public boolean isHdmiOutConnected() {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return false;
        }
        return mHdmi.isHdmiOutConnected();
    }

    /**
     * Return current timming format mode
     *
     * @return <code>-1</code> if the HDMI manager is not available.
     */
    public int getHdmiOutTimmingFormat() {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            // Callers cannot tell this -1 apart from a -1 returned by LamyHdmiManager itself.
            return -1;
        }
        return mHdmi.getHdmiOutTimmingFormat();
    }

    /**
     * Return current color format
     *
     * @return <code>-1</code> if the HDMI manager is not available.
     */
    public int getHdmiColorFormat() {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            return -1;
        }
        return mHdmi.getHdmiColorFormat();
    }

    /**
     * Return current timming list for the remote device has supported
     *
     * @return Value are:
     * Integer list
     */
    public List<Integer> getTimmingFormatList() {
        if (null == mHdmi) {
            LogUtils.d("hdmi is null");
            // The fallback is a new empty ArrayList, so this branch never returns null.
            return new ArrayList<>();
        }
        return mHdmi.getTimmingFormatList();
    }
}
