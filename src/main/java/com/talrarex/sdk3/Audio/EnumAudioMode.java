package com.talrarex.sdk3.Audio;

/**
 * Sound mode. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumAudioMode {
    STANDARD,
    MUSIC,
    MOVIE,
    NEWS,
    USER
}
