package com.huawei.hisight.hisight.media.receiver;

/**
 * Network statistics of an FT socket, filled in by the native FT socket stack.
 */
public class FtSocketNetworkStatInfo {
    public static final String FTSOCKET_NETWORK_STAT_INFO_PATH_SLASH = "/";

    private int rtt;

    public int getRtt() {
        return rtt;
    }
}
