package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// 播放器接口
public interface FtPlayerInterface extends IInterface {

    void registerCallback(FtPlayerCallback callback); // 注册回调

    String handleRequest(String action, Map data); // 处理请求

    /**
     * Server-side base that dispatches registerCallback and handleRequest transactions to the
     * subclass.
     */
    public static abstract class Stub extends Binder implements FtPlayerInterface {
        /**
         * Must match the token the caller writes; enforceInterface checks it on every call.
         */
        private static final String DESCRIPTOR = "com.android.toofifi.IFtPlayerInterface";
        private static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_handleRequest = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    FtPlayerCallback _arg0 = FtPlayerCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handleRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Values are unmarshalled with this class's loader, which must be able to load
                    // any Parcelable in the map.
                    Map _arg1 = data.readHashMap(getClass().getClassLoader());
                    String _result = this.handleRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    // The map is written after the result string, so the caller must read the
                    // string and then the map, in that order. Changes the handler made to the map
                    // travel back with it.
                    reply.writeMap(_arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
