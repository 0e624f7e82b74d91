/*
 * Per-client record built from a user's name and id plus the peer IP, holding the channel and the
 * mirror session the client currently owns, if any.
 */
package com.quatetor.extra.multiscreen.server.bean;

import com.quatetor.extra.multiscreen.bean.UserEntry;
import com.quatetor.extra.multiscreen.server.handler.PermissionManager;

import io.netty.channel.Channel;

public class Connection {
    private final Channel channel;
    private final String id;
    private final String name;
    private final String ip;
    /**
     * Set on the first close, so that logout is reported only once.
     */
    private boolean closed;
    private MirrorSession session;

    public Connection(Channel channel, UserEntry info, String ip) {
        this.channel = channel;
        this.name = info.getName();
        this.id = info.getId();
        this.ip = ip;
    }

    /**
     * onClose runs on every call, but onLogout runs only on the first. Callers here pass false on
     * channel close or eviction and true on a code-101 request.
     */
    public void close(boolean interrupt) {
        PermissionManager.getInstance().onClose(this);
        if (!closed) {
            closed = true;
            PermissionManager.getInstance().onLogout(this, interrupt);
        }
    }

    public Channel getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public MirrorSession getSession() {
        return session;
    }

    public void setSession(MirrorSession session) {
        this.session = session;
    }
}
