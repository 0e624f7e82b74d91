package com.quatetor.extra.multiscreen.remoting.netty;

public class NettyClientConfig {
    private int connectTimeoutMillis = 3000;

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }
}
