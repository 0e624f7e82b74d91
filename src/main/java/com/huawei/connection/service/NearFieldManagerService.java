/*
 * Hosts a bound Android service whose binder forwards near-field calls to the NearFieldManagerImpl
 * singleton. onBind initializes that singleton with the application context and then hands out a
 * new NearFieldBinder, so the implementation is set up before a client can call it. Each binder
 * method fetches the singleton and passes its arguments and return value through unchanged;
 * connectDevice and sendData map to connectDevice2 and sendData2. Destroying the service kills the
 * whole hosting process.
 */
package com.huawei.connection.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.huawei.connection.implement.NearFieldManagerImpl;
import com.huawei.connection.nearby.INearFieldManager;
import com.huawei.connection.nearby.INearbyListener;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.ServiceInfo;

import java.util.List;

public class NearFieldManagerService extends Service {
    private static final String TAG = "NearFieldManagerService";

    /**
     * Application context captured in onCreate; the binder's getDeviceId and startNearField both
     * read it, and startNearField replaces a null value with the service itself.
     */
    private Context mContext;

    /**
     * Set in startNearField but not read by the binder, whose methods look up
     * NearFieldManagerImpl.getInstance() on every call instead.
     */
    private NearFieldManagerImpl mNearFieldManager;

    public NearFieldManagerService() {
        Log.d(TAG, "NearFieldManagerService.");
    }

    /**
     * AIDL stub handed to clients; its methods run on binder threads and take no lock here, so
     * concurrent calls reach NearFieldManagerImpl directly.
     */
    public final class NearFieldBinder extends INearFieldManager.Stub {
        @Override
        public int connectDevice(String peerDeviceId, String deviceName, int deviceType, String name) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            // Forwards to connectDevice2, not to a method named connectDevice; the int result goes
            // back to the caller as is.
            return manager.connectDevice2(peerDeviceId, deviceName, deviceType, name);
        }

        @Override
        public int disconnectDevice(String peerDeviceId, String moduleName, int deviceType, String channelId) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            return manager.disconnectDevice(peerDeviceId, moduleName, deviceType, channelId);
        }

        @Override
        public int sendData(SendDataPara para) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            // Maps to sendData2; the parcelled SendDataPara is passed through without any check in
            // this class.
            return manager.sendData2(para);
        }

        @Override
        public boolean startListen(String moduleName, ServiceFilter filter, INearbyListener listener) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();

            return manager.startListen(moduleName, filter, listener);
        }

        @Override
        public boolean startBiBroadcast(String moduleName, ServiceInfo serviceInfo,
                           INearbyListener listener) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();

            return manager.startBiBroadcast(moduleName, serviceInfo, listener);
        }

        @Override
        public boolean stopListen(String moduleName) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();

            return manager.stopListen(moduleName);
        }

        @Override
        public boolean isModuleUnregistered(String moduleName) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();

            return manager.isModuleUnregistered(moduleName);
        }

        @Override
        public void setDeviceId(String deviceId) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();

            manager.setDeviceId(deviceId);
        }

        @Override
        public String getDeviceName() {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            return manager.getDeviceName();
        }

        @Override
        public int getDeviceType() {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            return manager.getDeviceType();
        }

        @Override
        public String getDeviceId() {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            // Unlike the other getters this one needs a Context, taken from the outer service's
            // field that onCreate or startNearField set.
            return manager.getDeviceId(NearFieldManagerService.this.mContext);
        }

        @Override
        public String getSystemDeviceId() {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            return manager.getSystemDeviceId();
        }

        @Override
        public String getPreferredIpAddress() {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            return manager.getPreferredIpAddress();
        }

        @Override
        public void setDeviceNameAndType(String deviceId, int deviceType) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            manager.setDeviceNameAndType(deviceId, deviceType);
        }

        @Override
        public void setServiceData(String data) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            manager.setServiceData(data);
        }

        @Override
        public void setNetworkPriority(List<String> wifiPriority) {
            NearFieldManagerImpl manager = NearFieldManagerImpl.getInstance();
            manager.setNetworkPriority(wifiPriority);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Log.d(TAG, "onCreate, enter.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed while started, the system does not recreate
        // the service; work reaches it through binding.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind, enter.");
        // Initialization runs before the binder is returned, so the first client call already
        // finds NearFieldManagerImpl initialized.
        initService();
        return new NearFieldBinder();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy, enter.");
        super.onDestroy();

        // Killing the process after super.onDestroy ends everything it holds, including threads
        // and any state inside NearFieldManagerImpl.
        killCurrentProcess();
    }

    private void killCurrentProcess() {
        Log.i(TAG, "killCurrentProcess.");
        Process.killProcess(Process.myPid());
    }

    private void initService() {
        Log.d(TAG, "initService");

        startNearField();
    }

    private void startNearField() {
        Log.d(TAG, "NearField starting...");
        mNearFieldManager = NearFieldManagerImpl.getInstance();

        // Covers onBind arriving with no application context stored; the service is itself a
        // Context and serves as the fallback for init.
        if (mContext == null) {
            Log.d(TAG, "NearField mContext is null");
            mContext = this;
        }
        mNearFieldManager.init(mContext);
    }
}
