package com.huawei.hisight.hisight.transport;

/**
 * Results of the RTCP exchange: loss rate, latency and the clock offset to the source.
 */
public interface SyncListener {
    void onRateReported(double rate);

    void onLatencyReported(long avgLatency);

    void onOffsetDetected(long offset);
}
