/*
 * Background thread that polls the USB input endpoint and reacts to each 64-byte report.
 * Model-string replies make it enqueue a firmware packet, and verify replies are only logged.
 * Other reports go to the protocol handler; in mode 2 the thread watches two button bits and sends
 * button-state packets on presses. It also sends a light packet at most once a second when the
 * parser asks for one. Replies go out through UsbDeviceManager.enqueue, so SendThread delivers
 * them.
 */
package com.quatetor.presentersdk.config;

import android.os.SystemClock;
import android.util.Log;

import app.text.LogMessages;

import com.quatetor.presentersdk.input.PacketBuffer;
import com.quatetor.presentersdk.input.PresenterDevice;

class ReceiveThread extends Thread{
    private static final String TAG = ReceiveThread.class.getSimpleName();
    /**
     * Last seen levels of the two mode-2 button bits; both start at 0, so a button already down in
     * the first report counts as a press.
     */
    private int button1State;
    private int button2State;

    private final PresenterDevice protocolHandler;
    /**
     * Volatile because stopReceiving clears it from another thread while run reads it.
     */
    private volatile boolean running = true;

    ReceiveThread(PresenterDevice protocolHandler){
        this.protocolHandler = protocolHandler;
    }

    /**
     * 停止线程
     */
    public synchronized void stopReceiving(){
        //标志为false,将会使得循环结束
        running = false;
        // join returns only once the loop next checks the flag, after a read timeout of up to 100
        // ms or a sleep of up to 2000 ms.
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        // One buffer is reused for every read, so each report is fully handled before the next
        // read overwrites it.
        byte[] data = new byte[64];
        long lastTime = 0;
        Log.d(TAG, "ReceiveThread start");
        Thread.currentThread().setName("DataReceiveTh");
        //延迟开始
        SystemClock.sleep(1000);

        while (running){
            // Returns -2 while no device is open; otherwise the bulk transfer result, where -1
            // means failure or timeout.
            int readLen = UsbDeviceManager.getInstance().receiveData(data, 64, 100);
            if(readLen > 0){
                byte cmdId = data[1];
                if(cmdId == -39 ) { // 读取以0结尾的设备型号字符串
                    PacketBuffer packet = new PacketBuffer();
                    String receivedStr = null;
                    // data[3] caps the string length; the string starts at offset 5 and ends at
                    // the first zero byte. Example: data[3] = 8 with a zero at offset 8 gives
                    // modelLen 3.
                    int maxLen = data[3];

                    int index = 0;
                    int modelLen = 0;
                    while(true) {
                        if (index < maxLen) {
                            try {
                                // A cap reaching past the 64-byte buffer throws here; the catch
                                // breaks out with receivedStr still null, and that null is passed
                                // to buildFirmwarePacket.
                                if (data[index + 5] != 0) {
                                    ++modelLen;
                                    ++index;
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        try {
                            receivedStr = new String(data, 5, modelLen, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    Log.d(TAG, "CMD_SECRET_MODEL receivedStr");
                    protocolHandler.buildFirmwarePacket(packet, receivedStr);
                    UsbDeviceManager.getInstance().enqueue(packet);
                    continue;
                }

                // Verify replies are only logged with their result byte and never go to
                // parseReport.
                if(cmdId == -32){
                    Log.i(TAG, LogMessages.newBuilderFrom("CMD_SECRET_VERIFY result=").append(data[3]).toString());
                    continue;
                }

                // The return value decides below whether a light packet is due.
                boolean needSendLight = this.protocolHandler.parseReport(data);
                // 模式2下按钮状态校准
                if(protocolHandler.getMode() == 2){
                    // Bit 1 and bit 2 of data[1] are the two buttons; for example data[1] = 0x06
                    // makes both 1.
                    int tmpButton1State = data[1] >> 1 & 1;
                    int tmpButton2State = data[1] >> 2 & 1;
                    // Only a change from 0 to 1 sends a state: button 1 sends 1 and button 2 sends
                    // 0, and releases send nothing.
                    if (button1State != tmpButton1State){
                        button1State = tmpButton1State;

                        if(button1State == 1){
                            UsbDeviceManager.getInstance().sendButtonState(1);
                        }
                    }

                    if(button2State != tmpButton2State){
                        button2State = tmpButton2State;
                        if(button2State == 1){
                            UsbDeviceManager.getInstance().sendButtonState(0);
                        }
                    }
                }

                if(needSendLight){
                    long currTime = System.currentTimeMillis();
                    // Throttles light packets to one per second; since lastTime starts at 0, the
                    // first request is always sent.
                    if(currTime - lastTime > 1000){
                        lastTime = currTime;
                        PacketBuffer packet = new PacketBuffer();
                        protocolHandler.buildLightPacket(packet);
                        UsbDeviceManager.getInstance().enqueue(packet);
                    }
                }
            }else{
                try {
                    // A failed or timed-out read (-1) retries after 200 ms, while 0 or no open
                    // device (-2) waits 2000 ms; interrupts are ignored and the loop rechecks
                    // running.
                    if(readLen == -1){
                        Thread.sleep(200);
                    }else{
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                }
            }
        }

        Log.d(TAG, "ReceiveThread stop");
    }
}
