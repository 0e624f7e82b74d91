package com.quatetor.miracast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;

import com.quatetor.common.log.LogUtil;

/**
 * The sink side of Wi-Fi Direct. start joins the platform's Wi-Fi P2P service, creating the group
 * when the sink is group owner; when a source connects, the source's address is worked out and
 * MiracastManager opens a player for it on the RTSP port.
 */
public class MiracastImpl {
    private static final String TAG = "MiracastImpl";
    static final int RTSP_PORT = 7236;

    private static class ImplHolder {
        static MiracastImpl instance = new MiracastImpl();
    }

    public static MiracastImpl getInstance() {
        return ImplHolder.instance;
    }

    private Context context;
    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private boolean groupOwner;
    private boolean started;
    private String deviceName;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
            WifiP2pGroup group = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
            if (info != null && info.groupFormed && group != null) {
                onConnected(info, group);
            }
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.p2pManager = (WifiP2pManager) this.context.getSystemService(Context.WIFI_P2P_SERVICE);
    }

    /**
     * Returns false when the device has no Wi-Fi P2P service.
     */
    public synchronized boolean start(boolean isGO, String name) {
        if (p2pManager == null) {
            LogUtil.w(TAG, "start() failure, because: (p2pManager == null)");
            return false;
        }
        groupOwner = isGO;
        deviceName = name;
        if (channel == null) {
            channel = p2pManager.initialize(context, Looper.getMainLooper(), null);
        }
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(connectionReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(connectionReceiver, filter);
        }
        started = true;
        if (isGO) {
            p2pManager.createGroup(channel, new SimpleActionListener("createGroup"));
        }
        LogUtil.i(TAG, "start() isGO=" + isGO + ", name=" + name);
        return true;
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    /**
     * Told by MiracastManager when a player opens (false) and when the last one is gone (true).
     */
    public void onPlayerChange(boolean noPlayer) {
        LogUtil.i(TAG, "onPlayerChange() noPlayer=" + noPlayer + ", name=" + deviceName);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(connectionReceiver);
        if (groupOwner) {
            p2pManager.removeGroup(channel, new SimpleActionListener("removeGroup"));
        }
    }

    /**
     * As group owner the source is a client of the group, and its address comes from the ARP
     * table; otherwise the source owns the group and its address is the group owner address.
     */
    private void onConnected(final WifiP2pInfo info, WifiP2pGroup group) {
        final WifiP2pDevice source;
        if (info.isGroupOwner) {
            if (group.getClientList().isEmpty()) {
                return;
            }
            source = group.getClientList().iterator().next();
        } else {
            source = group.getOwner();
        }
        new Thread("MiracastPeerIp") {
            @Override
            public void run() {
                String ip = info.isGroupOwner ? new MiracastIpMatcher().findPeerIp()
                        : info.groupOwnerAddress.getHostAddress();
                LogUtil.i(TAG, "onConnected() source=" + source.deviceName + ", ip=" + ip);
                if (ip != null) {
                    MiracastManager.getInstance().start(source.deviceAddress, source.deviceName, ip, RTSP_PORT);
                }
            }
        }.start();
    }
}
