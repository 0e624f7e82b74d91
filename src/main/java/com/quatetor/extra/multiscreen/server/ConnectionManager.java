/*
 * Tracks which Connection belongs to which Netty channel, keyed by channel id in a
 * ConcurrentHashMap, and serves as the channel event listener so that a closed channel drops and
 * closes its Connection; the other three events do nothing.
 */
package com.quatetor.extra.multiscreen.server;

import com.quatetor.extra.multiscreen.remoting.ChannelEventListener;
import com.quatetor.extra.multiscreen.server.bean.Connection;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接管理
 *
 */
public class ConnectionManager implements ChannelEventListener {
    /**
     * Keyed by ChannelId rather than by user id, so a lookup by user id has to scan.
     */
    private final Map<ChannelId, Connection> connections = new ConcurrentHashMap<ChannelId, Connection>();

    public Connection remove(Channel channel) {
        return connections.remove(channel.id());
    }

    public void add(Channel channel, Connection connection) {
        connections.put(channel.id(), connection);
    }

    public Connection get(Channel channel) {
        return connections.get(channel.id());
    }

    /**
     * Linear scan that returns the first Connection whose id matches, or null; id must not be
     * null.
     */
    public Connection getById(String id) {
        for (Connection value : this.connections.values()) {
            if (id.equals(value.getId())) {
                return value;
            }
        }
        return null;
    }

    @Override
    public void onChannelConnect(String remoteAddr, Channel channel) {

    }

    @Override
    public void onChannelClose(String remoteAddr, Channel channel) {
        // If the Connection was already removed, for example by an eviction in DeviceHandler,
        // remove returns null and close is not run a second time.
        Connection connection = remove(channel);
        if (connection != null) {
            connection.close(false);
        }
    }

    @Override
    public void onChannelException(String remoteAddr, Channel channel) {

    }

    @Override
    public void onChannelIdle(String remoteAddr, Channel channel) {

    }
}
