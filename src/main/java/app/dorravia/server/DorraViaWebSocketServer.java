/*
 * Receives WebSocket traffic on one channel kind fixed at construction. Signaling connections
 * exchange text commands that create or stop players. Video and audio connections stream binary
 * frames, which are handed to the player found by the sender's IP. Each connection is registered
 * with ConnectionManager2 on open, refreshed on binary messages and pings, and removed on close,
 * keyed by its remote address string. Binary data builds up in a little-endian buffer kept for
 * each connection and is parsed into 22-byte headers plus payloads. Partial frames stay buffered
 * until later messages complete them, and repeated bad headers cause the buffered bytes to be
 * dropped.
 */
package app.dorravia.server;

import com.quatetor.dorraVia.bean.ServerType;
import com.quatetor.common.log.LogUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import app.text.LogMessages;

public class DorraViaWebSocketServer extends WebSocketServer {
    private static final String TAG = "DorraViaWebSocketServer";

    /**
     * Channel kind this server serves; it decides whether text or binary messages are handled and
     * which frame type codes are accepted.
     */
    private final ServerType type;
    /**
     * Reassembly buffers for each connection, kept in write mode between messages so unparsed
     * bytes from one message are joined with the next.
     */
    private final Map<WebSocket, ByteBuffer> buffers = new ConcurrentHashMap<>();
    /**
     * Count of consecutive invalid headers for each connection, reset on any valid header and used
     * to discard the buffer after three in a row.
     */
    private final Map<WebSocket, Integer> badFrameCounts = new ConcurrentHashMap<>();

