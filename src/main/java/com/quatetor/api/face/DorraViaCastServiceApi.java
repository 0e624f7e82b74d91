/*
 * Declares a small DorraViaCast task service on top of BaseTaskApi that offers only renaming,
 * notification intake and sender stop.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface DorraViaCastServiceApi extends BaseTaskApi {
    void rename(String name);

    int onNotify(int msg, String[] args, long timestamp);

    void notifySenderStop(String senderIp, int reason);
}
