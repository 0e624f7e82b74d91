package com.talrarex.sdk3.Picture;

/**
 * How an HDMI picture is treated. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumPictureHDMIMode {
    AUTO,
    PC,
    VIDEO
}
