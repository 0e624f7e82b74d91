package com.huawei.hisight.hisight.rtsp;

/**
 * The RTSP controller's side of RtspNetManager: connection state, parsed messages and keep-alive.
 */
public interface RtspCtlListener {
    void onConnected();

    void onLocalReady(int localPort);

    void onDisconnected();

    void onRequest(RtspMessage msg);

    void onResponse(RtspMessage msg);

    void onKeepAlive(long timeoutMs);
}
