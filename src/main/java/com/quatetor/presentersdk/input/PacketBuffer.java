/*
 * Reusable outgoing packet: a fixed 16-byte array plus the count of bytes actually filled.
 */
package com.quatetor.presentersdk.input;

public class PacketBuffer {
    public byte[] data = new byte[16];
    public int length;
}
