package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteListener extends IInterface {
    void notifyChange(int type) throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteListener {
        private static final String DESCRIPTOR = "com.android.toofifi.IRemoteListener";
        private static final int TRANSACTION_notifyChange = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * A null binder gives null and a binder from this process is returned as is. Otherwise
         * calls go through a Proxy.
         */
        public static RemoteListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteListener))) {
                return ((RemoteListener) iin);
            }
            return new RemoteListener.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.notifyChange(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements RemoteListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void notifyChange(int type) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // Flags 0 make the caller block until the listener returns, and readException
                    // rethrows any exception it reported.
                    this.remote.transact(Stub.TRANSACTION_notifyChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
