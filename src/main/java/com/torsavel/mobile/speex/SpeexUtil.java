/*
 * Process-wide singleton over a native Speex codec, which is opened with compression 4 when the
 * instance is first created.
 */
package com.torsavel.mobile.speex;

public class SpeexUtil {

    static {
        try {
            // A load failure is only printed, so class setup finishes and the later native calls
            // throw instead.
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static volatile SpeexUtil instance = null;

    public static SpeexUtil getInstance() {
        // Double-checked locking, where the volatile field makes the finished instance visible to
        // other threads.
        if (instance == null) {
            synchronized (SpeexUtil.class) {
                if (instance == null) {
                    instance = new SpeexUtil();
                }
            }
        }
        return instance;
    }

    SpeexUtil() {
        this.open(4);
    }

    public native int open(int compression);

    public native int decode(byte[] encodeData, short[] decodeData, int size);

    public native int encode(short[] frame, int offset, byte[] encodeData, int size);

    public native void close();

    public native int getFrameSize();
}
