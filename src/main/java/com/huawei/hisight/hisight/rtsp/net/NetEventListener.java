package com.huawei.hisight.hisight.rtsp.net;

/**
 * Events of an RtspSession: connection, received data, errors and close.
 */
public interface NetEventListener {
    void onConnected();

    void onLocalReady(int localPort);

    void onData(byte[] data);

    void onRecvError(String error);

    void onClosed();
}
