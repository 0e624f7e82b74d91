// Stand-in for the obfuscated org.eclipse.jetty.io.if_ (in no library): the buffer base that b.case_ extends, written from that user.
package org.eclipse.jetty.io;

public abstract class if_ implements try_ {
    private final int mAccess;
    private final boolean mVolatile;

    protected if_(int access, boolean isVolatile) {
        mAccess = access;
        mVolatile = isVolatile;
    }
}
