/*
 * Exposes init, cleanup and warmUp with empty bodies, so calling any of them only makes the static
 * initializer run on first use.
 */
package com.android.torsavel.common;

import java.text.SimpleDateFormat;

public class Startup {

    static {
        new SimpleDateFormat("yyyyMMdd");
    }

    public static void init() {
    }

    public static void cleanup() {
    }

    public static void warmUp() {
    }
}
