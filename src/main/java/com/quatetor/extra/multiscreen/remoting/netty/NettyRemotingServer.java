package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.ChannelEventListener;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * Listens on the configured port and serves the registered request codes.
 */
public class NettyRemotingServer extends NettyRemotingAbstract {
    private final NettyServerConfig config;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;

    public NettyRemotingServer(NettyServerConfig config, ChannelEventListener channelEventListener) {
        super(channelEventListener);
        this.config = config;
    }

    public void start() {
        this.bossGroup = new NioEventLoopGroup(1);
        this.workerGroup = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(this.bossGroup, this.workerGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        initPipeline(ch.pipeline());
                    }
                });
        try {
            this.serverChannel = bootstrap.bind(this.config.getListenPort()).sync().channel();
        } catch (Exception e) {
            throw new IllegalStateException("bind port " + this.config.getListenPort() + " failed", e);
        }
        startScan();
    }

    public void shutdown() {
        stopScan();
        if (this.serverChannel != null) {
            this.serverChannel.close();
        }
        if (this.bossGroup != null) {
            this.bossGroup.shutdownGracefully();
        }
        if (this.workerGroup != null) {
            this.workerGroup.shutdownGracefully();
        }
    }
}
