package com.huawei.hisight.hisight.media;

/**
 * Events of a projection's media path: receivers, depacketizer, decoders and network detection.
 */
public interface MediaListener {
    void onConnectSuccess();

    void onConnectFail();

    void onReceiveError();

    void onReceiverStopped();

    void onRtpPacketLoss(int identifier, int oldRecvNumber, int currRecvNum);

    void onSsrcError(int ssrcId, int defaultId);

    void onRecvCsrc(int[] csrcArray);

    void onRecvHuaweiRtpExpand(int displayMode, int videoWidth, int videoHeight, int rotation,
                               boolean navigationBarShowing);

    void onRecvPesExpand(byte[] expand);

    void onError(String error);

    void onMediaEvent(int eventId, String json);

    void onVideoSizeChanged(int width, int height);

    void setNetworkLevel(int level);
}
