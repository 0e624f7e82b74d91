/*
 * A lazily created singleton that owns the AndServer web server and the list of supported devices.
 * initServer builds a server on the configured port, first shutting down any running one, and
 * rebuilds the device list. startServer and stopServer then switch that server on or off.
 * initServer must run before either of them, since both use the server field directly.
 */
package com.quatetor.web.server;

import android.content.Context;

import com.quatetor.api.common.BuiltConfig;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.Rs;
import com.quatetor.web.model.SupportDevice;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AndServerManager {

    private Server server;

    /**
     * Rebuilt by each initServer call; getSupportDevices hands out this same list, so callers see
     * later rebuilds.
     */
    private List<SupportDevice> supportDevices = new ArrayList<>();

    public void initServer(Context context, Server.ServerListener listener){
        // A running server from an earlier call is shut down before its reference is replaced,
        // since the new one is built on the same configured port.
        if (server != null && server.isRunning()) {
            server.shutdown();
        }
        server = AndServer.webServer(context)
                .port(BuiltConfig.i("webServerPort"))
                .timeout(10, TimeUnit.SECONDS)
                .listener(listener)
                .build();
        // Cleared first so repeated initServer calls do not add the two entries twice.
        supportDevices.clear();
        //PrivateScreencasting私屏直播
        if(BuiltConfig.i("privateScreencasting") == 1){
            SupportDevice android = new SupportDevice();
            android.setPlatform(context.getString(Rs.string("TV_screen_support_android_title")));
            // showDownloadUrl equal to 1 picks the download link text; any other value picks the
            // Android support description.
            android.setPlatformDesc(context.getString( Rs.string(BuiltConfig.i("showDownloadUrl") ==1?"TV_screen_download_link":"TV_screen_support_android_desc")));

            supportDevices.add(android);
            SupportDevice ios = new SupportDevice();
            ios.setPlatform(context.getString(Rs.string("TV_screen_support_ios_title")));
            ios.setPlatformDesc(context.getString( Rs.string("TV_screen_support_ios_desc")));
            supportDevices.add(ios);
        }

        LogUtil.d("if", "init: " );
    }

    private AndServerManager() {
    }

    /**
     * volatile together with the second null check inside the lock gives double-checked locking,
     * so concurrent first calls create one instance.
     */
    private static volatile AndServerManager instance = null;

    public static AndServerManager getInstance(){
        if (instance == null) {
            synchronized (AndServerManager.class) {
                if (instance == null) {
                    instance = new AndServerManager();
                }
            }
        }
        return instance;
    }

    public List<SupportDevice> getSupportDevices(){
        return supportDevices;
    }

    public void startServer(){
        LogUtil.d("if", "startServer: " );
        // Does nothing when the server is already running, so repeated start commands are
        // harmless.
        if (!server.isRunning()) {
            // Start AndServer.
            server.startup();
        }
    }

    public void stopServer(){
        LogUtil.d("if", "stopServer: " );
        if (server.isRunning()) {
            // Stop AndServer.
            server.shutdown();
        }
    }
}
