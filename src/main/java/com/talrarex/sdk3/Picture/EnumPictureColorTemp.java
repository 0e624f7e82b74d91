package com.talrarex.sdk3.Picture;

/**
 * Colour temperature. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumPictureColorTemp {
    STANDARD,
    WARM,
    COOL,
    USER
}
