/*
 * Base decoder whose defaults do nothing: open() and configure2() succeed, and decode() passes the
 * input through.
 */
package com.torsavel.media.decoder;

public class AudioDecoder {

    /**
     * Indexed by the MPEG-4 sampling-frequency index; entries 13 to 15 are -1.
     */
    public static final int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1};

    public boolean open() {
        return true;
    }

    public void release() {
    }

    public byte[] decode(byte[] data, int dataLen, int[] outLen) {
        outLen[0] = dataLen;
        return data;
    }

    public boolean configure2(int audioObjectType, int sampleRateIndex, int channelCount) {
        return true;
    }
}
