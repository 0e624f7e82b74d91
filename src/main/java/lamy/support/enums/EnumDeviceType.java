/*
 * Names three device kinds (camera, speaker and microphone) with no attached codes.
 */
package lamy.support.enums;

public enum  EnumDeviceType {
    CAMERA,
    SPEAKER,
    MIC;
}
