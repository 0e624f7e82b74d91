package com.huawei.hisight.hisight.media.tools;

/**
 * Results of the network detection that PingTool runs.
 */
public interface NetworkEventCallback {
    void onNetworkGood();

    void onNetworkBad();

    void onNetworkUnreachable();

    void onLocalNetworkUnreachable();

    void onHostNetworkUnreachable();

    void onRttUpdate(int rtt);
}
