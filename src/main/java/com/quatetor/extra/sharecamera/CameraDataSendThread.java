package com.quatetor.extra.sharecamera;

import android.os.SystemClock;

import com.quatetor.common.bean.MemBean;
import com.quatetor.common.common.BeanMemMgr;
import com.quatetor.common.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Sends queued frames to the peer's channel, each as a 4-byte big-endian length and the bytes. A
 * frame queued while no channel is set is dropped when taken. The sender owns and frees every
 * bean it accepted.
 */
public class CameraDataSendThread extends Thread {
    private static final String TAG = "camera_sender";

    private final BlockingQueue<MemBean> dataQueue;
    private volatile SocketChannel socketChannel;
    private volatile long lastActiveTime = SystemClock.uptimeMillis();
    private volatile boolean running = true;

    public CameraDataSendThread(int capacity) {
        dataQueue = new ArrayBlockingQueue<>(capacity);
        setName("CameraDataSend");
    }

    public BlockingQueue<MemBean> getDataQueue() {
        return dataQueue;
    }

    public SocketChannel getSocketChannel() {
        return socketChannel;
    }

    public void setSocketChannel2(SocketChannel channel) {
        socketChannel = channel;
        updateLastActiveTime();
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void updateLastActiveTime() {
        lastActiveTime = SystemClock.uptimeMillis();
    }

    /**
     * Waits for room in the queue; 0 means the sender took the bean.
     */
    public int putMemBean(MemBean bean) {
        try {
            dataQueue.put(bean);
            return 0;
        } catch (InterruptedException e) {
            return 1;
        }
    }

    /**
     * Queues the bean only if there is room; 0 means the sender took it.
     */
    public int offerMemBean(MemBean bean) {
        return dataQueue.offer(bean) ? 0 : 1;
    }

    public void clearQueue() {
        MemBean bean;
        while ((bean = dataQueue.poll()) != null) {
            BeanMemMgr.freeMemBean(bean);
        }
    }

    public void exit() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            MemBean bean;
            try {
                bean = dataQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            SocketChannel channel = socketChannel;
            if (channel != null) {
                try {
                    ByteBuffer header = ByteBuffer.allocate(4).putInt(bean.data_len);
                    header.flip();
                    ByteBuffer payload = ByteBuffer.wrap(bean.data.array(), 0, bean.data_len);
                    while (header.hasRemaining() || payload.hasRemaining()) {
                        channel.write(new ByteBuffer[] {header, payload});
                    }
                    updateLastActiveTime();
                } catch (IOException e) {
                    LogUtil.w(TAG, "send failed, e=" + e);
                    socketChannel = null;
                }
            }
            BeanMemMgr.freeMemBean(bean);
        }
        clearQueue();
    }
}
