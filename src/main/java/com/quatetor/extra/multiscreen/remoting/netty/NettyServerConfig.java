package com.quatetor.extra.multiscreen.remoting.netty;

public class NettyServerConfig {
    private int listenPort;

    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }
}
