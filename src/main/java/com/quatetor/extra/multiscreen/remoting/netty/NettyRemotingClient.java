package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.ChannelEventListener;
import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.common.RemotingHelper;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingConnectException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingSendRequestException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingTimeoutException;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Opens channels to servers and sends requests on them; the server may send requests back.
 */
public class NettyRemotingClient extends NettyRemotingAbstract {
    private final NettyClientConfig config;
    private final Bootstrap bootstrap = new Bootstrap();
    private EventLoopGroup group;

    public NettyRemotingClient(NettyClientConfig config, ChannelEventListener channelEventListener) {
        super(channelEventListener);
        this.config = config;
    }

    public void start() {
        this.group = new NioEventLoopGroup(1);
        this.bootstrap.group(this.group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, this.config.getConnectTimeoutMillis())
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        initPipeline(ch.pipeline());
                    }
                });
        startScan();
    }

    public void shutdown() {
        stopScan();
        if (this.group != null) {
            this.group.shutdownGracefully();
        }
    }

    /**
     * The open channel, or null when the connection fails within the connect timeout.
     */
    public Channel connect(String host, int port) {
        ChannelFuture future = this.bootstrap.connect(host, port);
        if (future.awaitUninterruptibly(this.config.getConnectTimeoutMillis()) && future.isSuccess()) {
            return future.channel();
        }
        future.cancel(true);
        return null;
    }

    public void close(Channel channel) {
        RemotingHelper.closeChannel(channel);
    }

    private static void checkActive(Channel channel) throws RemotingConnectException {
        if (channel == null || !channel.isActive()) {
            RemotingHelper.closeChannel(channel);
            throw new RemotingConnectException(RemotingHelper.parseChannelRemoteAddr(channel));
        }
    }

    public RemotingCommand invokeSync(Channel channel, RemotingCommand request, long timeoutMillis)
            throws InterruptedException, RemotingConnectException, RemotingSendRequestException, RemotingTimeoutException {
        checkActive(channel);
        return invokeSyncImpl(channel, request, timeoutMillis);
    }

    public void invokeAsync(Channel channel, RemotingCommand request, long timeoutMillis, InvokeCallback invokeCallback)
            throws RemotingConnectException, RemotingSendRequestException {
        checkActive(channel);
        invokeAsyncImpl(channel, request, timeoutMillis, invokeCallback);
    }

    public void invokeOneway(Channel channel, RemotingCommand request)
            throws RemotingConnectException, RemotingSendRequestException {
        checkActive(channel);
        invokeOnewayImpl(channel, request);
    }
}
