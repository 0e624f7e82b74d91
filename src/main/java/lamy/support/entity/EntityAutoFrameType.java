/*
 * Int codes for auto-frame configuration; the private constructor stops instances from being made.
 */
package lamy.support.entity;

public class EntityAutoFrameType {

    public static final int CFG_UNKNOWN = -1;
    public static final int CFG_CLOSE = 0;
    public static final int AUTO_FRAMING = 1;
    public static final int AUDIO_TRACK = 2;

    private EntityAutoFrameType() {
    }
}
