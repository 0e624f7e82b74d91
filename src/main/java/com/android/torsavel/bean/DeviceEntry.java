/*
 * Plain holder for a device name and its PIN code, with the PIN kept as a string.
 */
package com.android.torsavel.bean;

public class DeviceEntry {
    public String name;
    public String pinCode;
}
