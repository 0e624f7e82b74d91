package com.quatetor.presentersdk.prefs;

import java.nio.charset.StandardCharsets;

/** Hashes a text with a key into a 64-bit value (FNV-1a over the UTF-8 bytes of text then key). */
public final class StringHashing {

    private StringHashing() {
    }

    public static long hash(String text, String key) {
        long h = 0xcbf29ce484222325L;
        for (byte b : (text + key).getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
