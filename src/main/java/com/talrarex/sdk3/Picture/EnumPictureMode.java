package com.talrarex.sdk3.Picture;

/**
 * Picture mode. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumPictureMode {
    STANDARD,
    VIVID,
    SOFT,
    USER
}
