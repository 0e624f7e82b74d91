package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes a command as its header (with the extra body) followed by its body.
 */
class NettyEncoder extends MessageToByteEncoder<RemotingCommand> {
    @Override
    protected void encode(ChannelHandlerContext ctx, RemotingCommand cmd, ByteBuf out) {
        out.writeBytes(cmd.encodeHeader());
        byte[] body = cmd.getBody();
        if (body != null) {
            out.writeBytes(body);
        }
    }
}
