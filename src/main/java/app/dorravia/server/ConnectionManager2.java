/*
 * Runs three WebSocket servers, for video, audio and signaling, and tracks each server's clients
 * in its own concurrent map keyed by a string, with at most 48 entries per map. startServers first
 * stops everything, then starts each server on its port and schedules a periodic heartbeat check.
 * stopAll closes every tracked connection and stops the servers and the scheduler. Only signaling
 * entries are tested for timeout, and a timed-out signaling client also drops the video and audio
 * connections from the same IP address. All state is static, so every caller shares one set of
 * servers and maps.
 */
package app.dorravia.server;

import com.quatetor.dorraVia.bean.ServerType;
import com.quatetor.dorraVia.bean.TimedHandle;
import com.quatetor.common.log.LogUtil;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;

public class ConnectionManager2 {

    /**
     * Created by startServers and cleared by stopAll; volatile so a thread that checks it for null
     * sees the latest executor.
     */
    private static volatile ScheduledExecutorService heartbeatExecutor;

    private static DorraViaWebSocketServer videoServer;

    private static DorraViaWebSocketServer audioServer;

    private static DorraViaWebSocketServer signalingServer;

    /**
     * Keyed by the string given to addConnection; a ConcurrentHashMap lets the heartbeat thread
     * iterate and remove while other threads add.
     */
    private static final Map<String, TimedHandle> videoConnections = new ConcurrentHashMap<>();

    private static final Map<String, TimedHandle> audioConnections = new ConcurrentHashMap<>();

    private static final Map<String, TimedHandle> signalingConnections = new ConcurrentHashMap<>();

