/*
 * Callback through which a MiracastPlayer reports start, status and size changes, hands over
 * written frames and requests data reads, with the player passed on every call.
 */
package com.quatetor.miracast;

public interface MiracastPlayerCallback {
    void onStarted(MiracastPlayer player);

    int getState(MiracastPlayer player);

    void onStatus(MiracastPlayer player, int status);

    int writeData(MiracastPlayer player, byte[] data, int frameType, long presentationTimeUs);

    void onSizeChanged(MiracastPlayer player, int w, int h, int cropLeft, int cropRight);

    int readData(MiracastPlayer player, byte[] buffer, int flags, long timeStampUsec);
}
