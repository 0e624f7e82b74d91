package com.quatetor.extra.multiscreen.remoting;

import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.ChannelHandlerContext;

/**
 * Serves the requests registered for its codes. A null return sends no response.
 */
public interface RequestProcessor {
    RemotingCommand processRequest(ChannelHandlerContext ctx, RemotingCommand request);
}
