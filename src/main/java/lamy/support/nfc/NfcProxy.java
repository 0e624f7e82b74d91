/*
 * Keeps one proxy per NFC device number and forwards card operations (auth, block read/write,
 * reset polling, APDU exchange) to that device's Nfc handle. getNfc builds a proxy on first
 * request for a number and returns the cached one afterwards. Incoming data takes one path: the
 * device calls the inner NfcProxyListener, which hands the data to whatever client listener
 * setDataListener last stored, or logs and drops it when none is stored.
 */
package lamy.support.nfc;

import android.lamy.nfc.Nfc;
import android.lamy.utils.LamyLog;

import java.util.HashMap;

public class NfcProxy {

    /**
     * Static cache shared by all callers, so entries live for the process and are never removed.
     */
    private static HashMap<Integer, NfcProxy> mContainer = new HashMap<>();

    private int mDevNo = 0;

    private Nfc mNfc = null;

    private OnNfcProxyDataListener mDataListener = null;

    private NfcProxy(int devNo) {
        this.mDevNo = devNo;
        mNfc = Nfc.getNfc(devNo);
        // One inner listener per proxy; setDataListener registers this same object every time, so
        // swapping the client listener needs no re-registration on the device side.
        nfcProxyListener = new NfcProxyListener();
    }

    /**
     * get nfc interface, one shared instance per device number
     */
    public static NfcProxy getNfc(int devno) {
        // Locking the map makes check-then-put atomic, so two threads asking for the same number
        // get the same proxy.
        synchronized (mContainer) {
            if (!mContainer.containsKey(devno)) {
                mContainer.put(devno, new NfcProxy(devno));
            }
            return mContainer.get(devno);
        }
    }

    public boolean auth(int blkno, int keyType, byte[] key) {
        return mNfc.auth(blkno, keyType, key);
    }

    public boolean read(int blkno, byte[] value) {
        return mNfc.read(blkno, value);
    }

    private NfcProxyListener nfcProxyListener;

    public boolean setDataListener(OnNfcProxyDataListener listener) {
        // Stored before registering so a callback that arrives right after registration already
        // sees the new client listener.
        this.mDataListener = listener;
        return mNfc.setDataListener(nfcProxyListener);
    }

    public boolean startResetCard() {
        return mNfc.startResetCard();
    }

    public boolean stopResetCard() {
        return mNfc.stopResetCard();
    }


    public boolean write(int blkno, byte[] value) {
        return mNfc.write(blkno, value);
    }

    public byte[] writeApduCmd(byte[] apduCmd, int waitCnt) {
        return mNfc.writeApduCmd(apduCmd, waitCnt);
    }

    public interface OnNfcProxyDataListener {

        void onData(int cmd, int type, byte[] value);
    }

    private class NfcProxyListener implements Nfc.OnNfcDataListener {
        @Override
        public void onData(int cmd, int type, byte[] value) {
            if (null != mDataListener) {
                mDataListener.onData(cmd, type, value);
            } else {
                // With no client listener, the callback data is dropped.
                LamyLog.w("NfcProxy", "no data listener, skip callback data!");
            }
        }
    }
}
