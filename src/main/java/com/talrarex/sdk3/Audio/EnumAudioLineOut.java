package com.talrarex.sdk3.Audio;

/**
 * Line-out volume behaviour. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumAudioLineOut {
    FIXED,
    VARIABLE
}
