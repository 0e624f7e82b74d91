package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.common.common.WebCastSurfaceView;

/**
 * Declares web casting on top of BaseTaskApi. A room is created and exited, a caller-made
 * WebCastSurfaceView is bound to a sender IP, and authorization, stop and sound calls act on that
 * sender.
 */
public interface WebCastServiceApi extends BaseTaskApi {

    void setSoundOnByIp(String senderIp, boolean isSound);

    int notifyWebAuthorizeResult(String senderIp, int isAuth);

    int initWebcastSurfaceView(String senderIp, WebCastSurfaceView playerView);

    int getWebCastStatus();

    int notifyWebStop(String senderIp, int cmd);

    int exitRoom();

    int createRoom(int num);

}
