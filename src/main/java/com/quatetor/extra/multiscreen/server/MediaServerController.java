/*
 * Lazily created singleton that builds a second remoting server and routes request codes 102 and
 * 105 to one shared MediaHandler. init must run before start or shutdown, since both use the
 * server it creates.
 */
package com.quatetor.extra.multiscreen.server;

import com.quatetor.extra.multiscreen.remoting.netty.NettyRemotingServer;
import com.quatetor.extra.multiscreen.remoting.netty.NettyServerConfig;
import com.quatetor.extra.multiscreen.server.handler.MediaHandler;

public class MediaServerController {
    private NettyRemotingServer server;

    private MediaServerController() {
    }

    private static class SingletonHolder {
        static MediaServerController instance = new MediaServerController();
    }

    public static MediaServerController getInstance() {
        return SingletonHolder.instance;
    }

    public boolean init(int port) {
        NettyServerConfig config = new NettyServerConfig();
        config.setListenPort(port);
        // With a null listener, channels on this server are not tracked by any ConnectionManager.
        this.server = new NettyRemotingServer(config, null);
        MediaHandler handler = new MediaHandler();
        this.server.registerProcessor(102, handler);
        this.server.registerProcessor(105, handler);
        return true;
    }

    public void shutdown() {
        this.server.shutdown();
    }

    public void start() {
        this.server.start();
    }
}
