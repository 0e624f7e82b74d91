package com.talrarex.sdk3.Audio;

/**
 * Equalizer band. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum AudioEQItem {
    EQ_120HZ,
    EQ_500HZ,
    EQ_1_5KHZ,
    EQ_5KHZ,
    EQ_10KHZ
}
