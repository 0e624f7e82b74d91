// Stand-in for the TV platform's Nfc (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.nfc;

import android.lamy.DeviceState;

public class Nfc {
    private static final java.util.Map<Integer, Nfc> DEVICES = new java.util.HashMap<>();

    public interface OnNfcDataListener {
        void onData(int cmd, int type, byte[] value);
    }

    public static android.lamy.nfc.Nfc getNfc(int devNo) {
        synchronized (DEVICES) {
            Nfc nfc = DEVICES.get(devNo);
            if (nfc == null) {
                nfc = new Nfc();
                DEVICES.put(devNo, nfc);
            }
            return nfc;
        }
    }

    public boolean auth(int value1, int value2, byte[] value3) {
        return true;
    }

    public boolean read(int value1, byte[] value2) {
        return true;
    }

    public boolean setDataListener(OnNfcDataListener value) {
        DeviceState.put(DeviceState.key("Nfc", "DataListener"), value);
        return true;
    }

    public boolean startResetCard() {
        DeviceState.put(DeviceState.key("Nfc", "ResetCard"), true);
        return true;
    }

    public boolean stopResetCard() {
        DeviceState.put(DeviceState.key("Nfc", "ResetCard"), false);
        return true;
    }

    public boolean write(int value1, byte[] value2) {
        return true;
    }

    public byte[] writeApduCmd(byte[] value1, int value2) {
        return null;
    }
}
