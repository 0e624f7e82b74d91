/*
 * Immutable holder that DeviceHandler creates for each code-104 request. It keeps the channel
 * context and the request that started mirroring, plus the MediaServerInfo with the port, type and
 * stream id assigned to it, and is stored on the Connection through setSession.
 */
package com.quatetor.extra.multiscreen.server.bean;

import com.quatetor.extra.multiscreen.bean.MediaServerInfo;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.ChannelHandlerContext;

public class MirrorSession {
    private final RemotingCommand requestCommand;
    private final ChannelHandlerContext ctx;
    private final MediaServerInfo info;

    public MirrorSession(ChannelHandlerContext ctx, RemotingCommand requestCommand, MediaServerInfo info) {
        this.ctx = ctx;
        this.requestCommand = requestCommand;
        this.info = info;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public MediaServerInfo getInfo() {
        return info;
    }

    public RemotingCommand getRequestCommand() {
        return requestCommand;
    }
}
