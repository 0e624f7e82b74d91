/*
 * Tracks one outstanding request, keyed by its opaque id, until its response arrives or it times
 * out. A caller can block in waitResponse on a one-shot latch that putResponse opens. Or the owner
 * can run the callback once through executeInvokeCallback, which turns a missing response into an
 * error code. The timeout clock starts when the object is built, and release hands the send permit
 * back through a wrapper that frees it only once.
 */
package com.quatetor.extra.multiscreen.remoting.netty;

import com.quatetor.extra.multiscreen.remoting.InvokeCallback;
import com.quatetor.extra.multiscreen.remoting.common.SemaphoreReleaseOnlyOnce;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingCommand;
import com.quatetor.extra.multiscreen.remoting.protocol.RemotingSysResponseCode;

import io.netty.channel.Channel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResponseFuture {

    // 整个生命周期的开始时间
    private final long beginTimestamp = System.currentTimeMillis();
    // 用于等待此请求对应的响应，传说中的guarded suspension！
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    // 标记调用回调方法是否被执行
    private final AtomicBoolean callbackExecuted = new AtomicBoolean(false);

    /**
     * Matches the response back to its request; it is the same id a RemotingCommand carries.
     */
    private final int opaque;
    private final Channel processChannel;
    private final long timeoutMillis;
    private final InvokeCallback invokeCallback;

    // 信号量释放的标识, 只释放一次，防止重复释放
    private final SemaphoreReleaseOnlyOnce semaphore;

    // 存储最终返回的response
    private volatile RemotingCommand responseCommand;
    // 标记此请求是否发送成功
    private volatile boolean sendRequestOK = true;
    /**
     * Only stored here; getCause and toString are its only readers.
     */
    private volatile Throwable cause;

    /**
     * Both invokeCallback and semaphore may be null: the callback and release paths check for null
     * before use.
     */
    public ResponseFuture(Channel processChannel, int opaque, long timeoutMillis, InvokeCallback invokeCallback, SemaphoreReleaseOnlyOnce semaphore) {
        this.opaque = opaque;
        this.processChannel = processChannel;
        this.timeoutMillis = timeoutMillis;
        this.invokeCallback = invokeCallback;
        this.semaphore = semaphore;
    }

    /**
     * 线程安全, 这里判断callbackExecuted是防止防止被执行多次
     */
    public void executeInvokeCallback() {
        if (invokeCallback != null) {
            // The compare-and-set lets only the first caller run the callback, even when a
            // response thread and a timeout scan race.
            if (this.callbackExecuted.compareAndSet(false, true)) {
                // A response is present, so its own code and body go to the callback.
                if (responseCommand != null) {
                    int code = responseCommand.getCode();
                    invokeCallback.operationComplete(code, responseCommand.getBody());
                } else {
                    // With no response, a failed send gives ERR_SENDREQUEST (1001) and anything
                    // else gives ERR_SENDTIMEOUT (1003). Because sendRequestOK starts true, a
                    // future never marked failed reports a timeout.
                    int code = !isSendRequestOK() ? RemotingSysResponseCode.ERR_SENDREQUEST :
                            RemotingSysResponseCode.ERR_SENDTIMEOUT;
                    invokeCallback.operationComplete(code, null);
                }
            }
        }
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public Throwable getCause() {
        return cause;
    }

    public InvokeCallback getInvokeCallback() {
        return invokeCallback;
    }

    public int getOpaque() {
        return opaque;
    }

    public Channel getProcessChannel() {
        return processChannel;
    }

    public RemotingCommand getResponseCommand() {
        return responseCommand;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isSendRequestOK() {
        return sendRequestOK;
    }

    public boolean isTimeout() {
        // The comparison is strict: with timeoutMillis 3000, exactly 3000 ms elapsed is not yet a
        // timeout.
        long diff = System.currentTimeMillis() - beginTimestamp;
        return diff > timeoutMillis;
    }

    /**
     * The volatile write happens before countDown, so a thread woken in waitResponse sees the
     * response. The latch count is 1, so a second call replaces the field but wakes no one new.
     */
    public void putResponse(final RemotingCommand responseCommand) {
        this.responseCommand = responseCommand;
        // 将count值减1
        this.countDownLatch.countDown();
    }

    public void release() {
        // A null semaphore makes this a no-op.
        if (this.semaphore != null) {
            this.semaphore.release();
        }
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Unlike putResponse, this does not open the latch, so a blocked waitResponse keeps waiting
     * until its timeout.
     */
    public void setResponseCommand(RemotingCommand responseCommand) {
        this.responseCommand = responseCommand;
    }

    public void setSendRequestOK(boolean sendRequestOK) {
        this.sendRequestOK = sendRequestOK;
    }

    @Override
    public String toString() {
        return "ResponseFuture [responseCommand=" + responseCommand + ", sendRequestOK=" + sendRequestOK
                + ", cause=" + cause + ", opaque=" + opaque + ", processChannel=" + processChannel + ", timeoutMillis="
                + timeoutMillis + ", invokeCallback=" + invokeCallback + ", beginTimestamp=" + beginTimestamp
                + ", countDownLatch=" + countDownLatch + "]";
    }

    /**
     * 实现同步调用
     */
    public RemotingCommand waitResponse(final long timeoutMillis) throws InterruptedException {
        // 阻塞等待，直到超时或者countDown到0
        this.countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        // Whether await ended by countDown or by timeout is ignored, so null here means no
        // response came within the given time. That time is the argument, not the timeoutMillis
        // field.
        return this.responseCommand;
    }
}
