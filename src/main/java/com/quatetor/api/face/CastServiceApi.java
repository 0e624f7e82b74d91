/*
 * Declares a cast task service on top of BaseTaskApi that covers decoder options, play
 * authorization and timeouts, slide and URL playback notices, and remote touch control of a PC.
 * Its onNotify takes an int message, string arguments and a long timestamp, the same shape as the
 * Airplay, DLNA and Miracast services here.
 */
package com.quatetor.api.face;

import android.view.MotionEvent;

import com.quatetor.api.base.BaseTaskApi;

public interface CastServiceApi extends BaseTaskApi {
    void setPapaCustomFunctionType(int customFunctionType);

    int setPptAnnotationIp(String ptIp);

    void notifyPptOperation(String senderIp, int cmd);

    void disableH265Decoder(boolean isDisable);

    void requestKeyFrame(String ip);

    void setDeviceName(String name);

    int onNotify(int msg, String[] args, long timestamp);

    void notifySenderDisconnect(String ip);

    void notifySenderStop(String senderIp, int reason);

    void setPlayTimeout(int timeout);

    void setPlayAuthStatus(String senderIp, int allow);

    void pullSenderPlay(String ip, int password);

    boolean touchControlPC(String senderIp, MotionEvent event, int remoteControlType, int width);

    void notifyUrlPostion(String senderIp, int cmd);

    void notifyUrlPlayState(String senderIp, int cmd);

}
