/*
 * Wraps a native AAC decoder behind the AudioDecoder interface. open() replaces any earlier native
 * instance, decode() writes PCM into one reused buffer, and release() closes the handle.
 */
package com.torsavel.media.decoder;

public final class AACSoftDecoder extends AudioDecoder {
    private long handle = 0;
    private byte[] outputBuffer = new byte[10*1024];


    private native long native_open();

    private native void native_close(long handle);

    private native int native_decode(long handle, byte[] input, int frameLen, byte[] buffer);


    @Override
    public void release() {
        if (handle != 0) {
            native_close(handle);
            handle = 0;
        }
    }

    @Override
    public byte[] decode(byte[] aacFrame, int frameLen, int[] decodeLen) {
        // The returned array is shared across calls, so callers must copy the first decodeLen[0]
        // bytes before decoding again.
        decodeLen[0] = this.native_decode(handle, aacFrame, frameLen, outputBuffer);
        if (decodeLen[0] > 0) {
            return this.outputBuffer;
        } else {
            return null;
        }
    }

    @Override
    public boolean open() {
        release();
        handle = native_open();
        return true;
    }
}
