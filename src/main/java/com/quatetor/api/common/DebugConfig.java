package com.quatetor.api.common;

public final class DebugConfig {

    /**
     * Has no effect whatever the value of enable.
     */
    public static void testBroadcast(boolean enable) {
    }
}
