/*
 * Immutable holder that DeviceHandler builds for each code-100 request. It pairs the channel
 * context and the original request with the decoded UserEntry and is handed to
 * PermissionManager.onRequest.
 */
package com.quatetor.extra.multiscreen.server.bean;

import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.ChannelHandlerContext;

public class PermissionSession {
    private final ChannelHandlerContext ctx;
    private final RemotingCommand requestCommand;
    private final UserEntry user;

    public PermissionSession(ChannelHandlerContext ctx, RemotingCommand requestCommand, UserEntry user) {
        this.ctx = ctx;
        this.requestCommand = requestCommand;
        this.user = user;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public RemotingCommand getRequestCommand() {
        return requestCommand;
    }

    public UserEntry getUser() {
        return user;
    }
}
