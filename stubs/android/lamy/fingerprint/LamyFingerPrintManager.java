// Stand-in for the TV platform's LamyFingerPrintManager (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.fingerprint;

import android.lamy.DeviceState;

public class LamyFingerPrintManager {
    public LamyFingerPrintManager() {
    }

    public boolean startFingerPrintDevice() {
        DeviceState.put(DeviceState.key("LamyFingerPrintManager", "FingerPrintDevice"), true);
        return true;
    }

    public boolean stopFingerPrintDevice() {
        DeviceState.put(DeviceState.key("LamyFingerPrintManager", "FingerPrintDevice"), false);
        return true;
    }

    public boolean getFingerPrintImage() {
        return DeviceState.get(DeviceState.key("LamyFingerPrintManager", "FingerPrintImage"), false);
    }

    public boolean startCompareFingerPrint() {
        DeviceState.put(DeviceState.key("LamyFingerPrintManager", "CompareFingerPrint"), true);
        return true;
    }

    public boolean collectFingerPrint(int p0, int p1, int p2) {
        return true;
    }

    public boolean removeFingerPrintById(int p0) {
        DeviceState.remove(DeviceState.key("LamyFingerPrintManager", "FingerPrintById"), p0);
        return true;
    }

    public boolean removeAllFingerPrint() {
        return true;
    }

    public byte[] getFeaturebyFingerPrintId(int p0) {
        return DeviceState.get(DeviceState.key("LamyFingerPrintManager", "FeaturebyFingerPrintId", p0), (byte[]) null);
    }

    public lamy.support.entity.EntityFingerPrintFeature collectPrintFromExImage(byte[] p0) {
        return null;
    }

    public int compareFingerPrintFeature(byte[] p0, byte[] p1) {
        return 0;
    }

    public int compareFingerPrintImage(byte[] p0) {
        return 0;
    }

    public int getFingerPrintNum() {
        return DeviceState.get(DeviceState.key("LamyFingerPrintManager", "FingerPrintNum"), 0);
    }

    public boolean registerFingerPrintDataCallback(lamy.support.callback.IFingerPrintDataCallback p0) {
        DeviceState.add(DeviceState.key("LamyFingerPrintManager", "FingerPrintDataCallback"), p0);
        return true;
    }

    public boolean unregisterFingerPrintDataCallback(lamy.support.callback.IFingerPrintDataCallback p0) {
        DeviceState.remove(DeviceState.key("LamyFingerPrintManager", "FingerPrintDataCallback"), p0);
        return true;
    }
}
