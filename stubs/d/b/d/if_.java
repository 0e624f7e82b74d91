// Stand-in for a renamed WebSocket handshake type (Java-WebSocket's ClientHandshake under an
// obfuscated name): it holds the library's handshake.
package d.b.d;

import org.java_websocket.handshake.ClientHandshake;

public class if_ {
    private final ClientHandshake handshake;

    public if_(ClientHandshake handshake) {
        this.handshake = handshake;
    }
}
