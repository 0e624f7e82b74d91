package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quatetor.api.bean.PapaDevice;

import java.util.List;

/** 远程服务接口 */
public interface RemoteInterface extends IInterface {

    int getServiceVersion();

    void requestActivation(String sn, int type); // 请求设备激活

    int getActivationState(String sn);

    void setDeviceName(String name); // 设置设备名称

    String getDeviceName(); // 获取设备名称

    void setPlayerOption(String sn, int option);

    List<PapaDevice> getDeviceInfoList(); // 获取设备信息列表

    void setRemoteListener(RemoteListener listener); // 设置远程监听

    void setEnabled(boolean enabled);

    /**
     * Server-side base: subclasses implement the methods, and onTransact turns incoming Binder
     * transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements RemoteInterface {
        /**
         * Must equal the interface token the caller writes; enforceInterface rejects any
         * transaction whose token differs.
         */
        private static final String DESCRIPTOR = "com.android.toofifi.IRemoteInterface";
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's index, so both ends must keep this
         * order; inserting or reordering one shifts every later code.
         */
        private static final int TRANSACTION_getServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_requestActivation = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_getActivationState = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_setDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_getDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_setPlayerOption = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_getDeviceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_setRemoteListener = (IBinder.FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_setEnabled = (IBinder.FIRST_CALL_TRANSACTION + 8);

        public Stub() {
            // Registers this object under DESCRIPTOR so that a caller in the same process gets it
            // back from queryLocalInterface.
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
                case TRANSACTION_getServiceVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getServiceVersion();
                    // The status is written before the result because the caller's readException
                    // reads it first.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestActivation: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.requestActivation(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActivationState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.getActivationState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setDeviceName(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDeviceName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setPlayerOption: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setPlayerOption(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDeviceInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PapaDevice> _result = this.getDeviceInfoList();
                    reply.writeNoException();
                    // A null list is written as a null marker, so the reader must handle null as
                    // well as empty.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_setRemoteListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener, so setRemoteListener must accept
                    // null.
                    RemoteListener _arg0 = RemoteListener.Stub.asInterface(data.readStrongBinder());
                    this.setRemoteListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any nonzero value means true.
                    boolean _arg0 = (0 != data.readInt());
                    this.setEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
