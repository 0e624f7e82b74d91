/*
 * Handles requests on the media server. Code 102 gets a code-0 response, and code 105 carries a
 * frame of mirror data that is unpacked and handed to PermissionManager.onMirrorData, returning
 * null.
 */
package com.quatetor.extra.multiscreen.server.handler;

import com.quatetor.extra.multiscreen.remoting.RequestProcessor;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.ChannelHandlerContext;

public class MediaHandler implements RequestProcessor {
    @Override
    public RemotingCommand processRequest(ChannelHandlerContext ctx, RemotingCommand request) {
        int code = request.getCode();
        if (code == 102) {
            return RemotingCommand.createResponseCommand(0);
        } else if (code == 105) {
            byte[] body = request.getBody();
            // Body layout: bytes 0-3 hold the screen id in big-endian order, bytes 4-11 hold the
            // timestamp in little-endian order, and the payload starts at byte 12, so a body must
            // be at least 12 bytes.
            int screenId = bytesToInt(body, 0);
            long timestamp = bytesToLong(body, 4);
            PermissionManager.getInstance().onMirrorData(screenId, body, 12, body.length - 12, timestamp);
            return null;
        }
        return null;
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Big-endian: the bytes 00 00 01 02 give 258.
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16) | ((bytes[offset + 2] & 0xff) << 8) | ((bytes[offset + 3] & 0xff));
    }

    // little-endian
    public static long bytesToLong(byte[] bytes, int offset) {
        long values = 0;
        for (int i = 0; i < 8; i++) {
            // Example: the bytes 01 00 00 00 00 00 00 00 give 1, because byte i is shifted left by
            // 8*i bits.
            values |= (long) (bytes[offset + i] & 0xff) << (i * 8);
        }
        return values;
    }
}
