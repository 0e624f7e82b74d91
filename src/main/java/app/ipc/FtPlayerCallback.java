package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// 播放器请求回调接口
public interface FtPlayerCallback extends IInterface {
    int onVideoFrame(String sn, byte[] data, int type, int length, long time) throws RemoteException; // 视频帧

    int onAudioFrame(String sn, byte[] data, int type, int length, long time) throws RemoteException; // 音频帧

    String queryMetadata(String action, Map dataMap) throws RemoteException; // 数据查询

    public static abstract class Stub extends Binder implements FtPlayerCallback {
        private static final String DESCRIPTOR = "com.android.toofifi.IFtPlayerCallback";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus this index, and the receiving side must use the
         * same numbers: queryMetadata is 0 and the frame calls follow it.
         */
        private static final int TRANSACTION_queryMetadata = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onVideoFrame = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_onAudioFrame = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Returns null for null, the local object when the binder lives in this process, and
         * otherwise a Proxy that marshals each call.
         */
        public static FtPlayerCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof FtPlayerCallback))) {
                return ((FtPlayerCallback) iin);
            }
            return new FtPlayerCallback.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Map _arg1 = data.readHashMap(getClass().getClassLoader());
                    String _result = this.queryMetadata(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    // The map goes back after the result, with any arrays the callback filled.
                    reply.writeMap(_arg1);
                    return true;
                }
                case TRANSACTION_onVideoFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    byte[] _arg1 = data.createByteArray();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    long _arg4 = data.readLong();
                    int _result = this.onVideoFrame(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onAudioFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    byte[] _arg1 = data.createByteArray();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    long _arg4 = data.readLong();
                    int _result = this.onAudioFrame(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements FtPlayerCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int onVideoFrame(String sn, byte[] frame, int opt1, int opt2, long time) {
                int result;
                try {
                    android.os.Parcel data = Parcel.obtain();
                    android.os.Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(sn);
                        data.writeByteArray(frame);
                        data.writeInt(opt1);
                        data.writeInt(opt2);
                        data.writeLong(time);
                        // Flags 0 make this a blocking two-way call, so each frame waits for the
                        // remote reply.
                        this.remote.transact(Stub.TRANSACTION_onVideoFrame, data, reply, 0);
                        // Rethrows any exception the remote side wrote, before the int result is
                        // read.
                        reply.readException();
                        result = reply.readInt();
                    } finally {
                        // The parcels are recycled even when transact or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    // Rethrows whatever was caught unchanged, including RemoteException, which
                    // this method doesn't declare.
                    throw sneakyThrow(e);
                }
                return result;
            }

            public int onAudioFrame(String sn, byte[] frame, int opt1, int opt2, long time) {
                int result;
                try {
                    android.os.Parcel data = Parcel.obtain();
                    android.os.Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(sn);
                        data.writeByteArray(frame);
                        data.writeInt(opt1);
                        data.writeInt(opt2);
                        data.writeLong(time);
                        this.remote.transact(Stub.TRANSACTION_onAudioFrame, data, reply, 0);
                        reply.readException();
                        result = reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
                return result;
            }

            public String queryMetadata(String action, Map infoMap) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeMap(infoMap);
                    this.remote.transact(Stub.TRANSACTION_queryMetadata, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    // The reply carries a map after the string. Its entries go back into infoMap,
                    // so arrays that the callback filled reach the caller.
                    reply.readMap(infoMap, getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            // Rethrows a checked exception (e.g. RemoteException) without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
