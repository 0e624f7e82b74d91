package com.talrarex.sdk3.Picture;

/**
 * Noise reduction level. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumPictureNRMode {
    OFF,
    LOW,
    MIDDLE,
    HIGH,
    AUTO
}
