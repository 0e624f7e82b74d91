package com.talrarex.sdk3.Audio;

/**
 * Audio output path. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumAudioOutput {
    SPEAKER,
    HEADPHONE,
    SPDIF,
    ARC
}
