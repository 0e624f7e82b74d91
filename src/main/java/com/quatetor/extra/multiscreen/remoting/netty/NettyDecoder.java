package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * Cuts frames by the 4-byte length after the flag byte and decodes each into a command.
 */
class NettyDecoder extends LengthFieldBasedFrameDecoder {
    private static final int FRAME_MAX_LENGTH = 16 * 1024 * 1024;

    NettyDecoder() {
        super(FRAME_MAX_LENGTH, 1, 4, 0, 0);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null) {
            return null;
        }
        try {
            return RemotingCommand.decode(frame.nioBuffer());
        } finally {
            frame.release();
        }
    }
}
