/*
 * Lazily created singleton that wires the device control server. init creates a ConnectionManager,
 * gives it to the server as its channel event listener and to one DeviceHandler as its store, and
 * registers that handler for request codes 100, 101, 102, 104 and 106. The three send methods push
 * a command to a given client channel in async, one-way or blocking form by delegating to the
 * server. init must be called before start, shutdown or any send, since they all use the server it
 * creates, and calling it again replaces both server and manager.
 */
package com.quatetor.extra.multiscreen.server;

import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingSendRequestException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingTimeoutException;
import com.quatetor.extra.multiscreen.remoting.netty.NettyRemotingServer;
import com.quatetor.extra.multiscreen.remoting.netty.NettyServerConfig;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.server.handler.DeviceHandler;

import io.netty.channel.Channel;

public class ServerController {
    private NettyRemotingServer server;
    private ConnectionManager connectionManager;

    private ServerController() {
    }

    private static class SingletonHolder {
        static ServerController instance = new ServerController();
    }

    public static ServerController getInstance() {
        return SingletonHolder.instance;
    }

    public boolean init(int port) {
        NettyServerConfig config = new NettyServerConfig();
        config.setListenPort(port);
        connectionManager = new ConnectionManager();
        // Because the handler shares this manager, a channel close seen by the server removes the
        // same Connection that the handler looks up by channel.
        server = new NettyRemotingServer(config, connectionManager);
        DeviceHandler handler = new DeviceHandler(connectionManager);
        server.registerProcessor(100, handler);
        server.registerProcessor(101, handler);
        server.registerProcessor(102, handler);
        server.registerProcessor(104, handler);
        server.registerProcessor(106, handler);
        return true;
    }

    public void sendMessageAsync(Channel channel, final RemotingCommand request, long timeoutMillis, InvokeCallback callback) throws RemotingSendRequestException {
        server.invokeAsyncImpl(channel, request, timeoutMillis, callback);
    }

    public void sendMessageOneway(Channel channel, final RemotingCommand request) throws RemotingSendRequestException {
        server.invokeOnewayImpl(channel, request);
    }

    public RemotingCommand sendMessageSync(Channel channel, final RemotingCommand request, long timeoutMillis) throws RemotingSendRequestException, RemotingTimeoutException, InterruptedException {
        return server.invokeSyncImpl(channel, request, timeoutMillis);
    }

    public void shutdown() {
        this.server.shutdown();
    }

    public void start() {
        this.server.start();
    }
}
