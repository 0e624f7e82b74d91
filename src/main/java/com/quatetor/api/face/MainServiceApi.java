/*
 * Declares the callback and query hub of a task service on top of BaseTaskApi, through which
 * media, pairing, file transfer, URL playback, device and activation events reach the application.
 * Several void methods have no return value and hand data back in int arrays the caller passes in,
 * since Java passes array references and the callee can write into the caller's array. Video and
 * audio frames come in as byte arrays tagged with a sender IP, a data type and a message id.
 * Device add, refresh and remove notices carry either a PapaDevice or an IP string.
 */
package com.quatetor.api.face;

import android.graphics.Bitmap;
import android.view.Surface;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.PapaDevice;

import java.util.List;
import java.util.Map;

public interface MainServiceApi extends BaseTaskApi {
    void onCameraError(int cameraType, int errorCode);

    void onTransferStatus(int transferType, int status, String ip);

    void zkFuncItemSwitchNotify(int funcType, boolean silent);

    void openDocumentByWPSAndroid(String filePath);

    void onMiracastStatus(int card);

    void dialogStatusNotify(int dialogType, int funcType);

    int getShowScreenCount();

    int getPairFileSize(int pairid, int type);

    void onWebCastStatusCallback(int status, String ip);

    void onLouderSpeakerImgStatus(int status);

    /**
     * The caller must pass an int array big enough for whatever the implementation writes, because
     * the result comes back only through wh.
     */
    void getScreenPlayWH(String playerSenderIp, int[] wh);

    void onPairProgress(int id, int progress);

    void onPairCallback(int pairid, int key, int wifiMode);

    void onPptStatusNotify(String senderIp, int status);

    void onFileTransferRequest(String senderType, List<FileInfo> senderIp);

    int writeVideoFrame(String senderIp, byte[] info, int dataType, int msgId, long secBytes);

    void onFileTransferStatus(int sendType, int transferType, String currValue, String totalValue, int dataType, String pathcode);

    int writeAudioFrame(String senderIp, byte[] info, int dataType, int msgId, long secBytes);

    /**
     * Unlike getScreenPlayWH, this call gives the implementation two arrays to write into, wh and
     * others.
     */
    void getScreenPlayConfig(String playerSenderIp, int[] wh, int[] others);

    void getScreenPlaySdkConfig(String playerSenderIp, int[] wh, int[] others);

    /**
     * Returns a raw Map, so callers get no compile-time key or value types and must cast what they
     * read from it.
     */
    Map onHttpRequestCallback(String url, String body);

    void onDocumentDownloadProgress(String url, int percent);

    void onScreenStop(String senderIp, boolean callback);

    /**
     * Returns an Android Surface for the player to draw on, and also gives the implementation the
     * isFinish and rects arrays to write into.
     */
    Surface onScreenPlay(String type, int ip, int metaData, String adpEnabled, int[] isFinish, int[] rects);

    String getApSsidPwdIp(int deviceType);

    int onPairFileRead(byte[] pairid, int sendType, int transferType, int progress);

    void onProcessingStatus(String senderIp, int status);

    int showStopDialog();

    void airplayPincodeChanged(String customer_id);

    boolean getHdmiStatus();

    void adjustScreenshotSize(int[] unused);

    void onRefreshCoverArtFromBuffer(String senderIp, byte[] playIndex, int infoBuffer);

    void onPingStatus(int status);

    void onUrlPlayState(String senderIp, int status);

    void onUrlBuffering(String senderIp, int status);

    void hidePullAuthWaitView(String senderIp);

    String getFullScreenIp();

    void onPlayWHChanged(String senderIp, int dataBuffer, int playType);

    String getPapaSoftVersionContent();

    /**
     * Hands back a platform Bitmap built by the implementation, chosen by the two int arguments.
     */
    Bitmap screenShotByApp(int type, int sessionData);

    void notifyAllPaperlessDevices(int cmd);

    void onFileClientStatusChanged(String senderIp, int status);

    void onPresenterUsbStatus(int status);

    int getWindowsIndex(String senderIp);

    void onToastCallback(int msgType, String senderIp);

    void onUrlVideoRotate(String senderIp, int playType);

    void onUrlPhotoScale(String senderIp, float data, float sessionData, float displayType);

    void onOpenTxtDocument(String filePath);

    void onFileTransferProgress(int sendType, int transferType, String currValue, String totalValue, int dataType, String pathcode);

    void addDeviceNotify(PapaDevice device);

    void onUrlDataEnded(String senderIp);

    void refreshDeviceNotify(PapaDevice device);

    void onDisplayPinCode(boolean type);

    void onCallbackAudioFormat(String ip, int playerId, int gl, int bitsPerSample, int packetBuffer);

    String getPairMd5Content(int update);

    void onByomCallback(int msgId, String url);

    void showPullAuthWaitView(String senderIp);

    void onCommonNotify(int type, Object goodValue);

    int writeRemoteTouchData(int type, int tag, int n);

    void onUrlSeekTo(String senderIp, int playType);

    void onActivatedData(String deviceInfo);

    void onUrlVolume(String senderIp, int playType);

    void removeDeviceOfIpNotify(String ip);

    void checkActivationCallback(int status, int index, int decoder_surface, String userId);

    boolean isFileSharing();

    boolean isSupportPairIso();

}