    /**
     * Closes each open connection in the map with a normal close frame and removes every entry,
     * open or not, then stops the server with a 1000 ms timeout and waits 200 ms more. A failure
     * closing one connection is logged and the loop goes on; any other exception is logged and
     * ends the method. With a null server the map is left as it is.
     */
    private static void closeServer(DorraViaWebSocketServer server, Map<String, TimedHandle> connections) {
        if (server != null) {
            try {
                Iterator<Map.Entry<String, TimedHandle>> iterator = connections.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, TimedHandle> entry = iterator.next();
                    WebSocket conn = entry.getValue().getHandle();
                    if (conn != null && conn.isOpen()) {
                        try {
                            conn.close(CloseFrame.NORMAL, "Server shutting down");
                        } catch (Exception e) {
                            LogUtil.e("WebSocketManager", "Error closing connection: " + e.getMessage());
                        }
                    }
                    iterator.remove();
                }
                server.stop(1000, "");
                Thread.sleep(200);
                LogUtil.i("WebSocketManager", "Server stopped: " + server.getPort());
            } catch (Exception e) {
                LogUtil.e("WebSocketManager", "Failed to stop server: " + e.getMessage());
            }
        }
    }

    static void checkHeartbeat() {
        // Exceptions are caught here because a periodic task that throws would stop
        // scheduleAtFixedRate from running it again.
        try {
            // Video and audio entries are not tested themselves; they leave through checkTimeouts
            // when their IP's signaling entry times out, or through removeConnection or stopAll.
            checkTimeouts(signalingConnections);
        } catch (Exception e) {
            LogUtil.e("WebSocketManager", "Exception occurred during heartbeat check: " + e.getMessage());
        }
    }

    /**
     * Stops any running servers first, so a second call restarts everything on the new ports. Each
     * server has its own try block, so one whose construction or start throws is logged and the
     * others still start.
     */
    public static void startServers(int videoPort, int audioPort, int signalingPort) {
        stopAll();
        try {
            videoServer = new DorraViaWebSocketServer(new InetSocketAddress(videoPort), ServerType.VIDEO);
            videoServer.start();
            LogUtil.i("WebSocketManager", "Video server started on port: " + videoPort);
        } catch (Exception e) {
            LogUtil.e("WebSocketManager", "Failed to start video server: " + e.getMessage());
        }
        try {
            audioServer = new DorraViaWebSocketServer(new InetSocketAddress(audioPort), ServerType.AUDIO);
            audioServer.start();
            LogUtil.i("WebSocketManager", "Audio server started on port: " + audioPort);
        } catch (Exception e) {
            LogUtil.e("WebSocketManager", "Failed to start audio server: " + e.getMessage());
        }
        try {
            signalingServer = new DorraViaWebSocketServer(new InetSocketAddress(signalingPort), ServerType.SIGNALING);
            signalingServer.start();
            LogUtil.i("WebSocketManager", "Signaling server started on port: " + signalingPort);
        } catch (Exception e) {
            LogUtil.e("WebSocketManager", "Failed to start signaling server: " + e.getMessage());
        }

        // stopAll above has already shut down and cleared any executor, so a new one is created
        // here; the first check runs after 10 seconds, then every 5 seconds.
        if (heartbeatExecutor == null || heartbeatExecutor.isShutdown()) {
            heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
            heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    checkHeartbeat();
                }
            }, 10, 5, TimeUnit.SECONDS);
        }
    }

    public static void stopAll() {
        try {
            closeServer(videoServer, videoConnections);
            videoServer = null;
            closeServer(audioServer, audioConnections);
            audioServer = null;
            closeServer(signalingServer, signalingConnections);
            signalingServer = null;

            if (heartbeatExecutor != null && !heartbeatExecutor.isShutdown()) {
                heartbeatExecutor.shutdownNow();
                heartbeatExecutor = null;
            }
            LogUtil.i("WebSocketManager", "All WebSocket services stopped and resources cleaned up.");

        } catch (Exception e) {
            LogUtil.e("WebSocketManager", "Failed to stop all services: " + e.getMessage());
        }
    }

    /**
     * Picks the map by ordinal (0 video, 1 audio, 2 signaling), so the result follows the
     * declaration order of ServerType; a null type throws NullPointerException.
     */
    private static Map<String, TimedHandle> connectionsFor(ServerType type) {
        switch (type.ordinal()) {
            case 0:
                return videoConnections;
            case 1:
                return audioConnections;
            case 2:
                return signalingConnections;
            default:
                throw new IllegalArgumentException("Unknown ServerType");
        }
    }

    public static void removeConnection(String key, ServerType type) {
        Map<String, TimedHandle> connections = connectionsFor(type);
        connections.remove(key);
    }

    /**
     * Returns false without storing once the map holds 48 entries, even when the key is already
     * present; otherwise put replaces any entry under the same key. Example: with 47 entries a new
     * key is stored and the next new key is refused.
     */
    public static boolean addConnection(String key, WebSocket handle, ServerType type) {
        Map<String, TimedHandle> connections = connectionsFor(type);
        if (connections.size() >= 48) {
            return false;
        }
        TimedHandle timedHandle = new TimedHandle(key, handle);
        connections.put(key, timedHandle);
        return true;
    }

    /**
     * Sends to every open signaling connection; a failed send is logged and the loop moves on to
     * the next one.
     */
    public static void broadcastToSignaling(String message) {
        Map<String, TimedHandle> connections = connectionsFor(ServerType.SIGNALING);
        for (TimedHandle timedHandle : connections.values()) {
            WebSocket conn = timedHandle.getHandle();
            if (conn != null && conn.isOpen()) {
                try {
                    conn.send(message);
                    LogUtil.i("WebSocketManager", "Broadcast message to SIGNALING connection: " + message);
                } catch (Exception e) {
                    LogUtil.e("WebSocketManager", "Failed to broadcast to SIGNALING: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Calls touch on the stored handle, which checkTimeouts later tests with isFresh; an unknown
     * key does nothing.
     */
    public static void refreshConnection(String key, ServerType type) {
        Map<String, TimedHandle> connections = connectionsFor(type);
        TimedHandle timedHandle = connections.get(key);
        if (timedHandle != null) {
            timedHandle.touch();
        }
    }

    /**
     * Only the signaling type passes the filter, so the outer loop does its work once. Each
     * signaling connection with a known remote address is compared to targetIp by host address
     * string; a match gets the message, and every other such connection logs a warning naming
     * targetIp.
     */
    public static void sendToIp(String targetIp, String message) {
        ServerType[] values = ServerType.values();
        for (ServerType type : values) {
            if (type != ServerType.SIGNALING) {
                continue;
            }
            Map<String, TimedHandle> connections = connectionsFor(ServerType.SIGNALING);
            for (TimedHandle timedHandle : connections.values()) {
                WebSocket conn = timedHandle.getHandle();
                if (conn != null && conn.getRemoteSocketAddress() != null) {
                    if (Objects.equals(targetIp, conn.getRemoteSocketAddress().getAddress().getHostAddress())) {
                        try {
                            conn.send(message);
                        } catch (Exception e) {
                            LogUtil.e("WebSocketManager", "Failed to broadcast to SIGNALING: " + e.getMessage());
                        }

                    } else {
                        LogUtil.w("WebSocketManager", "Signaling channel not found, ip=" + targetIp);
                    }
                }
            }

        }
    }

    /**
     * Removes each entry that isFresh(10000L) rejects: it logs the key and IP, closes video and
     * audio connections from that IP when this is the signaling map, then closes the entry with
     * GOING_AWAY. If that close throws, the exception reaches checkHeartbeat, the entry stays and
     * the rest of this pass waits for the next run.
     */
    private static void checkTimeouts(Map<String, TimedHandle> connections) {
        Iterator<Map.Entry<String, TimedHandle>> iterator = connections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TimedHandle> entry = iterator.next();
            TimedHandle timedHandle = entry.getValue();
            if (!timedHandle.isFresh(10000L)) {
                WebSocket conn = timedHandle.getHandle();
                String ip = null;
                if (conn != null && conn.getRemoteSocketAddress() != null) {
                    ip = conn.getRemoteSocketAddress().getAddress().getHostAddress();
                }

                LogUtil.w("WebSocketManager", "Heartbeat timeout, removing connection: " + timedHandle.getKey() + ", IP: " + ip);
                // The reference comparison identifies the signaling map; without an IP there is
                // nothing to match, so the other maps are left alone.
                if (connections == signalingConnections && ip != null) {
                    closeConnectionsForIp(ip, videoConnections);
                    closeConnectionsForIp(ip, audioConnections);
                }
                if (conn != null) {
                    conn.close(CloseFrame.GOING_AWAY, "Heartbeat timeout");
                }
                iterator.remove();
            }
        }
    }

    /**
     * Closes and removes each entry whose remote host address equals ip; a failed close is logged
     * and the entry is still removed, while entries with no handle or address are kept.
     */
    private static void closeConnectionsForIp(String ip, Map<String, TimedHandle> connections) {
        Iterator<Map.Entry<String, TimedHandle>> iterator = connections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TimedHandle> entry = iterator.next();
            TimedHandle timedHandle = entry.getValue();
            WebSocket conn = timedHandle.getHandle();
            if (conn != null && conn.getRemoteSocketAddress() != null
                    && ip.equals(conn.getRemoteSocketAddress().getAddress().getHostAddress())) {
                try {
                    conn.close(CloseFrame.GOING_AWAY, "Heartbeat timeout");
                } catch (Exception e) {
                    LogUtil.e("WebSocketManager", "Failed to close connection: " + e.getMessage());
                }
                iterator.remove();
            }
        }
    }
    /**
     * Holder class: the instance is built when getInstance first loads it. All state is static, so
     * the instance carries none of it.
     */
    private static class ConnectionManagerHolder {
        static ConnectionManager2 instance = new ConnectionManager2();
    }
    public static ConnectionManager2 getInstance() {
        return ConnectionManagerHolder.instance;
    }
}
