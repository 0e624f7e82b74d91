/*
 * Collects the key codes the app compares against into one class. Standard keys take their values
 * from android.view.KeyEvent, while device-specific keys are plain integer literals. Every field
 * is a static final int set from a constant expression, so each is a compile-time constant that
 * can label a switch case, and the platform values are fixed into this class when it is compiled.
 */
package lamy.support.keyevent;

public class KeyEvent {
    /**
     * {@link android.view.KeyEvent#KEYCODE_HOME}
     */
    public static final int KEYCODE_HOME = android.view.KeyEvent.KEYCODE_HOME;
    /**
     * {@link android.view.KeyEvent#KEYCODE_BACK}
     */
    public static final int KEYCODE_BACK = android.view.KeyEvent.KEYCODE_BACK ;
    /**
     * {@link android.view.KeyEvent#KEYCODE_PERIOD}
     */
    public static final int KEYCODE_PERIOD = android.view.KeyEvent.KEYCODE_PERIOD;
    /**
     * {@link android.view.KeyEvent#KEYCODE_MENU}
     */
    public static final int KEYCODE_MENU = android.view.KeyEvent.KEYCODE_MENU;
    /**
     * {@link android.view.KeyEvent#KEYCODE_DPAD_UP}
     */
    public static final int KEYCODE_DPAD_UP = android.view.KeyEvent.KEYCODE_DPAD_UP;
    /**
     * {@link android.view.KeyEvent#KEYCODE_DPAD_DOWN}
     */
    public static final int KEYCODE_DPAD_DOWN = android.view.KeyEvent.KEYCODE_DPAD_DOWN;
    /**
     * {@link android.view.KeyEvent#KEYCODE_DPAD_RIGHT}
     */
    public static final int KEYCODE_DPAD_RIGHT = android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
    /**
     * {@link android.view.KeyEvent#KEYCODE_DPAD_LEFT}
     */
    public static final int KEYCODE_DPAD_LEFT = android.view.KeyEvent.KEYCODE_DPAD_LEFT;
    /**
     * {@link android.view.KeyEvent#KEYCODE_DPAD_CENTER}
     */
    public static final int KEYCODE_DPAD_CENTER = android.view.KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * {@link android.view.KeyEvent#KEYCODE_PAGE_UP}
     */
    public static final int KEYCODE_PAGE_UP = android.view.KeyEvent.KEYCODE_PAGE_UP;
    /**
     * {@link android.view.KeyEvent#KEYCODE_PAGE_DOWN}
     */
    public static final int KEYCODE_PAGE_DOWN = android.view.KeyEvent.KEYCODE_PAGE_DOWN;
    /**
     * {@link android.view.KeyEvent#KEYCODE_VOLUME_MUTE}
     */
    public static final int KEYCODE_VOLUME_MUTE = android.view.KeyEvent.KEYCODE_VOLUME_MUTE;

    /**
     * {@link android.view.KeyEvent#KEYCODE_POWER}
     */
    public static final int KEYCODE_POWER = android.view.KeyEvent.KEYCODE_POWER;

    /**
     * {@link android.view.KeyEvent#KEYCODE_VOLUME_UP}
     */
    public static final int KEYCODE_VOLUME_UP = android.view.KeyEvent.KEYCODE_VOLUME_UP;

    /**
     * {@link android.view.KeyEvent#KEYCODE_VOLUME_DOWN}
     */
    public static final int KEYCODE_VOLUME_DOWN = android.view.KeyEvent.KEYCODE_VOLUME_DOWN;

    /**
     * {@link android.view.KeyEvent#KEYCODE_SYSRQ}
     */
    public static final int KEYCODE_SYSRQ = android.view.KeyEvent.KEYCODE_SYSRQ;
    /**
     * {@link android.view.KeyEvent#KEYCODE_BRIGHTNESS_DOWN}
     */
    public static final int KEYCODE_BRIGHTNESS_DOWN = android.view.KeyEvent.KEYCODE_BRIGHTNESS_DOWN;

    /**
     * {@link android.view.KeyEvent#KEYCODE_BRIGHTNESS_UP}
     */
    public static final int KEYCODE_BRIGHTNESS_UP = android.view.KeyEvent.KEYCODE_BRIGHTNESS_UP;
    /**
     * {@link android.view.KeyEvent#KEYCODE_CHANNEL_UP}
     */
    public static final int KEYCODE_CHANNEL_UP = 166;
    /**
     * {@link android.view.KeyEvent#KEYCODE_CHANNEL_DOWN}
     */
    public static final int KEYCODE_CHANNEL_DOWN = 167;

    /**
     * From here the device-specific codes use the 3000 series. Together with the fields below they
     * take every value from 3000 to 3027 except 3013, each only once, so no two of these keys
     * compare equal.
     */
    public static final int KEYCODE_3D = 3002;
    public static final int KEYCODE_SOURCE = 3001;
    public static final int KEYCODE_CC = 3009;
    /**
     * The 3000-series values are not in declaration order: KEYCODE_PICTUREMODE holds 3000 although
     * it comes after 3D, SOURCE and CC, so don't infer a code from a field's position.
     */
    public static final int KEYCODE_PICTUREMODE = 3000;

    public static final int KEYCODE_SOUNDMODE = 3003;

    public static final int KEYCODE_ZOOM = 3004;

    public static final int KEYCODE_SUBTITLE = 3006;
    public static final int KEYCODE_TVSETUP = 3005;

    /**
     * NICAM and TELETXT take 3007 and 3008, the two values just below KEYCODE_CC at 3009.
     */
    public static final int KEYCODE_NICAM = 3007;
    public static final int KEYCODE_TELETXT = 3008;
    /**
     * {@link android.view.KeyEvent#KEYCODE_X}
     */
    public static final int KEYCODE_X = 52;

    /**
     * {@link android.view.KeyEvent#KEYCODE_W}
     */
    public static final int KEYCODE_W = 51;
    /**
     * {@link android.view.KeyEvent#KEYCODE_B}
     */
    public static final int KEYCODE_B = 30;
    /**
     * These three continue the 3000 series after KEYCODE_CC, at 3010 to 3012.
     */
    public static final int KEYCODE_MEDIA = 3010;
    public static final int KEYCODE_TOUCH_MODE = 3011;
    public static final int KEYCODE_EYE_PROTECTION = 3012;
    /**
     * {@link android.view.KeyEvent#KEYCODE_H}
     */
    public static final int KEYCODE_H = 36;
    /**
     * F1 to F9 are consecutive, so Fn equals 130 + n for n from 1 to 9; for example F5 = 130 + 5 =
     * 135 and F9 = 139. Code can turn one of these keys into an index by subtracting KEYCODE_F1.
     */
    public static final int KEYCODE_F1 = 131;
    public static final int KEYCODE_F2 = 132;
    public static final int KEYCODE_F3 = 133;
    public static final int KEYCODE_F4 = 134;
    public static final int KEYCODE_F5 = 135;
    public static final int KEYCODE_F6 = 136;
    public static final int KEYCODE_F7 = 137;
    public static final int KEYCODE_F8 = 138;
    public static final int KEYCODE_F9 = 139;
    /**
     * F22 to F24 do not continue the F1 to F9 run. They sit in the 3000 series at 3014 to 3016, so
     * arithmetic based on KEYCODE_F1 does not reach them.
     */
    public static final int KEYCODE_F22 = 3014;
    public static final int KEYCODE_F23 = 3015;
    public static final int KEYCODE_F24 = 3016;

    /**
     * These three fill 3017 to 3019, between F24 and F25.
     */
    public static final int KEYCODE_CURTAIN = 3017;
    public static final int KEYCODE_VOLUNE_SETING = 3018;
    public static final int KEYCODE_COMMENTS = 3019;
    /**
     * F25 to F31 run consecutively again, from 3020 to 3026, giving Fn = 2995 + n; for example F28
     * = 2995 + 28 = 3023.
     */
    public static final int KEYCODE_F25 = 3020;
    public static final int KEYCODE_F26 = 3021;
    public static final int KEYCODE_F27 = 3022;
    public static final int KEYCODE_F28 = 3023;
    public static final int KEYCODE_F29 = 3024;
    public static final int KEYCODE_F30 = 3025;
    public static final int KEYCODE_F31 = 3026;

    /**
     * BUTTON_A and BUTTON_B are adjacent literals, 96 and 97, outside the 3000 series.
     */
    public static final int KEYCODE_BUTTON_A = 96;
    public static final int KEYCODE_BUTTON_B = 97;
    /**
     * KEYCODE_SCR_FREEZE takes 3027, the highest of the 3000-series codes, just after F31 at 3026.
     */
    public static final int KEYCODE_SCR_FREEZE= 3027;

    /**
     * {@link android.view.KeyEvent#KEYCODE_0}
     */
    public static final int KEYCODE_0 = android.view.KeyEvent.KEYCODE_0;
    /**
     * {@link android.view.KeyEvent#KEYCODE_1}
     */
    public static final int KEYCODE_1 = android.view.KeyEvent.KEYCODE_1;
    /**
     * {@link android.view.KeyEvent#KEYCODE_2}
     */
    public static final int KEYCODE_2 = android.view.KeyEvent.KEYCODE_2;
    /**
     * {@link android.view.KeyEvent#KEYCODE_3}
     */
    public static final int KEYCODE_3 = android.view.KeyEvent.KEYCODE_3;
    /**
     * {@link android.view.KeyEvent#KEYCODE_4}
     */
    public static final int KEYCODE_4 = android.view.KeyEvent.KEYCODE_4;
    /**
     * {@link android.view.KeyEvent#KEYCODE_5}
     */
    public static final int KEYCODE_5 = android.view.KeyEvent.KEYCODE_5;
    /**
     * {@link android.view.KeyEvent#KEYCODE_6}
     */
    public static final int KEYCODE_6 = android.view.KeyEvent.KEYCODE_6;
    /**
     * {@link android.view.KeyEvent#KEYCODE_7}
     */
    public static final int KEYCODE_7 = android.view.KeyEvent.KEYCODE_7;
    /**
     * {@link android.view.KeyEvent#KEYCODE_8}
     */
    public static final int KEYCODE_8 = android.view.KeyEvent.KEYCODE_8;
    /**
     * {@link android.view.KeyEvent#KEYCODE_9}
     */
    public static final int KEYCODE_9 = android.view.KeyEvent.KEYCODE_9;
}
