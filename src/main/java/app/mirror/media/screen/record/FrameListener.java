package app.mirror.media.screen.record;

/**
 * Receives the encoded screen frames of ScreenRecordManager. Each buffer starts with the 8-byte
 * little-endian pts, and length counts those 8 bytes.
 */
public interface FrameListener {
    void onFrame(byte[] data, int length, boolean keyFrame);
}
