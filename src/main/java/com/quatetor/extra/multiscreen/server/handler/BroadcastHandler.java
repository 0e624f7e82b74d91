/*
 * Discovers peers on the local network over UDP broadcast and keeps a map of them keyed by device
 * id, reporting adds, changes and removals to a DeviceListener. start binds one socket to the
 * port, runs a thread that decodes each received datagram as a RemotingCommand, and runs a daemon
 * timer that drops stale devices and then broadcasts a code-300 announcement. A code-300 packet is
 * answered with a unicast code-301 packet, and both codes add or update the sender. Packets
 * carrying this device's own id are ignored.
 */
package com.quatetor.extra.multiscreen.server.handler;

import com.quatetor.extra.multiscreen.bean.CommandEvent;
import com.quatetor.extra.multiscreen.bean.DeviceInfo;
import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.data.DeviceManager;
import com.quatetor.extra.multiscreen.listener.DeviceListener;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;
import com.quatetor.extra.multiscreen.utils.MainHandlerUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广播局域网心跳包
 *
 */
public class BroadcastHandler {
    /**
     * Touched by both the listen thread and the timer thread, so every access synchronizes on the
     * map itself.
     */
    private final Map<String, DeviceInfo> devices = new HashMap<>(256);
    private final DeviceListener listener;
    private final int port;
    private DatagramSocket socket = null;
    private Timer timer;

    private CommandListenThread listenThread = null;

    public BroadcastHandler(DeviceListener listener, int port) {
        this.port = port;
        this.listener = listener;
    }

    /**
     * 删除长时间没刷新的服务端
     */
    static void removeExpired(BroadcastHandler handler) {
        // Expired entries are collected under the lock but reported after it is released, so
        // onRemove callbacks never run while the map is held.
        LinkedList<DeviceInfo> removedList = new LinkedList<>();
        synchronized (handler.devices) {
            Iterator<Map.Entry<String, DeviceInfo>> iterator = handler.devices.entrySet().iterator();
            while (iterator.hasNext()) {
                DeviceInfo info = iterator.next().getValue();
                //15秒, 状态为2时不删除
                if (info.getUpdateTime() + 15000 <= System.currentTimeMillis() && info.getState() != 2) {
                    iterator.remove();
                    removedList.add(info);
                }
            }
        }
        for (DeviceInfo deviceInfo : removedList) {
            handler.listener.onRemove(deviceInfo);
        }
    }

