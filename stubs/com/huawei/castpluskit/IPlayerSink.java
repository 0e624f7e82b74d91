// Stand-in for the Cast+ kit's IPlayerSink AIDL interface (phone-side SDK type). Its Stub is a
// local binder: a client in the same process gets the implementation itself from asInterface.
package com.huawei.castpluskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

public interface IPlayerSink extends IInterface {
    String DESCRIPTOR = "com.huawei.castpluskit.IPlayerSink";

    boolean setAuthMode(AuthInfo deviceAuthInfo) throws RemoteException;

    boolean registerCallback(IEventListener listener) throws RemoteException;

    boolean unregisterCallback(IEventListener listener) throws RemoteException;

    boolean setDisplayInfo(DisplayInfo displayInfo) throws RemoteException;

    boolean setSinkPlayerParameters(int channelId, int displayId, int shareSurface, int streamType) throws RemoteException;

    void setDisplayInfoChangeProcessor(IDisplayInfoChangeProcessor processor) throws RemoteException;

    boolean setHiSightSurface(Surface surface) throws RemoteException;

    boolean addAvSyncCallback(IAvSyncCallback callback) throws RemoteException;

    boolean removeAvSyncCallback(IAvSyncCallback callback) throws RemoteException;

    boolean play(TrackControl playInfo) throws RemoteException;

    boolean pause(TrackControl playInfo) throws RemoteException;

    boolean setConnectRequestChooseResult(ConnectRequestChoice choice) throws RemoteException;

    boolean connectDevice(ProjectionDevice device) throws RemoteException;

    boolean disconnectDevice(String id) throws RemoteException;

    boolean sendKeyEvent(KeyEvent event) throws RemoteException;

    boolean sendMotionEvent(MotionEvent event) throws RemoteException;

    boolean sendRemoteCtrlEvent(RemoteCtrlEvent event) throws RemoteException;

    void setRemoteCtrlEventProcessor(IRemoteCtrlEventProcessor processor) throws RemoteException;

    boolean setDiscoverable(boolean discoverable, DeviceInfo deviceInfo) throws RemoteException;

    List<ProjectionDevice> getTrustedDevices() throws RemoteException;

    boolean deleteTrustedDevice(ProjectionDevice device) throws RemoteException;

    boolean recordLog(boolean isEnable) throws RemoteException;

    boolean setCapability(HiSightCapability capability) throws RemoteException;

    long[] readAvSyncData(int index) throws RemoteException;

    boolean writeAvSyncData(int index, long[] data) throws RemoteException;

    boolean inputJsonDataForCast(int castID, String jsonData) throws RemoteException;

    boolean getIsSupportRemoteCtrl() throws RemoteException;

    abstract class Stub extends Binder implements IPlayerSink {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerSink asInterface(IBinder binder) {
            return binder == null ? null : (IPlayerSink) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
