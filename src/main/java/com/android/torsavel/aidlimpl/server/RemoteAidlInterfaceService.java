/*
 * Serves an AIDL binder to bound clients and forwards each remote call to process-wide singletons:
 * FtSdkProxy for devices, activation and play/stop commands, TorsavelSupport for the device name
 * and Miracast switch, and ScreenManager for screen state. Clients register one callback through
 * setRemoteListener. It is kept in a static field, so every bound client shares it and a newer
 * registration replaces the older one. Other code in the process pushes list changes to that
 * callback through notifyDeviceListChanged, without needing the service instance.
 */
package com.android.torsavel.aidlimpl.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.ipc.RemoteInterface;
import app.ipc.RemoteListener;
import app.activation.FtSdkProxy;
import app.screen.ScreenManager;
import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.quatetor.api.bean.PapaDevice;

import java.util.List;

/**
 * RemoteAidlInterfaceService, aidl service
 */
public class RemoteAidlInterfaceService extends Service {
    /**
     * Binder threads write this in setRemoteListener, and whatever thread calls
     * notifyDeviceListChanged reads it; volatile makes the latest assignment visible to those
     * readers.
     */
    private static volatile RemoteListener remoteListener;

    private IBinder binder = new RemoteInterface.Stub() {
        @Override
        public List<PapaDevice> getDeviceInfoList() {
            List<PapaDevice> devices = FtSdkProxy.getInstance().getDevices();
            // The list size is read only when verbose logging is enabled for this tag, so the
            // normal path does no extra work.
            if (Log.isLoggable("RemoteAidlServ", Log.VERBOSE)) {
                AppLog.logInfo("RemoteAidlServ",
                        "getDeviceInfoList() list.size=" + devices.size());
            }
            return devices;
        }

        @Override
        public String getDeviceName() {
            String deviceName = TorsavelSupport.getDeviceName();
            LogMessages.logValue("getDeviceName() deviceName=", deviceName, "RemoteAidlServ");
            return deviceName;
        }

        @Override
        public void requestActivation(String ip, int arg) {
            FtSdkProxy.getInstance().requestActivation(ip, arg);
        }

        @Override
        public void setDeviceName(String deviceName) {
            AppLog.logWarn("RemoteAidlServ",
                    "setDeviceName() enter. deviceName=" + deviceName);
            // A null or empty name is rejected and the stored name stays unchanged.
            if (TextUtils.isEmpty(deviceName)) {
                AppLog.logWarn("RemoteAidlServ",
                        "setDeviceName() failed. deviceName is empty");
                return;
            }
            TorsavelSupport.setDeviceName(deviceName);
        }

        @Override
        public int getActivationState(String ip) {
            int activationStatus = 0;
            // With no ip, the state shows whether any screen is running: a total count of 2 gives
            // 1 and a count of 0 gives 0. With an ip, the state is 1 only when ScreenManager has a
            // screen for that address.
            if (TextUtils.isEmpty(ip)) {
                int totalCount = ScreenManager.getInstance().getTotalCount();
                LogMessages.logNumber("getMirrorStatus() playCount=", totalCount, "RemoteAidlServ");
                if (totalCount >= 1) {
                    activationStatus = 1;
                }
            } else {
                if (ScreenManager.getInstance().getScreenByIp(ip) != null) {
                    activationStatus = 1;
                }
            }
            LogMessages.logNumber("getMirrorStatus() status=", activationStatus, "RemoteAidlServ");
            return activationStatus;
        }

        @Override
        public void setRemoteListener(RemoteListener listener) {
            AppLog.logInfo("RemoteAidlServ",
                    "setRemoteListener() listener=" + listener);
            RemoteAidlInterfaceService.remoteListener = listener;
        }

        @Override
        public int getServiceVersion() {
            // The value returned is FtSdkProxy's activation status, not a version number.
            int versionCode = FtSdkProxy.getInstance().getActivateStatus();
            LogMessages.logNumber("getActivationStatus() status=", versionCode, "RemoteAidlServ");
            return versionCode;
        }

        @Override
        public void setEnabled(boolean enabled) {
            AppLog.logInfo("RemoteAidlServ", "setMiracastState() state=" + enabled);
            TorsavelSupport.setMiracastEnabled(enabled);
        }

        @Override
        public void setPlayerOption(String ip, int playStop) {
            AppLog.logInfo("RemoteAidlServ",
                    "callPlayStopCmd() ip=" + ip + ", playStop=" + playStop);
            FtSdkProxy.getInstance().callSenderPlayStop(ip, playStop);
        }
    };

    public static void notifyDeviceListChanged(int changeType) {
        // The field is copied to a local first, so a concurrent setRemoteListener(null) between
        // the null check and the call cannot cause a NullPointerException.
        RemoteListener listener = remoteListener;
        if (listener != null) {
            try {
                if (Log.isLoggable("RemoteAidlServ", Log.VERBOSE)) {
                    AppLog.logInfo("RemoteAidlServ",
                            "onDeviceListChanged() status=" + changeType + ", remoteListener=" +
                                    listener);
                }
                listener.notifyChange(changeType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logInfo("RemoteAidlServ", "onBind() mBinder=" + binder);
        return binder;
    }

}
