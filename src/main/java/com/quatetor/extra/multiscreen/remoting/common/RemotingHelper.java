package com.quatetor.extra.multiscreen.remoting.common;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class RemotingHelper {

    /**
     * The remote address as "host:port", or "" for a null channel or an unknown address.
     */
    public static String parseChannelRemoteAddr(final Channel channel) {
        if (channel == null) {
            return "";
        }
        SocketAddress remote = channel.remoteAddress();
        if (remote instanceof InetSocketAddress) {
            InetSocketAddress addr = (InetSocketAddress) remote;
            return addr.getAddress().getHostAddress() + ":" + addr.getPort();
        }
        String addr = remote != null ? remote.toString() : "";
        int index = addr.lastIndexOf("/");
        return index >= 0 ? addr.substring(index + 1) : addr;
    }

    public static void closeChannel(Channel channel) {
        if (channel != null) {
            channel.close();
        }
    }
}
