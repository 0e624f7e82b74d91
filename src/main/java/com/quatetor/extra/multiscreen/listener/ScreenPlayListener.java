package com.quatetor.extra.multiscreen.listener;

public interface ScreenPlayListener {

    void onStartMirror(String deviceId, int width, int height);

    /**
     * Height comes before width here, and both are strings, unlike onStartMirror.
     */
    void onConnect(String ip, String dHeight, String dWidth);

    void onDisconnect(String deviceName);

    void onStopMirror(String deviceId);

    void onMirrorData(String deviceId, byte[] data, int offset, int length, long presentationTimeUs);
}
