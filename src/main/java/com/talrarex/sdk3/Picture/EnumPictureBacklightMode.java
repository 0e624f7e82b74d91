package com.talrarex.sdk3.Picture;

/**
 * Backlight control. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumPictureBacklightMode {
    MANUAL,
    AUTO
}
