/*
 * Holds touch values for the native call and how many entries of touchData are used.
 */
package com.quatetor.miracast;

class TouchPacket {

    public int[] touchData;
    public int count;
}
