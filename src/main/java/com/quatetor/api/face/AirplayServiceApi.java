/*
 * Declares an Airplay task service on top of BaseTaskApi that pairs init with uninit, and lets
 * activate return text through the caller's StringBuffer as well as its int result.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface AirplayServiceApi extends BaseTaskApi {
    void setPassword(String password);

    int init(String[] args);

    int activate(String[] args, StringBuffer result);

    void rename(String name);

    int onNotify(int msg, String[] args, long timestamp);

    void notifySenderStop(String senderIp, int reason);

    void uninit();

    void setLogLevel(int level);
}
