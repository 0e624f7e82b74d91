/*
 * Callback for a socket channel accepted on a local port and address.
 */
package com.quatetor.protocol.face;

import java.nio.channels.SocketChannel;

public interface AcceptInterface {

    void accept(int port, String local_ip, SocketChannel channel);
}
