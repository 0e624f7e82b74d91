package com.torsavel.mobile.speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native speex codec (libspeex), which this host lacks: a pass-through that reads
 * each frame as 16-bit little-endian PCM, so the Java side can be driven.
 */
@Implements(SpeexUtil.class)
public class ShadowSpeexUtil {
    static final int FRAME_SIZE = 160;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int open(int compression) {
        return 0;
    }

    @Implementation
    protected int getFrameSize() {
        return FRAME_SIZE;
    }

    @Implementation
    protected int decode(byte[] encodeData, short[] decodeData, int size) {
        int samples = Math.min(size / 2, decodeData.length);
        for (int i = 0; i < samples; i++) {
            decodeData[i] = (short) ((encodeData[2 * i] & 0xff) | (encodeData[2 * i + 1] << 8));
        }
        return samples;
    }
}
