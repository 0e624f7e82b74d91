/*
 * Static native logging hooks for opening, flushing and closing output; write is private.
 */
package com.torsavel.media;

public final class Log {
    private static native void write(int type, String tag, String message);
    public static native boolean open(int type, String tag, String output, int size);
    public static native void flush();
    public static native void close();
}
