package com.talrarex.sdk3.System;

/**
 * What the board does when power comes back. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumSystemPowerOnMode {
    STANDBY,
    POWER_ON,
    LAST_STATE
}
