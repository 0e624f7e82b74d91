package com.talrarex.sdk3.Source;

/**
 * EDID version offered on an HDMI input. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumSourceHDMIedid {
    EDID_1_4,
    EDID_2_0,
    EDID_AUTO
}
