/*
 * Handles control requests from clients on the device server. Code 100 evicts any earlier
 * connection that has the same user id and passes a PermissionSession to PermissionManager. Every
 * other code needs a Connection already bound to the channel and returns null without one. Codes
 * 101 and 102 return a code-0 response, a decode failure returns code 12, and codes 100, 104 and
 * 106 otherwise return null.
 */
package com.quatetor.extra.multiscreen.server.handler;

import android.util.Log;

import com.quatetor.extra.multiscreen.bean.MediaServerInfo;
import com.quatetor.extra.multiscreen.bean.ScreenInfo;
import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.remoting.RequestProcessor;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSerializable;
import com.quatetor.extra.multiscreen.server.ConnectionManager;
import com.quatetor.extra.multiscreen.server.bean.Connection;
import com.quatetor.extra.multiscreen.server.bean.MirrorSession;
import com.quatetor.extra.multiscreen.server.bean.PermissionSession;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceHandler implements RequestProcessor {
    private final String tag = DeviceHandler.class.getSimpleName();
    private final ConnectionManager connectionManager;
    /**
     * Static, so stream ids are unique across every DeviceHandler in the process, starting at 1.
     */
    private static AtomicInteger streamIds = new AtomicInteger(1);

    public DeviceHandler(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        // Gives the PermissionManager singleton the same ConnectionManager that this handler
        // reads.
        PermissionManager.getInstance().setConnectionService(connectionManager);
    }

    @Override
    public RemotingCommand processRequest(ChannelHandlerContext ctx, RemotingCommand request) {
        int code = request.getCode();
        if (code == 100) {
            UserEntry args;
            try {
                args = RemotingSerializable.decode(request.getBody(), UserEntry.class);
                String id = args.getId();
                // Locking on the interned id makes concurrent logins for the same user id run this
                // eviction one at a time. onRequest below runs outside the lock.
                synchronized (id.intern()) {
                    Connection oldConnection = this.connectionManager.getById(id);
                    if (oldConnection != null) {
                        // Removed before close, so the later channel-close event finds nothing and
                        // does not close this connection again.
                        connectionManager.remove(oldConnection.getChannel());
                        oldConnection.close(false);
                    }
                }
            } catch (Exception e) {
                // Also reached on a null id or on any failure during eviction, since the catch
                // covers the whole block.
                Log.e(tag, "PARAM_ERROR");
                return RemotingCommand.createResponseCommand(12);
            }
            PermissionManager.getInstance().onRequest(new PermissionSession(ctx, request, args));
        } else {
            Connection connection = this.connectionManager.get(ctx.channel());
            if (connection != null) {
                if (code == 101) {
                    PermissionManager.getInstance().onStopMirror(connection);
                    connectionManager.remove(connection.getChannel());
                    // Unlike the eviction under code 100, close is called with true here.
                    connection.close(true);
                    return RemotingCommand.createResponseCommand(0);
                } else if (code == 102) {
                    return RemotingCommand.createResponseCommand(0);
                } else if (code == 104) {
                    ScreenInfo args = null;
                    try {
                        args = RemotingSerializable.decode(request.getBody(), ScreenInfo.class);
                    } catch (Exception e) {
                        Log.e(tag, "PARAM_ERROR");
                        return RemotingCommand.createResponseCommand(12);
                    }
                    MediaServerInfo info = new MediaServerInfo();
                    info.setPort(6802);
                    info.setType(0);
                    // Example: the first code-104 request in the process gets stream id 1 and the
                    // next gets 2, whichever client sends it.
                    info.setStreamId(streamIds.getAndIncrement());
                    // Replaces any previous session on this connection.
                    connection.setSession(new MirrorSession(ctx, request, info));
                    PermissionManager.getInstance().onStartMirror(connection, args, info.getStreamId());
                    return null;
                } else if (code == 106) {
                    PermissionManager.getInstance().onStopMirror(connection);
                    return null;
                }
            }
        }
        return null;
    }
}
