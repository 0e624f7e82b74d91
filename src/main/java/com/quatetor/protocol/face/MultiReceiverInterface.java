/*
 * Joins the byte-array and MemBean receive callbacks into one listener type.
 */
package com.quatetor.protocol.face;

public interface MultiReceiverInterface extends ReceiverInterface, MemReceiverInterface {

}
