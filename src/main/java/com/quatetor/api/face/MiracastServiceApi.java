/*
 * Declares a Miracast task service on top of BaseTaskApi with renaming, an on/off switch with a UI
 * refresh flag, notification intake, sender stop and reset.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface MiracastServiceApi extends BaseTaskApi {
    void rename(String name);

    void setMiracastSwitch(boolean isSwitchON, boolean refreshUI);

    int onNotify(int msgType, String[] info, long packetBuffer);

    void notifySenderStop(String senderIp, int num);

    void resetMiracast();
}
