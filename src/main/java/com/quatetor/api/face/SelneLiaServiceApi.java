/*
 * Declares a SelneLia task service on top of BaseTaskApi. The caller registers a source player
 * callback, then can pull or stop a sender, forward notifications, switch sound by IP and read the
 * service status.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;
import com.quatetor.api.common.ISourcePlayer;

public interface SelneLiaServiceApi extends BaseTaskApi {

    void pullSenderPlay(String senderIp);

    int setSourcePlayerCallback(ISourcePlayer.SourcePlayerCallback callback);

    int onNotify(int type, String[] info, long packetBuffer);

    void setSoundOnByIp(String senderIp, boolean isSound);

    int getSelneLiaStatus();

    void notifySenderStop(String senderIp, int num);
}
