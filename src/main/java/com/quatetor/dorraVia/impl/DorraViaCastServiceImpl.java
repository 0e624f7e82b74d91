/*
 * Singleton that controls the cast service lifecycle. createTask makes the controller; initTask
 * starts three WebSocket servers when the build config enables the feature; destroyTask stops all
 * servers so the cycle can start again. Notifications and sender-stop events reach the controller
 * only while it exists, and rename broadcasts a JSON rename action over the signaling channel.
 */
package com.quatetor.dorraVia.impl;

import app.dorravia.server.ConnectionManager2;
import dorravia.cast.DorraViaCastController;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.DorraViaCastServiceApi;
import com.quatetor.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DorraViaCastServiceImpl implements DorraViaCastServiceApi {

    private DorraViaCastController task = null;
    private boolean initialized = false;

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
         * call.
         */
        static DorraViaCastServiceImpl instance = new DorraViaCastServiceImpl();
    }

    public static DorraViaCastServiceImpl getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int createTask() {
        if (this.task != null) {
            // 1004 is returned here and by initTask for calls made in the wrong lifecycle state.
            return 1004;
        }
        this.task = new DorraViaCastController();
        return 0;
    }

    @Override
    public int initTask() {
        if (this.task == null || this.initialized) {
            return 1004;
        }
        // Set before the servers start, so a failed start still blocks another initTask until
        // destroyTask resets it.
        this.initialized = true;
        int result;
        try {
            String message;
            // When the flag is off, initialization still reports success (0) without starting any
            // server.
            if (BuiltConfig.i("isSupportDorraViaCast") == 1) {
                ConnectionManager2.getInstance();
                ConnectionManager2.startServers(51032, 51033, 51034);
                message = "WebSocket service initialized successfully";
            } else {
                message = "isSupportDorraViaCast is not allow";
            }
            LogUtil.i("DorraViaCastTask", message);
            result = 0;
        } catch (Exception e) {
            LogUtil.e("DorraViaCastTask", "Initialization failed: " + e.getMessage());
            // Any exception while starting the servers maps to 1001.
            result = 1001;
        }
        return result;
    }

    @Override
    public void destroyTask() {
        if (this.task != null) {
            ConnectionManager2.getInstance();
            ConnectionManager2.stopAll();
            LogUtil.i("DorraViaCastTask", "WebSocket service destroyed");
            this.task = null;
            this.initialized = false;
        }
    }

    @Override
    public int onNotify(int msgId, String[] params, long timestamp) {
        // Returns 0 when there is no task.
        return this.task != null ? this.task.onNotify4(msgId, params, timestamp) : 0;
    }

    @Override
    public void notifySenderStop(String type, int result) {
        if (this.task != null) {
            this.task.notifySenderStop4(type, result);
        }
    }

    @Override
    public void rename(String deviceName) {
        if (this.task != null) {
            JSONObject object = new JSONObject();
            try {
                // Builds a JSON object with action rename and the new device_name, which is sent
                // to every signaling connection.
                object.put("action", "rename");
                object.put("device_name", deviceName);
            } catch (JSONException e) {
                LogUtil.e("DorraViaCastTask", "rename() JSON build failed: " + e.getMessage());
                return;
            }
            ConnectionManager2.getInstance();
            ConnectionManager2.broadcastToSignaling(object.toString());
        }
    }
}
