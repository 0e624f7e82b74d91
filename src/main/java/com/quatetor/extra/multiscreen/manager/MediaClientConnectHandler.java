package com.quatetor.extra.multiscreen.manager;

import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.client.ClientController;

import io.netty.channel.Channel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * One pending media connect per device id. start is ignored while a thread for the id is
 * registered.
 */
class MediaClientConnectHandler {

    private final ConcurrentMap<String, ConnectThread> connectThreads;

    private ClientSession session;

    MediaClientConnectHandler(ClientSession session) {
        connectThreads = new ConcurrentHashMap<>();
        this.session = session;
    }

    class ConnectThread extends Thread {
        private final DeviceInfo info;

        public ConnectThread(DeviceInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            synchronized (info.mediaSyn) {
                // wait a bit if the last media connection attempt was too recent
                if (System.currentTimeMillis() - info.getMediaConnectTime() < 2000) {
                    // Sleeps the full 2 s rather than the remainder. A retry 500 ms after the last
                    // one still waits 2000 ms.
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Channel channel = ClientController.getInstance().connect(info.getIp(), info.getPort(), true);
                // Stamped after connect returns, whether or not a channel opened.
                info.setMediaConnectTime(System.currentTimeMillis());
                // Removed before the callback, so a null result that re-requests mirroring can
                // register a new thread for the id.
                removeThread(MediaClientConnectHandler.this, info);
                session.onMediaConnect(info, channel);
            }
        }
    }

    public void start(DeviceInfo info) {
        ConnectThread connectThread = connectThreads.get(info.getId());
        if (connectThread != null) {
            return;
        }
        connectThread = new ConnectThread(info);
        if (connectThreads.putIfAbsent(info.getId(), connectThread) != null) {
            return;
        }
        connectThread.start();
    }

    private static void removeThread(MediaClientConnectHandler connectHandler, DeviceInfo info) {
        connectHandler.connectThreads.remove(info.getId());
    }
}
