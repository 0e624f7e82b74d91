// Stand-in for a renamed WebSocket connection type (Java-WebSocket's org.java_websocket.WebSocket under
// an obfuscated name): it hands each call on to that library's connection.
package d.b;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;

public class do_ {
    private final WebSocket socket;

    public do_(WebSocket socket) {
        this.socket = socket;
    }

    /** Closes with the close handshake. */
    public void τουρισμού(int code, String reason) {
        socket.close(code, reason);
    }

    /** Drops the connection without waiting for the close handshake. */
    public void τομέα(int code, String reason) {
        socket.closeConnection(code, reason);
    }

    /** The remote address. */
    public InetSocketAddress του() {
        return socket.getRemoteSocketAddress();
    }

    /** Sends a text message. */
    public void ιδιαίτερα(String text) {
        socket.send(text);
    }

    public boolean isOpen() {
        return socket.isOpen();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }
}
