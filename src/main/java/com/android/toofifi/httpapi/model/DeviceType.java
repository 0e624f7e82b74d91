/*
 * Lists the device kinds: microphone, camera, speaker and other.
 */
package com.android.toofifi.httpapi.model;

public enum DeviceType {

    Mic,
    Camera,
    Speaker,
    Other;

}
