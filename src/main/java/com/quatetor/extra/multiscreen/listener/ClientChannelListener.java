package com.quatetor.extra.multiscreen.listener;

import io.netty.channel.Channel;

public interface ClientChannelListener {

    /**
     * isMedia picks between the media-channel path and the control-channel path in ClientSession.
     */
    void onChannelClose(Channel channel, boolean isMedia);
}
