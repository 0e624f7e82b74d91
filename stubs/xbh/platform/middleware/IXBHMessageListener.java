// Stand-in for the XBH middleware's IXBHMessageListener (vendor AIDL interface, not on this host).
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IXBHMessageListener extends IInterface {

    void notifyMessage(int type, int value, int value1, int value2, List<String> map) throws RemoteException;

    abstract class Stub extends Binder implements IXBHMessageListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
