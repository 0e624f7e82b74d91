/*
 * Callback that takes received bytes as the slice of msg starting at offset, inlen long.
 */
package com.quatetor.protocol.face;

public interface ReceiverInterface {

    void receive(int op_id, String local_ip, int local_port, byte[] msg, int offset, int inlen);
}
