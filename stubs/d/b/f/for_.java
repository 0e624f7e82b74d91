// Stand-in for a renamed WebSocket server type (Java-WebSocket's WebSocketServer under an obfuscated
// name): the library's server runs, and its events reach the abstract methods below.
package d.b.f;

import d.b.d.if_;
import d.b.do_;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public abstract class for_ {
    private final WebSocketServer server;

    public for_(InetSocketAddress address) {
        server = new WebSocketServer(address) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                κατά(handle(conn), new if_(handshake));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Είμαι(handle(conn), code, reason, remote);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                την(handle(conn), message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                σπηλιά(handle(conn), message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                από(handle(conn), ex);
            }

            @Override
            public void onStart() {
                βήμα();
            }
        };
        server.setReuseAddr(true);
    }

    /** One handle per connection, kept as the connection's attachment. */
    private static do_ handle(WebSocket conn) {
        if (conn == null) {
            return null;
        }
        do_ handle = conn.getAttachment();
        if (handle == null) {
            handle = new do_(conn);
            conn.setAttachment(handle);
        }
        return handle;
    }

    /** Opened. */
    public abstract void κατά(do_ conn, if_ handshake);

    /** Closed. */
    public abstract void Είμαι(do_ conn, int code, String reason, boolean remote);

    /** Binary message. */
    public abstract void σπηλιά(do_ conn, ByteBuffer message);

    /** Error. */
    public abstract void από(do_ conn, Exception ex);

    /** Server started. */
    public abstract void βήμα();

    /** Text message. */
    public abstract void την(do_ conn, String message);

    public void start() {
        server.start();
    }

    public void stop(int timeout, String closeMessage) throws InterruptedException {
        server.stop(timeout, closeMessage);
    }

    public int getPort() {
        return server.getPort();
    }
}
