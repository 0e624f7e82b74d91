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

    public boolean collectFingerPrint(int value1, int value2, int value3) {
        return true;
    }

    public boolean removeFingerPrintById(int value) {
        DeviceState.remove(DeviceState.key("LamyFingerPrintManager", "FingerPrintById"), value);
        return true;
    }

    public boolean removeAllFingerPrint() {
        return true;
    }

    public byte[] getFeaturebyFingerPrintId(int value) {
        return DeviceState.get(DeviceState.key("LamyFingerPrintManager", "FeaturebyFingerPrintId", value), (byte[]) null);
    }

    public lamy.support.entity.EntityFingerPrintFeature collectPrintFromExImage(byte[] imageData) {
        return null;
    }

    public int compareFingerPrintFeature(byte[] value1, byte[] value2) {
        return 0;
    }

    public int compareFingerPrintImage(byte[] value) {
        return 0;
    }

    public int getFingerPrintNum() {
        return DeviceState.get(DeviceState.key("LamyFingerPrintManager", "FingerPrintNum"), 0);
    }

    public boolean registerFingerPrintDataCallback(lamy.support.callback.IFingerPrintDataCallback callback) {
        DeviceState.add(DeviceState.key("LamyFingerPrintManager", "FingerPrintDataCallback"), callback);
        return true;
    }

    public boolean unregisterFingerPrintDataCallback(lamy.support.callback.IFingerPrintDataCallback callback) {
        DeviceState.remove(DeviceState.key("LamyFingerPrintManager", "FingerPrintDataCallback"), callback);
        return true;
    }
}
