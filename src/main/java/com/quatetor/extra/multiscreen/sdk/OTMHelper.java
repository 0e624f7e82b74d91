/*
 * Gives an app one singleton through which it starts and stops the multiscreen stack and reaches
 * its parts. Device, touch and mirror calls go to ClientSession, permission and screen-play calls
 * go to PermissionManager, and the local name and id live in DeviceManager. init sets the context
 * and identity, initializes the session and permission manager, hands the session to the client
 * controller, then starts servers on 6801 and 6802 and a broadcast handler on 6800. unInit stops
 * them in turn.
 */
package com.quatetor.extra.multiscreen.sdk;

import android.content.Context;
import android.util.Log;

import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.client.ClientController;
import com.quatetor.extra.multiscreen.data.DeviceManager;
import com.quatetor.extra.multiscreen.listener.DeviceListener;
import com.quatetor.extra.multiscreen.listener.PermissionlListener;
import com.quatetor.extra.multiscreen.listener.ScreenPlayListener;
import com.quatetor.extra.multiscreen.listener.TouchListener;
import com.quatetor.extra.multiscreen.manager.ClientSession;
import com.quatetor.extra.multiscreen.server.MediaServerController;
import com.quatetor.extra.multiscreen.server.ServerController;
import com.quatetor.extra.multiscreen.server.bean.PermissionSession;
import com.quatetor.extra.multiscreen.server.handler.BroadcastHandler;
import com.quatetor.extra.multiscreen.server.handler.PermissionManager;
import com.quatetor.extra.multiscreen.utils.MainHandlerUtil;

import java.util.List;

public class OTMHelper {

    /**
     * Stays null until init reaches the broadcast step; setDeviceName and unInit use it.
     */
    private BroadcastHandler broadcastHandler;

    /**
     * The JVM builds the holder class, and so the instance, only on the first getInstance call,
     * and class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static OTMHelper instance = new OTMHelper();
    }

    /**
     * 获取单例引用
     */
    public static OTMHelper getInstance() {
        return OTMHelper.SingletonHolder.instance;
    }

    /**
     * Each listener is passed straight to ClientSession; permission and screen-play listeners go
     * to PermissionManager below.
     */
    public void addDeviceListener(DeviceListener listener) {
        ClientSession.getInstance().addListener(listener);
    }

    public void addPermissionlListener(PermissionlListener l) {
        PermissionManager.getInstance().addPermissionlListener(l);
    }

    public void addScreenPlayListener(ScreenPlayListener l) {
        PermissionManager.getInstance().addScreenPlayListener(l);
    }

    public void addTouchListener(TouchListener listener) {
        ClientSession.getInstance().addTouchListener(listener);
    }

    public void allowScreenPlay(PermissionSession session) {
        PermissionManager.getInstance().allow(session);
    }

    public void connect(DeviceInfo deviceInfo) {
        ClientSession.getInstance().connect(deviceInfo);
    }

    public void disconnect(DeviceInfo deviceInfo) {
        ClientSession.getInstance().disconnect(deviceInfo);
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return ClientSession.getInstance().getDeviceInfoList();
    }

    public int getMirrorMode() {
        return ClientSession.getInstance().getMirrorMode();
    }

    public int getPermissionMode() {
        return PermissionManager.getInstance().getPermissionMode();
    }

    public void init(Context context, String name, String deviceId) {
        // Runs outside the try, so a failure here propagates to the caller and stops init before
        // identity is set.
        MainHandlerUtil.init(context);
        DeviceManager.getInstance().setName(name);
        DeviceManager.getInstance().setId(deviceId);
        // All the start steps share one try: the first exception skips every later step and is
        // only logged. If the 6801 server fails to start, the media server and broadcast never
        // start, and broadcastHandler stays null.
        try {
            ClientSession.getInstance().init();

            PermissionManager.getInstance().init();

            // ClientSession.init runs before the session is handed to the controller.
            ClientController.getInstance().init(ClientSession.getInstance());
            ClientController.getInstance().start();

            ServerController.getInstance().init(6801);
            ServerController.getInstance().start();

            MediaServerController.getInstance().init(6802);
            MediaServerController.getInstance().start();

            // Takes the same ClientSession the controller uses.
            broadcastHandler = new BroadcastHandler(ClientSession.getInstance(), 6800);
            broadcastHandler.start();
        } catch (Exception e) {
            Log.e("OTMHelper", "start server fail " + e.toString());
        }
    }

    public void rejectScreenPlay(PermissionSession session) {
        PermissionManager.getInstance().reject(session);
    }

    public void removeDeviceListener(DeviceListener listener) {
        ClientSession.getInstance().removeListener(listener);
    }

    /**
     * The device id is passed unchanged to PermissionManager together with the raw bytes.
     */
    public void sendTouchData(String deviceId, byte[] bytes) {
        PermissionManager.getInstance().sendTouchData(deviceId, bytes);
    }

    public void setDeviceName(String newName) {
        // The name is stored before discovery is triggered.
        DeviceManager.getInstance().setName(newName);
        try {
            // Any Throwable is swallowed, including the NullPointerException when init never
            // created broadcastHandler; the new name is still kept.
            broadcastHandler.discovery();
        } catch (Throwable e) {
        }
    }

    public void setMirrorMode(int mode) {
        ClientSession.getInstance().setMirrorMode(mode);
    }

    public void setPermissionMode(int mode) {
        PermissionManager.getInstance().setPermissionMode(mode);
    }

    public void startMirror() {
        ClientSession.getInstance().startMirror();
    }

    public void startScreenPlay(String deviceId) {
        PermissionManager.getInstance().startScreenPlay(deviceId);
    }

    public void stopMirror() {
        ClientSession.getInstance().stopMirror();
    }

    public void stopScreenPlay(String deviceId) {
        PermissionManager.getInstance().stopScreenPlay(deviceId);
    }

    /**
     * Broadcast stops first, then the controllers, then the session. A null or failing
     * broadcastHandler does not stop the rest; any other thrown step skips the remaining
     * shutdowns, which are only logged.
     */
    public void unInit() {
        try {
            if (broadcastHandler != null) {
                broadcastHandler.stop();
            }
        } catch (Exception e) {
            Log.e("OTMHelper", "start server fail " + e.toString());
        }
        try {
            ClientController.getInstance().shutdown();
            ServerController.getInstance().shutdown();
            MediaServerController.getInstance().shutdown();

            ClientSession.getInstance().unInit();
        } catch (Exception e) {
            Log.e("OTMHelper", "start server fail " + e.toString());
        }
    }
}
