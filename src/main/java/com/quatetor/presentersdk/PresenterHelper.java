/*
 * Process-wide facade for the presenter SDK. Each method forwards straight to the
 * PresenterSettings, UsbDeviceManager or KeyDispatcher singletons, so the facade itself holds no
 * state. The settings getters return the objects owned by PresenterSettings, not copies made here.
 * init should run before the other calls, because it supplies the display size and the Context
 * that settings initialization uses.
 */
package com.quatetor.presentersdk;

import android.content.Context;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.config.UsbDeviceManager;
import com.quatetor.presentersdk.listener.DeviceListener;
import com.quatetor.presentersdk.listener.MarkListener;
import com.quatetor.presentersdk.listener.PtKeyListener;
import com.quatetor.presentersdk.listener.ScreenShotListener;
import com.quatetor.presentersdk.service.KeyDispatcher;
import com.quatetor.presentersdk.setting.FuncSelector;
import com.quatetor.presentersdk.setting.LaserSetting;
import com.quatetor.presentersdk.setting.LightSetting;
import com.quatetor.presentersdk.setting.MarkSetting;
import com.quatetor.presentersdk.setting.OtherSetting;
import com.quatetor.presentersdk.setting.ZoomSetting;

public class PresenterHelper {
    private static final String TAG = "PresenterHelper";

    /**
     * The holder class is loaded only on the first getInstance call. JVM class initialization then
     * creates the single instance exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        static PresenterHelper INSTANCE = new PresenterHelper();
    }

    private PresenterHelper() {
    }

    public static PresenterHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addDeviceListener(DeviceListener listener) {
        UsbDeviceManager.getInstance().addListener(listener);
    }

    public void addKeyListener(PtKeyListener listener) {
        // The listener goes to a setter on KeyDispatcher, not to an add method as the name here
        // suggests.
        KeyDispatcher.getInstance().setPtKeyListener(listener);
    }

    public void addMarkListener(MarkListener listener) {
        PresenterSettings.getInstance().getMarkSetting().addMarkListener(listener);
    }

    public void addScreenShotListener(ScreenShotListener listener) {
        // The screenshot listener is likewise handed to a setter on PresenterSettings.
        PresenterSettings.getInstance().setScreenShotListener(listener);
    }

    public FuncSelector getFuncSelector() {
        return PresenterSettings.getInstance().getFuncSelector();
    }

    public LaserSetting getLaserSetting() {
        return PresenterSettings.getInstance().getLaserSetting();
    }

    public LightSetting getLightSetting() {
        return PresenterSettings.getInstance().getLightSetting();
    }

    public MarkSetting getMarkSetting() {
        return PresenterSettings.getInstance().getMarkSetting();
    }

    public OtherSetting getOtherSetting() {
        return PresenterSettings.getInstance().getOtherSetting();
    }

    public ZoomSetting getZoomSetting() {
        return PresenterSettings.getInstance().getZoomSetting();
    }

    public void init(Context context, int displayWidth, int displayHeight) {
        // The size is stored first, so it is already in place when initialize runs with the
        // context.
        PresenterSettings.getInstance().setScreenSize(displayWidth, displayHeight);
        PresenterSettings.getInstance().initialize(context);
    }

    public void removeDeviceListener(DeviceListener listener) {
        UsbDeviceManager.getInstance().removeListener(listener);
    }

    public void resetConfig() {
        PresenterSettings.getInstance().resetSettings();
    }

    public void setSize(int displayWidth, int displayHeight) {
        // Only the stored dimensions change; nothing is re-initialized.
        PresenterSettings.getInstance().setScreenSize(displayWidth, displayHeight);
    }

    public void vibrate(int frequency) {
        // The device receives the caller's frequency paired with the shake strength from the
        // current settings.
        int shakeStrong = PresenterSettings.getInstance().getOtherSetting().getShakeStrong();
        UsbDeviceManager.getInstance().sendParams(frequency, shakeStrong);
    }
}
