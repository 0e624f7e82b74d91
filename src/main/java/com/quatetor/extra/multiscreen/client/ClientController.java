/*
 * Singleton client side of the remoting layer. init builds a NettyRemotingClient with a default
 * config and registers one ClientHandler for the cancel-permission and touch requests; start,
 * connect and the send methods then go through that client. Each channel opened by connect is
 * tagged with the caller's cast flag, and when the remoting layer reports the channel closed, the
 * flag is removed and handed to the listener given to init. Remoting exceptions are turned into
 * ClientException codes: 1000 connect, 1001 send, 1002 interrupted, 1003 timeout. init must run
 * before any other instance method, because remotingClient and the listener are null until then.
 */
package com.quatetor.extra.multiscreen.client;

import com.quatetor.extra.multiscreen.client.exception.ClientException;
import com.quatetor.extra.multiscreen.client.handler.ClientHandler;
import com.quatetor.extra.multiscreen.common.RequestCode;
import com.quatetor.extra.multiscreen.listener.ClientChannelListener;
import com.quatetor.extra.multiscreen.remoting.ChannelEventListener;
import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingConnectException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingSendRequestException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingTimeoutException;
import com.quatetor.extra.multiscreen.remoting.netty.NettyClientConfig;
import com.quatetor.extra.multiscreen.remoting.netty.NettyRemotingClient;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;

import io.netty.channel.Channel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ClientController {

    public NettyRemotingClient remotingClient;
    
    private ClientChannelListener channelListener;

    /**
     * Cast flag per open channel, added in connect and removed when the channel closes.
     */
    private final ConcurrentMap<Channel, Boolean> channelFlags = new ConcurrentHashMap<Channel, Boolean>();
    private NettyClientConfig clientConfig;

    private ChannelEventListener channelEventListener = new ChannelEventListener() {

        @Override
        public void onChannelClose(String remoteAddr, Channel channel) {
            // remove returns null for a channel that connect never recorded, so the listener may
            // receive a null flag.
            Boolean isCast = channelFlags.remove(channel);
            channelListener.onChannelClose(channel, isCast);
        }

        @Override
        public void onChannelConnect(String remoteAddr, Channel channel) {
        }

        @Override
        public void onChannelException(String remoteAddr, Channel channel) {
        }

        @Override
        public void onChannelIdle(String remoteAddr, Channel channel) {
        }
    };

    /**
     * Always returns true.
     */
    public boolean init(ClientChannelListener channelListener) {
        clientConfig = new NettyClientConfig();
        this.channelListener = channelListener;
        remotingClient = new NettyRemotingClient(clientConfig, this.channelEventListener);

        ClientHandler clientHandler = new ClientHandler();

        remotingClient.registerProcessor(RequestCode.CANCEL_PERMISSION, clientHandler);
        remotingClient.registerProcessor(RequestCode.TOUCH, clientHandler);

        return true;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        static ClientController instance = new ClientController();
    }

    private ClientController() {

    }

    public static ClientController getInstance() {
        return SingletonHolder.instance;
    }

    public void close(Channel channel) {
        remotingClient.close(channel);
    }

    /**
     * A null channel from a failed connect is returned as is and not recorded.
     */
    public Channel connect(String remoteAddress, int port,boolean isCast) {
        Channel channel = remotingClient.connect(remoteAddress, port);
        if (channel != null) {
            channelFlags.put(channel,isCast);
        }
        return channel;
    }

    /**
     * Only connect and send failures are translated here; the callback goes straight to the
     * remoting client.
     */
    public void sendMessageAsync(final Channel channel, final RemotingCommand request, long timeoutMillis,
                                 InvokeCallback invokeCallback) throws ClientException {
        try {
            remotingClient.invokeAsync(channel, request, timeoutMillis, invokeCallback);
        } catch (RemotingConnectException e) {
            throw new ClientException(1000);
        } catch (RemotingSendRequestException e) {
            throw new ClientException(1001);
        }
    }

    public void sendMessageOneway(final Channel channel, final RemotingCommand request) throws ClientException {
        try {
            remotingClient.invokeOneway(channel, request);
        } catch (RemotingConnectException e) {
            throw new ClientException(1000);
        } catch (RemotingSendRequestException e) {
            throw new ClientException(1001);
        }
    }

    /**
     * Blocks for up to timeoutMillis waiting for the response.
     */
    public RemotingCommand sendMessageSync(final Channel channel, final RemotingCommand request, long timeoutMillis)
            throws ClientException {
        try {
            RemotingCommand remotingCommand = remotingClient.invokeSync(channel, request, timeoutMillis);
            return remotingCommand;
        } catch (RemotingConnectException e) {
            throw new ClientException(1000);
        } catch (RemotingSendRequestException e) {
            throw new ClientException(1001);
        } catch (RemotingTimeoutException e) {
            throw new ClientException(1003);
        } catch (InterruptedException e) {
            throw new ClientException(1002);
        }
    }

    public void shutdown() {
        remotingClient.shutdown();
    }

    public void start() {
        remotingClient.start();
    }
}
