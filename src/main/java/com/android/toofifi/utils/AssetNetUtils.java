package com.android.toofifi.utils;

import com.quatetor.common.utils.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Network helpers and the play screen's shared state flags. */
public class AssetNetUtils {
    /** Refresh id of the current play screen. */
    public static final AtomicInteger counter = new AtomicInteger();
    public static final AtomicBoolean started = new AtomicBoolean();
    public static final AtomicBoolean connected = new AtomicBoolean();
    public static final AtomicBoolean paused = new AtomicBoolean();

    /** The device's IPv4 address, or null when it has none. */
    public static String getLocalIpAddress() {
        return NetworkUtil.getLocalIpAddress(false);
    }

    /** The function list byte handed to the SDK: bits 2, 4, 8, 0x20 and 0x80. */
    public static byte getMask() {
        return (byte) (2 | 4 | 8 | 0x20 | 0x80);
    }
}
