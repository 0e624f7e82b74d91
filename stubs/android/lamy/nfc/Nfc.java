// Stand-in for the TV platform's Nfc (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.nfc;

import android.lamy.DeviceState;

public class Nfc {
    private static final java.util.Map<Integer, Nfc> DEVICES = new java.util.HashMap<>();

    public interface OnNfcDataListener {
        void onData(int cmd, int type, byte[] value);
    }

    public static android.lamy.nfc.Nfc getNfc(int p0) {
        synchronized (DEVICES) {
            Nfc nfc = DEVICES.get(p0);
            if (nfc == null) {
                nfc = new Nfc();
                DEVICES.put(p0, nfc);
            }
            return nfc;
        }
    }

    public boolean auth(int p0, int p1, byte[] p2) {
        return true;
    }

    public boolean read(int p0, byte[] p1) {
        return true;
    }

    public boolean setDataListener(OnNfcDataListener p0) {
        DeviceState.put(DeviceState.key("Nfc", "DataListener"), p0);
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

    public boolean write(int p0, byte[] p1) {
        return true;
    }

    public byte[] writeApduCmd(byte[] p0, int p1) {
        return null;
    }
}
