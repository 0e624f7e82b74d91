package com.talrarex.sdk3.Device;

/**
 * Hardware interface that a board may have. The ordinal is the code exchanged with the middleware, so keep this order.
 */
public enum EnumDeviceHardwareInterface {
    LIGHT_SENSOR,
    GPIO,
    I2C,
    PANEL_TCON
}
