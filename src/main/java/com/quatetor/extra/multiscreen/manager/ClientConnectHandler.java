package com.quatetor.extra.multiscreen.manager;

import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.client.ClientController;
import com.quatetor.extra.multiscreen.client.exception.ClientException;
import com.quatetor.extra.multiscreen.common.RequestBase;
import com.quatetor.extra.multiscreen.data.DeviceManager;

import io.netty.channel.Channel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Runs one control-connection thread per device id. Starting a device cancels any thread already
 * registered for it.
 */
class ClientConnectHandler {

    private final ConcurrentMap<String, ConnectThread> connectThreads;

    private ClientSession session;

    ClientConnectHandler(ClientSession session) {
        connectThreads = new ConcurrentHashMap<>();
        this.session = session;
    }

    class ConnectThread extends Thread {
        private volatile boolean running = true;

        private final DeviceInfo info;

        private final boolean autoRetry;

        public ConnectThread(DeviceInfo info, boolean autoRetry) {
            this.info = info;
            this.autoRetry = autoRetry;
        }

        /**
         * Clears the flag and interrupts, so a pending sleep ends early and the loop exits at its
         * next check.
         */
        private static void cancel(ConnectThread connectThread) {
            connectThread.running = false;
            connectThread.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                // State is checked again under connectSyn, so two threads for one device cannot
                // both begin. Only state 0 proceeds.
                if (info.getState() != 0) {
                    break;
                }
                synchronized (info.connectSyn) {
                    if (info.getState() == 0) {
                        if (session.canConnect(info, autoRetry)) {
                            info.setState(1);
                            session.onConnect(1, info);

                            Channel channel = null;
                            long connectTime = System.currentTimeMillis();
                            // keep trying the control port for up to 8 seconds
                            while (running) {
                                // Retries every 2 s until a channel opens or more than 8 s have
                                // passed. With instant failures, that gives attempts near 0, 2, 4,
                                // 6, 8 and 10 s.
                                channel = ClientController.getInstance().connect(info.getIp(), 6801, false);
                                if (channel != null) {
                                    break;
                                }
                                if (System.currentTimeMillis() - connectTime > 8 * 1000) {
                                    break;
                                }
                                try {
                                    sleep(2000);
                                } catch (InterruptedException ignored) {
                                }
                            }

                            if (channel != null) {
                                int responseCode;
                                try {
                                    responseCode = RequestBase.loginSyn(channel, DeviceManager.getInstance().getName(), DeviceManager.getInstance().getId());
                                } catch (ClientException e) {
                                    responseCode = e.getResponseCode();
                                }
                                session.onLogin(channel, info, responseCode, autoRetry);
                                // Code 0 ends the thread. Any other code closes the channel, and
                                // with autoRetry the whole attempt repeats after 2 s.
                                if (responseCode == 0) {
                                    break;
                                } else {
                                    channel.close();
                                }
                            } else {
                                // Back to state 0 so that the next loop pass or a later start call
                                // can try again.
                                info.setState(0);
                                session.onConnect(5, info);
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // A manual connect makes a single attempt. Automatic ones repeat until state
                // leaves 0, canConnect refuses, or cancel is called.
                if (!autoRetry) {
                    break;
                }
                try {
                    sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
            removeThread(ClientConnectHandler.this, info);
        }
    }

    public void start(DeviceInfo info, boolean autoRetry) {
        // Only devices in state 0 get a thread.
        if (info.getState() != 0) {
            return;
        }
        stop(info);
        // A zero time makes the first media connect skip its 2 s wait.
        info.setMediaConnectTime(0);
        ConnectThread connectThread = new ConnectThread(info, autoRetry);
        connectThreads.put(info.getId(), connectThread);
        connectThread.start();
    }

    public void stop(DeviceInfo info) {
        ConnectThread connectThread = connectThreads.remove(info.getId());
        if (connectThread != null) {
            ConnectThread.cancel(connectThread);
        }
    }

    private static void removeThread(ClientConnectHandler connectHandler, DeviceInfo info) {
        connectHandler.connectThreads.remove(info.getId(), Thread.currentThread());
    }
}
