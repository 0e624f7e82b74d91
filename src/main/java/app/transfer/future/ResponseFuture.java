/*
 * Tracks one pending request. A latch lets a waiting thread block until putResponse supplies the
 * reply, and notifyCallback reports a result code to the callback at most once. The two paths are
 * separate, so notifyCallback takes its code from whatever response was stored, either by
 * putResponse or by setResponseCommand.
 */
package app.transfer.future;

import app.filetransfer2.BaseCmdInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResponseFuture {

	/** reponse invoke channel label */
	private final String processChannel;
	/**invoke opaqque*/
	private final int opaque;

	private final long timeoutMillis;

	private final InvokeCallback2 invokeCallback;

	private final long beginTimestamp = System.currentTimeMillis();

	private final CountDownLatch countDownLatch = new CountDownLatch(1);

	/**
	 * The first notifyCallback sets this, and later calls then see true and do nothing.
	 */
	private final AtomicBoolean completed = new AtomicBoolean(false);

	private volatile BaseCmdInfo responseCommand;

	private volatile boolean sendRequestOK = true;

	public void notifyCallback() {

		if (this.getInvokeCallback() != null) {
			if (this.completed.compareAndSet(false, true)) {
				int retcode = 0;
				// A stored response decides the code. Without one, the elapsed time does. Example:
				// a request begun at 10000 ms with a 5000 ms timeout and no response, notified at
				// 16000 ms, has 6000 > 5000 and gives 1002; notified at 12000 ms, it gives 1000.
				if (this.responseCommand != null) {
					retcode = this.responseCommand.stopTag;
				} else {
					if ((System.currentTimeMillis() - this.beginTimestamp) > this.timeoutMillis) {
						retcode = 1002;// 超时
					} else {
						retcode = 1000;
					}
				}
				// 立马执行回调
				this.invokeCallback.operationComplete(retcode, null);
			}
		}
	}

	public ResponseFuture(String processChannel, int opaque, long timeoutMillis, InvokeCallback2 invokeCallback
			) {
		super();
		this.opaque = opaque;
		this.processChannel = processChannel;
		this.timeoutMillis = timeoutMillis;
		this.invokeCallback = invokeCallback;
	}

	@Override
	public String toString() {
		return "ResponseFuture [responseCommand=" + responseCommand + ", sendRequestOK=" + sendRequestOK
				+ ", cause=null, opaque=" + opaque + ", processChannel=" + processChannel + ", timeoutMillis="
				+ timeoutMillis + ", invokeCallback=" + invokeCallback + ", beginTimestamp=" + beginTimestamp
				+ ", countDownLatch=" + countDownLatch + "]";
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setResponseCommand(BaseCmdInfo responseCommand) {
		this.responseCommand = responseCommand;
	}

	public void setSendRequestOK(boolean sendRequestOK) {
		this.sendRequestOK = sendRequestOK;
	}

	public void putResponse(final BaseCmdInfo responseCommand) {
		this.responseCommand = responseCommand;
		// 唤醒
		this.countDownLatch.countDown();
	}

	// 等待赋值
	public BaseCmdInfo waitResponse(final long timeout) throws InterruptedException {
		// The await result is not checked, so on a timeout this returns whatever response is
		// stored, which is null if none arrived.
		this.countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
		return this.responseCommand;
	}

	public long getBeginTimestamp() {
		return beginTimestamp;
	}

	public InvokeCallback2 getInvokeCallback() {
		return invokeCallback;
	}

	public String getProcessChannel() {
		return processChannel;
	}
}
