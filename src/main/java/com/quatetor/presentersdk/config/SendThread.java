/*
 * Worker that takes packets from the shared bounded queue in order and writes each through
 * UsbDeviceManager.transferOut until stopSending clears the flag and interrupts it.
 */
package com.quatetor.presentersdk.config;

import android.util.Log;

import com.quatetor.presentersdk.input.PacketBuffer;

import java.util.concurrent.BlockingQueue;

class SendThread extends Thread{
    private static final String TAG = SendThread.class.getSimpleName();
    private final BlockingQueue<PacketBuffer> queue;

    private boolean running = true;

    SendThread(BlockingQueue<PacketBuffer> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("SendDataThread");
        Log.d(TAG, "SendDataThread start");
        while (this.running) {

            try {
                // Blocks while the queue is empty; only the interrupt from stopSending wakes it so
                // the loop can see running is false.
                PacketBuffer packet = this.queue.take();
                if (null != packet) {
                    UsbDeviceManager.getInstance().transferOut(packet.data, packet.length);
                }
            } catch (InterruptedException e) {
            }
        }
        Log.d(TAG, "SendDataThread stop");
    }

    /**
     * 停止线程
     */
    public void stopSending(){
        //标志为false,将会使得循环结束
        this.running = false;
        //中断线程并等待其结束
        try {
            // Interrupt is needed because take would otherwise wait forever on an empty queue, and
            // join would never return.
            interrupt();
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
