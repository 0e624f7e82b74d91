package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.ChannelEventListener;
import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.RequestProcessor;
import com.quatetor.extra.multiscreen.remoting.common.RemotingHelper;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingSendRequestException;
import com.quatetor.extra.multiscreen.remoting.exception.RemotingTimeoutException;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSysResponseCode;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request/response matching by opaque id, shared by the server and the client. Requests run on
 * the registered processor off the IO thread; responses complete the waiting ResponseFuture.
 */
public abstract class NettyRemotingAbstract {

    protected final ConcurrentMap<Integer, ResponseFuture> responseTable = new ConcurrentHashMap<>(256);

    protected final Map<Integer, RequestProcessor> processorTable = new ConcurrentHashMap<>();

    protected final ChannelEventListener channelEventListener;

    protected final ExecutorService publicExecutor = Executors.newFixedThreadPool(4);

    private Timer timer;

    protected NettyRemotingAbstract(ChannelEventListener channelEventListener) {
        this.channelEventListener = channelEventListener;
    }

    /**
     * Answers the request with the response under the request's opaque. A oneway request gets none.
     */
    public static void responseCommand(ChannelHandlerContext ctx, RemotingCommand request, RemotingCommand response) {
        if (request.isOneway()) {
            return;
        }
        response.setOpaque(request.getOpaque());
        response.setType(RemotingCommand.RESPONSE_COMMAND);
        ctx.writeAndFlush(response);
    }

    public void registerProcessor(int requestCode, RequestProcessor processor) {
        this.processorTable.put(requestCode, processor);
    }

    protected void initPipeline(ChannelPipeline pipeline) {
        pipeline.addLast(new NettyEncoder(), new NettyDecoder(), new ConnectManageHandler(), new CommandHandler());
    }

    public void processMessageReceived(ChannelHandlerContext ctx, RemotingCommand cmd) {
        if (cmd.isResponseType()) {
            processResponseCommand(cmd);
        } else {
            processRequestCommand(ctx, cmd);
        }
    }

    private void processRequestCommand(final ChannelHandlerContext ctx, final RemotingCommand cmd) {
        final RequestProcessor processor = this.processorTable.get(cmd.getCode());
        if (processor == null) {
            responseCommand(ctx, cmd, RemotingCommand.createResponseCommand(RemotingSysResponseCode.ERR_REQUEST_CODE_NOT_SUPPORTED));
            return;
        }
        this.publicExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RemotingCommand response;
                try {
                    response = processor.processRequest(ctx, cmd);
                } catch (Throwable e) {
                    response = RemotingCommand.createResponseCommand(RemotingSysResponseCode.ERR_SYSTEM_ERROR);
                }
                if (response != null) {
                    responseCommand(ctx, cmd, response);
                }
            }
        });
    }

    private void processResponseCommand(RemotingCommand cmd) {
        final ResponseFuture responseFuture = this.responseTable.remove(cmd.getOpaque());
        if (responseFuture == null) {
            return;
        }
        if (responseFuture.getInvokeCallback() != null) {
            responseFuture.setResponseCommand(cmd);
            executeInvokeCallback(responseFuture);
        } else {
            responseFuture.putResponse(cmd);
            responseFuture.release();
        }
    }

    private void executeInvokeCallback(final ResponseFuture responseFuture) {
        this.publicExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    responseFuture.executeInvokeCallback();
                } finally {
                    responseFuture.release();
                }
            }
        });
    }

    /**
     * Drops the futures whose time is up and tells their callbacks.
     */
    public void scanResponseTable() {
        Iterator<Map.Entry<Integer, ResponseFuture>> it = this.responseTable.entrySet().iterator();
        while (it.hasNext()) {
            ResponseFuture rf = it.next().getValue();
            if (rf.isTimeout()) {
                it.remove();
                executeInvokeCallback(rf);
            }
        }
    }

    protected void startScan() {
        this.timer = new Timer("RemotingScanTimer", true);
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                scanResponseTable();
            }
        }, 1000, 1000);
    }

    protected void stopScan() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.publicExecutor.shutdown();
    }

    public RemotingCommand invokeSyncImpl(final Channel channel, final RemotingCommand request, final long timeoutMillis)
            throws InterruptedException, RemotingSendRequestException, RemotingTimeoutException {
        final int opaque = request.getOpaque();
        try {
            final ResponseFuture responseFuture = new ResponseFuture(channel, opaque, timeoutMillis, null, null);
            this.responseTable.put(opaque, responseFuture);
            channel.writeAndFlush(request).addListener(f -> {
                if (f.isSuccess()) {
                    responseFuture.setSendRequestOK(true);
                    return;
                }
                responseFuture.setSendRequestOK(false);
                responseTable.remove(opaque);
                responseFuture.setCause(f.cause());
                responseFuture.putResponse(null);
            });
            RemotingCommand response = responseFuture.waitResponse(timeoutMillis);
            if (response == null) {
                String addr = RemotingHelper.parseChannelRemoteAddr(channel);
                if (responseFuture.isSendRequestOK()) {
                    throw new RemotingTimeoutException(addr + " timeout " + timeoutMillis + "ms", responseFuture.getCause());
                }
                throw new RemotingSendRequestException(addr, responseFuture.getCause());
            }
            return response;
        } finally {
            this.responseTable.remove(opaque);
        }
    }

    public void invokeAsyncImpl(final Channel channel, final RemotingCommand request, final long timeoutMillis,
                                final InvokeCallback invokeCallback) throws RemotingSendRequestException {
        final int opaque = request.getOpaque();
        final ResponseFuture responseFuture = new ResponseFuture(channel, opaque, timeoutMillis, invokeCallback, null);
        this.responseTable.put(opaque, responseFuture);
        try {
            channel.writeAndFlush(request).addListener(f -> {
                if (f.isSuccess()) {
                    responseFuture.setSendRequestOK(true);
                    return;
                }
                if (responseTable.remove(opaque) != null) {
                    responseFuture.setSendRequestOK(false);
                    responseFuture.setCause(f.cause());
                    executeInvokeCallback(responseFuture);
                }
            });
        } catch (Exception e) {
            this.responseTable.remove(opaque);
            throw new RemotingSendRequestException(RemotingHelper.parseChannelRemoteAddr(channel), e);
        }
    }

    public void invokeOnewayImpl(final Channel channel, final RemotingCommand request) throws RemotingSendRequestException {
        request.setType(RemotingCommand.REQUEST_ONEWAY);
        try {
            channel.writeAndFlush(request);
        } catch (Exception e) {
            throw new RemotingSendRequestException(RemotingHelper.parseChannelRemoteAddr(channel), e);
        }
    }

    class CommandHandler extends SimpleChannelInboundHandler<RemotingCommand> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, RemotingCommand msg) {
            processMessageReceived(ctx, msg);
        }
    }

    /**
     * Hands channel events to the listener, when there is one.
     */
    class ConnectManageHandler extends ChannelDuplexHandler {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            if (channelEventListener != null) {
                channelEventListener.onChannelConnect(RemotingHelper.parseChannelRemoteAddr(ctx.channel()), ctx.channel());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            if (channelEventListener != null) {
                channelEventListener.onChannelClose(RemotingHelper.parseChannelRemoteAddr(ctx.channel()), ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (channelEventListener != null) {
                channelEventListener.onChannelException(RemotingHelper.parseChannelRemoteAddr(ctx.channel()), ctx.channel());
            }
            RemotingHelper.closeChannel(ctx.channel());
        }
    }
}
