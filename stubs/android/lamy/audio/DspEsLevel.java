// Stand-in for the TV platform's DspEsLevel (vendor framework android.lamy, not on this host): a DSP level and its number.
package android.lamy.audio;

public enum DspEsLevel {
    LEVEL_0(0),
    LEVEL_1(1),
    LEVEL_2(2),
    LEVEL_3(3);

    private final int mValue;

    DspEsLevel(int value) {
        mValue = value;
    }

    public static DspEsLevel valueOf(int value) {
        for (DspEsLevel level : values()) {
            if (level.mValue == value) {
                return level;
            }
        }
        throw new IllegalArgumentException("level " + value);
    }

    public int toValue() {
        return mValue;
    }
}