    static void handlePacket(BroadcastHandler handler, InetAddress inetAddress, byte[] packet, int length, String ip, int port) {
        // Any failure while decoding or replying, such as a malformed datagram or a missing id, is
        // swallowed so the receive loop keeps running.
        try {
            // Only the first length bytes of the reused buffer belong to this datagram.
            RemotingCommand request = RemotingCommand.decode(packet, 0, length);
            int command = request.getCode();
            if (command == 300) {
                UserEntry info = RemotingSerializable.decode(request.getBody(), UserEntry.class);
                // Comparing against this device's own id means the device never adds itself.
                if (!info.getId().equals(DeviceManager.getInstance().getId())) {
                    // The reply goes to the sender's address and source port rather than to the
                    // broadcast port.
                    handler.sendReply(inetAddress, port);
                    DeviceInfo tmpInfo = new DeviceInfo(info.getName(), info.getId(), ip, info.getWifiIP());
                    handler.addOrUpdateDevice(tmpInfo);
                }
            } else if (command == 301) {
                UserEntry info = RemotingSerializable.decode(request.getBody(), UserEntry.class);
                if (!info.getId().equals(DeviceManager.getInstance().getId())) {
                    DeviceInfo tmpInfo = new DeviceInfo(info.getName(), info.getId(), ip, info.getWifiIP());
                    handler.addOrUpdateDevice(tmpInfo);
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void addOrUpdateDevice(DeviceInfo info) {
        synchronized (this.devices) {
            // Devices are matched by id. The first sighting fires onAdd, and later sightings fire
            // onChange only when update returns true. Both callbacks run while the map lock is
            // held.
            DeviceInfo tmpInfo = this.devices.get(info.getId());
            if (tmpInfo == null) {
                this.devices.put(info.getId(), info);
                this.listener.onAdd(info);
            } else if (tmpInfo.update(info)) {
                this.listener.onChange(tmpInfo);
            }
        }
    }

    /**
     * 响应发现请求
     */
    private void sendReply(InetAddress inetAddress, int port) throws IOException {
        UserEntry info = new UserEntry();
        info.setName(DeviceManager.getInstance().getName());
        info.setId(DeviceManager.getInstance().getId());
        info.setWifiIP(MainHandlerUtil.getWifiIP());

        int initialOpacity = 301;
        RemotingCommand request = RemotingCommand.createRequestCommand(initialOpacity);
        request.setBody(RemotingSerializable.encode(info));

        byte[] sendByte = request.encodeTobytes();
        DatagramPacket data = new DatagramPacket(sendByte, sendByte.length, inetAddress, port);
        socket.send(data);
    }

    /**
     * 发送发现请求
     */
    public void discovery() throws IOException {
        UserEntry info = new UserEntry();
        info.setName(DeviceManager.getInstance().getName());
        info.setId(DeviceManager.getInstance().getId());
        info.setWifiIP(MainHandlerUtil.getWifiIP());

        int initialTarget = 300;
        RemotingCommand request = RemotingCommand.createRequestCommand(initialTarget);
        request.setBody(RemotingSerializable.encode(info));

        byte[] sendByte = request.encodeTobytes();
        // Sent to the limited broadcast address on this handler's port, which start enabled with
        // setBroadcast.
        DatagramPacket data = new DatagramPacket(sendByte, sendByte.length, InetAddress.getByName("255.255.255.255"), this.port);
        socket.send(data);
    }

    /**
     * 开始发现线程
     */
    public synchronized void start() {
        try {
            // The socket is created unbound so that setReuseAddress takes effect before bind,
            // letting other sockets share the port.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("0.0.0.0", this.port));
            socket.setBroadcast(true);
            this.listenThread = new CommandListenThread();
            this.listenThread.start();

            timer = new Timer("BroadcastService", true);
            // The daemon timer does not keep the JVM alive. It first runs after 1 s and then every
            // 3 s, expiring entries before each new broadcast.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        removeExpired(BroadcastHandler.this);
                        // Throwables are swallowed because an exception escaping a TimerTask would
                        // cancel the timer and stop every later run.
                        discovery();
                    } catch (Throwable ignored) {
                    }
                }
            }, 1 * 1000, 3 * 1000);

        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止发现线程
     */
    public synchronized void stop() {
        // Order matters here. The timer goes first so that no task sends on a closed socket, and
        // the socket is closed before the listener is joined so that a blocked receive wakes up.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (socket != null) {
            socket.disconnect();
            socket.close();
            socket = null;
        }
        if (this.listenThread != null) {
            this.listenThread.stopThread();
            this.listenThread = null;
        }
    }

    class CommandSendThread extends Thread {
        private boolean running;

        public void putEvent(CommandEvent event) {
            throw null;
        }

        public void run() {
            while (!this.running) {
                try {
                    throw null;
                } catch (Exception exception1) {
                }
            }
        }

        public void stopThread() {
            this.running = false;
            try {
                this.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * udp监听线程
     */
    class CommandListenThread extends Thread {
        private boolean running = true;

        public CommandListenThread() {
            super("BroadcastCommand");
        }

        public void run() {
            // The 512-byte buffer is reused for every datagram; a longer datagram is truncated to
            // this size.
            byte[] buffer = new byte[512];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            String remoteAddress = null;
            int remotePort;
            while (this.running) {
                try {
                    // Receive errors are logged and the loop tries again until running is cleared.
                    BroadcastHandler.this.socket.receive(packet);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    continue;
                }

                if (packet.getAddress() != null) {
                    remoteAddress = packet.getAddress().toString();
                }

                remotePort = packet.getPort();

                if (remoteAddress == null) {
                    continue;
                }

                remoteAddress = remoteAddress.replace("/", "");

                // Datagrams from the IPv6 loopback address are ignored.
                if (remoteAddress.equals("::1")) {
                    continue;
                }

                handlePacket(BroadcastHandler.this, packet.getAddress(), packet.getData(), packet.getLength(), remoteAddress, remotePort);
            }
        }

        public void stopThread() {
            // Cleared before the join, so the loop exits once its current receive returns.
            this.running = false;
            try {
                join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
