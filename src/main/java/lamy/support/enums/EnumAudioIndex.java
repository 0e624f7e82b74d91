/*
 * Groups integer constants for audio output devices, SPDIF output modes and sound modes; the class
 * is abstract and holds only constants.
 */
package lamy.support.enums;

public abstract class EnumAudioIndex {

    // device type.
    public static final int DEVICE_NONE = 0;
    /**
     * Each device value other than DEVICE_NONE is a distinct power of two (2 and 128 share no
     * bits), so they can be combined with OR and tested with AND.
     */
    public static final int DEVICE_OUT_SPEAKER = 2;
    public static final int DEVICE_OUT_BLUETOOTH_A2DP = 128;
    public static final int DEVICE_OUT_USB_DEVICE = 16384;
    public static final int DEVICE_OUT_HDMI_ARC = 262144;
    public static final int DEVICE_OUT_SPDIF = 524288;

    // spdif mode.
    public static final int SPDIF_PCM = 0; //pcm
    /**
     * The groups reuse small numbers; SPDIF_PCM and SNDMODE_STANDARD are both 0, so the caller's
     * context decides the meaning.
     */
    public static final int SPDIF_RAW = 1; //raw
    public static final int SPDIF_AUTO = 2; //auto

    // sound mode.
    public static final int SNDMODE_STANDARD = 0;
    public static final int SNDMODE_NEWS = 1;
    public static final int SNDMODE_MUSIC = 2;
    public static final int SNDMODE_MOVIE = 3;
    public static final int SNDMODE_SPORTS = 4;
    public static final int SNDMODE_USER = 5;

}