    public DorraViaWebSocketServer(InetSocketAddress address, ServerType type) {
        super(address);
        // Enables SO_REUSEADDR so the server can rebind its address while an earlier socket on it
        // is still in TIME_WAIT.
        setReuseAddr(true);
        this.type = type;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String addrKey = addressKey(conn);
        // The manager may refuse a connection; a refused client is closed at once with a
        // connection-limit reason and is not logged as connected.
        boolean accepted = ConnectionManager2.addConnection(addrKey, conn, type);
        if (!accepted) {
            conn.close(CloseFrame.NORMAL, "Connection limit");
        } else {
            LogUtil.i(TAG, "Client connected: " + addrKey + ", type: " + type);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // Drops the parsing state first so a closed socket's buffer and counter are not kept in
        // the maps.
        buffers.remove(conn);
        badFrameCounts.remove(conn);
        String addrKey = addressKey(conn);
        ConnectionManager2.removeConnection(addrKey, type);
        // If the socket is not yet fully closed, the underlying connection is closed directly;
        // failures here are only logged.
        if (conn != null && !conn.isClosed()) {
            try {
                conn.closeConnection(code, reason);
            } catch (Exception e) {
                LogUtil.e(TAG, "Error while force closing WebSocket connection: " + addrKey);
                LogUtil.e(TAG, android.util.Log.getStackTraceString(e));
            }
        }
        LogUtil.i(TAG, "Connection closed: " + addrKey + ", Type: " + type + ", Reason: " + reason);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        try {
            // Players are looked up by host address only, so frames from any port on the same host
            // reach the same player.
            String ip = conn.getRemoteSocketAddress().getAddress().getHostAddress();
            String addrKey = addressKey(conn);
            // Any binary message counts as activity, even on the signaling channel where it is
            // then ignored.
            ConnectionManager2.refreshConnection(addrKey, type);
            if (type == ServerType.SIGNALING) {
                LogUtil.w(TAG, "Signaling channel does not accept binary data");
                return;
            }

            ByteBuffer buffer = buffers.get(conn);
            // The first binary message of a connection gets a 1 MiB buffer; ByteBuffer defaults to
            // big-endian, so the order is set explicitly for the little-endian header fields.
            if (buffer == null) {
                buffer = ByteBuffer.allocate(1 * 1024 * 1024);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffers.put(conn, buffer);
            }

            // Grows the buffer when the new message does not fit: flip makes the stored bytes
            // readable, and the copy gets old capacity plus message size plus 1024, e.g. 1,048,576
            // + 2,000 + 1,024 = 1,051,600 bytes.
            if (buffer.remaining() < message.remaining()) {
                buffer.flip();
                ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + message.remaining() + 1024);
                newBuffer.order(ByteOrder.LITTLE_ENDIAN);
                newBuffer.put(buffer);
                buffer = newBuffer;
                buffers.put(conn, buffer);
            }

            // After the append, flip switches to read mode over both the carried-over bytes and
            // the new message, so parsing starts at offset 0.
            buffer.put(message);
            buffer.flip();
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.position(0);

            // Frame header: magic, data length, frame type, two unused shorts, nanoseconds, seconds
            while (buffer.remaining() >= 22) {
                // The mark lets every branch below rewind to the start of this header.
                buffer.mark();
                int magic = buffer.getInt();
                final int EXPECTED_MAGIC = 0xCAFEBABE;
                LogUtil.v(TAG, String.format("magic=0x%08X (expected=0x%08X)", magic, EXPECTED_MAGIC) + ", Type: " + type);

                // On a bad magic, scans forward one byte at a time from the header start, peeking
                // an int at each position without consuming it, until the magic turns up or fewer
                // than 4 bytes remain.
                if (magic != EXPECTED_MAGIC) {
                    LogUtil.w(TAG, "Invalid magic. Trying to resync. Found magic=" + Integer.toHexString(magic) + ", Type: " + type);
                    buffer.reset();
                    boolean found = false;
                    while (buffer.remaining() >= 4) {
                        int pos = buffer.position();
                        int candidate = buffer.getInt(pos);
                        if (candidate == EXPECTED_MAGIC) {
                            buffer.position(pos);
                            found = true;
                            LogUtil.d(TAG, "Resynced to correct magic at offset=" + buffer.position());
                            break;
                        } else {
                            buffer.get();
                        }
                    }
                    if (!found) {
                        LogUtil.e(TAG, "Magic not found, keeping trailing bytes");
                        // The last few bytes may begin a magic that continues in the next message
                        break;
                    }
                    // Restarts the loop at the found magic so that header is parsed normally.
                    continue;
                }

                if (buffer.remaining() >= 18) {
                    int dataLen = buffer.getInt();
                    short type = buffer.getShort();
                    buffer.getShort();
                    buffer.getShort();
                    // The masks read both time fields as unsigned, giving 0 to 4,294,967,295
                    // instead of negative values.
                    long nanos = buffer.getInt() & 0xFFFFFFFFL;
                    long seconds = buffer.getInt() & 0xFFFFFFFFL;

                    // Payload length must be 1 to 524,288 bytes.
                    boolean valid = dataLen > 0 && dataLen <= 512 * 1024;
                    // The local type shadows the field here, so the channel kind is read through
                    // this.type; video accepts codes 0x102 and 0x103, audio only 0x201, and any
                    // other channel rejects every frame.
                    if (this.type == ServerType.VIDEO) {
                        valid = valid && (type == 0x102 || type == 0x103);
                    } else if (this.type == ServerType.AUDIO) {
                        valid = valid && (type == 0x201);
                    } else {
                        valid = false;
                    }
                    if (valid) {
                        badFrameCounts.put(conn, 0);
                        // A valid header whose payload has not fully arrived rewinds to the header
                        // start and stops, so compact keeps the whole frame for the next message.
                        if (buffer.remaining() < dataLen) {
                            buffer.reset();
                            LogUtil.w(TAG, "Remaining buffer " + buffer.remaining() + " < dataLen=" + dataLen + ", waiting for more data");
                            break;
                        }
                        byte[] data = new byte[dataLen];
                        buffer.get(data);
                        if (this.type == ServerType.VIDEO && (type == 0x102 || type == 0x103)) {
                            deliverVideoFrame(ip, data, seconds, nanos);
                        } else if (this.type == ServerType.AUDIO && type == 0x201) {
                            deliverAudioFrame(ip, data, seconds, nanos);
                        } else {
                            LogUtil.w(TAG, "Unknown or mismatched frame type: type=" + type);
                        }
                    } else {
                        // An invalid header counts toward the consecutive limit, e.g. a third bad
                        // header in a row drops all buffered bytes.
                        Integer count = badFrameCounts.get(conn);
                        int badCount = (count != null ? count : 0) + 1;
                        badFrameCounts.put(conn, badCount);
                        LogUtil.w(TAG, "Invalid frame header: dataLen=" + dataLen + ", type=" + type + ", badCount=" + badCount);
                        if (badCount >= 3) {
                            LogUtil.e(TAG, "Too many bad frames, clearing buffer");
                            buffer.clear();
                            // Leave nothing for compact() to keep
                            buffer.limit(0);
                            badFrameCounts.put(conn, 0);
                            break;
                        }
                        // Otherwise rewinds and skips one byte, so the next pass reads a different
                        // 4 bytes as magic and falls into the resync scan.
                        buffer.reset();
                        if (buffer.remaining() > 0) {
                            buffer.get();
                        }
                    }
                } else {
                    buffer.reset();
                    LogUtil.w(TAG, "Incomplete header, waiting for more data");
                    break;
                }
            }
            // compact moves unread bytes to the front and returns the buffer to write mode, ready
            // for the next append.
            buffer.compact();
            buffers.put(conn, buffer);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error: " + e.getMessage());
            LogUtil.e(TAG, android.util.Log.getStackTraceString(e));
            buffers.remove(conn);
            badFrameCounts.remove(conn);
            conn.close(CloseFrame.UNEXPECTED_CONDITION, "Server error");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        LogUtil.e(TAG, "WebSocket error: " + ex.getMessage());
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "WebSocket server started, Type: " + type);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (type == ServerType.SIGNALING) {
            InetSocketAddress remoteAddr = conn.getRemoteSocketAddress();
            String ip = remoteAddr.getAddress().getHostAddress();
            int port = remoteAddr.getPort();
            // A ping refreshes the connection's activity and is answered with pong before any
            // logging or JSON parsing.
            if ("ping".equalsIgnoreCase(message.trim())) {
                ConnectionManager2.refreshConnection(addressKey(conn), type);
                conn.send("pong");
                return;
            }
            LogMessages.logInfoAppended(new StringBuilder("Received signaling message from [").append(ip).append(":")
                    .append(port).append("]: "), message, TAG);
            try {
                JSONObject json = new JSONObject(message);
                // The action is lowercased, so matching ignores case; a missing action becomes an
                // empty string and reaches the default branch.
                String action = json.optString("action", "").toLowerCase();
                ExtPlayerManager extPlayerManager = ExtPlayerManager.getInstance();
                switch (action) {
                    case "start_cast":
                        String playId = json.optString("playId");
                        String name = json.optString("name");
                        if (extPlayerManager != null) {
                            // The player is registered with the sender's IP and port; the frame
                            // delivery methods later find it by IP alone.
                            ExtPlayer newPlayer = extPlayerManager.createPlayer(playId, name, ip, port);
                            if (newPlayer.callback != null) {
                                newPlayer.callback.onStart(newPlayer);
                            }
                        }
                        break;
                    case "stop_cast":
                        LogUtil.i(TAG, "Handling stop_cast for playId=" + json.optString("playId"));
                        if (extPlayerManager != null) {
                            // Stop looks up the player by sender IP, not by the playId in the
                            // message, which is only logged.
                            ExtPlayer player = ExtPlayerManager.getInstance().findPlayer(ip);
                            if (player != null && player.callback != null) {
                                player.callback.onStop(player);
                            }
                        }
                        break;
                    default:
                        LogUtil.w(TAG, "Unrecognized signaling action: " + action);
                        break;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Error: " + e.getMessage());
                LogUtil.e(TAG, android.util.Log.getStackTraceString(e));
            }
        } else {
            LogUtil.w(TAG, "Received text message on non-signaling channel " + type + ": " + message);
        }
    }

    /**
     * Hands a video payload to the player registered for the sender IP, converting the header time
     * to milliseconds; frames with no player or callback are dropped with a warning.
     */
    private void deliverVideoFrame(String ip, byte[] data, long seconds, long nanos) {
        LogUtil.v(TAG, String.format("Received video frame: length=%d, timestamp=%d.%d", data.length, seconds, nanos));
        ExtPlayer player = ExtPlayerManager.getInstance().findPlayer(ip);
        if (player != null && player.callback != null) {
            // Milliseconds from the seconds and nanoseconds parts
            long timestamp_ms = seconds * 1000 + nanos / (1000 * 1000);
            player.callback.onVideoFrame(player, data, data.length, timestamp_ms);
        } else {
            LogUtil.w(TAG, "No player found for IP: " + ip);
        }
    }

    /**
     * Audio counterpart of deliverVideoFrame, with the same player lookup and timestamp
     * conversion.
     */
    private void deliverAudioFrame(String ip, byte[] data, long seconds, long nanos) {
        LogUtil.v(TAG, String.format("Received audio frame: length=%d, timestamp=%d.%d", data.length, seconds, nanos));
        ExtPlayer player = ExtPlayerManager.getInstance().findPlayer(ip);
        if (player != null && player.callback != null) {
            // Milliseconds from the seconds and nanoseconds parts
            long timestamp_ms = seconds * 1000 + nanos / (1000 * 1000);
            player.callback.onAudioFrame(player, data, data.length, timestamp_ms);
        } else {
            LogUtil.w(TAG, "No player found for IP: " + ip);
        }
    }

    /**
     * Connections are keyed by the remote socket address string, which includes the port, so two
     * connections from one host get separate entries.
     */
    private String addressKey(WebSocket conn) {
        return conn.getRemoteSocketAddress().toString();
    }
}
