/*
 * Declares a DLNA task service on top of BaseTaskApi with naming, an on/off switch, and sender
 * stop and alive notices.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface DlnaServiceApi extends BaseTaskApi {
    void setDeviceName(String name);

    int onNotify(int type, String[] strings, long timeCount);

    void setDLNASwitch(boolean isOn);

    void notifySenderStop(String ip, int women);

    void notifySenderAlive(String ip);
}
