/*
 * Finds, opens and closes a USB presenter device and runs its I/O workers. After registerReceiver,
 * USB broadcasts reach usbReceiver, which calls findAndOpenDevice on attach or granted permission
 * and disconnectDevice on detach. Opening claims the last interface, picks the in and out
 * endpoints, sets the protocol mode from the vendor and product ids, then starts a SendThread on
 * sendQueue, a ReceiveThread polling receiveData, and a heartbeat Timer. The send helpers, the
 * heartbeat and the receive thread all feed the one bounded queue through enqueue. connectionLock
 * orders transfers against teardown, which nulls the connection so later transfers return -2.
 */
package com.quatetor.presentersdk.config;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import app.text.LogMessages;

import com.quatetor.presentersdk.input.PacketBuffer;
import com.quatetor.presentersdk.input.PresenterDevice;
import com.quatetor.presentersdk.listener.DeviceListener;
import com.quatetor.presentersdk.service.KeyDispatcher;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class UsbDeviceManager {
    /**
     * Guards the use of connection in transferOut, receiveData and disconnectDevice.
     */
    private final Object connectionLock = new Object();

    private UsbManager usbManager;
    private Context context;
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbDeviceConnection connection;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;

    private ReceiveThread receiveThread;
    private SendThread sendThread;
    /**
     * Package-private so HeartbeatTask can build packets with it.
     */
    PresenterDevice protocolHandler;
    /**
     * Holds at most 48 pending packets; enqueue blocks once it is full.
     */
    private BlockingQueue<PacketBuffer> sendQueue = new ArrayBlockingQueue<>(48);
    private Timer heartbeatTimer;

    UsbDeviceManager(){
        protocolHandler = new PresenterDevice(KeyDispatcher.getInstance());
    }

    /**
     * Broadcasts for devices that fail the MediaSessionCompat.isPresenterDevice check are ignored.
     * A permission result opens the device only if permission was granted, an attach always tries
     * to open, and a detach closes only the matching device.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("do", LogMessages.newBuilderFrom("onReceive -- ").append(intent.getAction()).toString());

            String action = intent.getAction();
            UsbDevice pmUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if(!MediaSessionCompat.isPresenterDevice(pmUsbDevice)){
                return;
            }

            if(action.equals("com.quatetor.presentersdk.USB_PERMISSION")){
                if(!usbManager.hasPermission(pmUsbDevice)){
                    return;
                }

            }else if(!action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")){
                if(action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")){
                    disconnectDevice(UsbDeviceManager.this, pmUsbDevice);
                }
                return;
            }
            findAndOpenDevice();
        }
    };

    /**
     * Only tears down when vendor id, product id and device id all match the open device, so
     * detaching some other presenter leaves the current one running.
     */
    static void disconnectDevice(UsbDeviceManager instance, UsbDevice device) {
        UsbDevice pmUsbDevice = instance.device;
        boolean connectedDevice = (pmUsbDevice != null &&
                pmUsbDevice.getVendorId() == device.getVendorId() &&
                instance.device.getProductId() == device.getProductId() &&
                instance.device.getDeviceId() == device.getDeviceId());

        if(connectedDevice){
            // Listeners are told before the connection closes.
            instance.protocolHandler.notifyAllDisconnected();

            // Clearing the fields under the lock makes any transfer that starts afterwards return
            // -2 instead of touching a closed connection.
            synchronized(instance.connectionLock) {
            if(instance.connection != null){
                try{
                    if(instance.usbInterface != null){
                        if(instance.connection.claimInterface(instance.usbInterface, true)){
                            instance.connection.releaseInterface(instance.usbInterface);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    instance.connection.close();
                }
            }

            instance.usbInterface = null;
            instance.connection = null;
            instance.outEndpoint = null;
            instance.inEndpoint = null;
            instance.device = null;
            }

            // Stays outside the lock: stopWorkers joins the receive thread, which may be waiting
            // on connectionLock in receiveData, so joining while holding it would never finish.
            instance.stopWorkers();
        }
    }

    /**
     * Must run before findAndOpenDevice, which uses the usbManager and context set here.
     */
    public void registerReceiver(Context context){
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quatetor.presentersdk.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // 高版本系统注册时需显式指定导出标志
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.VANILLA_ICE_CREAM){
            this.context.registerReceiver(usbReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else{
            this.context.registerReceiver(usbReceiver, intentFilter);
        }
    }

    /**
     * length and timeoutMs are passed to bulkTransfer. The result is -2 while no
     * device is open, otherwise the bulkTransfer result, where -1 means failure or timeout.
     */
    int receiveData(byte[] buffer, int length, int timeoutMs) {
        synchronized(this.connectionLock) {
            if (this.connection != null && this.inEndpoint != null) {
                return this.connection.bulkTransfer(this.inEndpoint, buffer, length, timeoutMs);
            }
        }
        return -2;
    }

    /**
     * Without an out endpoint the packet goes as a control transfer of the whole array, ignoring
     * length; otherwise as a bulk transfer of length bytes. Both time out after 1000 ms and return
     * -2 when no connection is open.
     */
    public int transferOut(byte[] data, int length) {
        if (null == this.outEndpoint) {
            int transferred = data.length;

            synchronized(this.connectionLock) {
                if(this.connection != null) {
                    return this.connection.controlTransfer(33, 9, 522, 2, data, transferred, 1000);
                }
            }
        } else {
            synchronized(this.connectionLock) {
                if(this.connection != null) {
                    return this.connection.bulkTransfer(this.outEndpoint, data, length, 1000);
                }
            }
        }

        return -2;
    }

    /**
     * Returns -2 if a connection is already open and 0 if no presenter is listed. The first
     * matching device ends the search and returns 1 once an interface was taken, even when the
     * call only requested permission and opened nothing.
     */
    public int findAndOpenDevice() {
        if(this.connection != null){
            return -2;
        }

        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        if (!usbDeviceList.isEmpty()) {

            for (UsbDevice device : usbDeviceList.values()) {
                Log.d("do",  LogMessages.newBuilderFrom("enumerateDevice: vid = ").append(device.getVendorId()).append(" , pid = ").append(device.getProductId()).append(" , InterfaceProtocol = ").append(device.getDeviceProtocol()).append(", DeviceSubclass = ").append(device.getDeviceSubclass()).toString());

                if(MediaSessionCompat.isPresenterDevice(device)){
                    this.device = device;
                    Log.d("do", "find device");

                    int result = 0;
                    UsbDevice foundDevice = this.device;
                    if (null != foundDevice || foundDevice.getInterfaceCount() > 0){
                        Log.d("do", LogMessages.newBuilderFrom("interfaceCounts : ").append(this.device.getInterfaceCount()).toString());
                        int mIfCount = this.device.getInterfaceCount();

                        // The last interface is the one used for all I/O.
                        this.usbInterface = this.device.getInterface(mIfCount - 1);

                        Log.d("do","--openDevice--");
                        if (this.usbInterface != null) {
                            UsbDeviceConnection connection = null;

                            int intentFlags = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                intentFlags |= PendingIntent.FLAG_MUTABLE;
                            }
                            // The broadcast is limited to this package. FLAG_MUTABLE is set from S
                            // onward so the system can add the device and permission extras that
                            // usbReceiver reads.
                            PendingIntent permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.quatetor.presentersdk.USB_PERMISSION").setPackage(this.context.getPackageName()), intentFlags);
                            if(!usbManager.hasPermission(this.device)){
                                // Nothing opens on this pass; the permission broadcast calls
                                // findAndOpenDevice again, and it opens the device if permission
                                // was granted.
                                usbManager.requestPermission(this.device, permissionIntent);
                            }else{
                                if(usbManager.hasPermission(this.device)){
                                    connection = usbManager.openDevice(this.device);
                                }else{
                                    Log.e("do", "not permission");
                                }
                            }


                            if (connection != null) {
                                // The force flag lets the claim detach any kernel driver bound to
                                // the interface.
                                boolean claim = connection.claimInterface(this.usbInterface, true);
                                if (claim) {
                                    this.connection = connection;
                                    if (this.usbInterface != null && this.usbInterface.getEndpointCount() > 0) {

                                        // If an interface has several endpoints of the same
                                        // direction, the last one listed is kept.
                                        for (int i = 0; i < this.usbInterface.getEndpointCount(); ++i) {
                                            UsbEndpoint endpoint = this.usbInterface.getEndpoint(i);
                                            Log.d("do", LogMessages.newBuilderFrom("assignEndpoint Type: ").append(endpoint.getType()).append(" Direction: ").append(endpoint.getDirection()).toString());
                                            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                                this.outEndpoint = endpoint;
                                            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                                                this.inEndpoint = endpoint;
                                            }
                                        }
                                    }
                                    Log.d("do", "open device success");

                                    //选择模式
                                    UsbDevice pmUsbDevice = this.device;
                                    int pId = pmUsbDevice.getProductId();
                                    int vId = pmUsbDevice.getVendorId();
                                    int mode = -1;
                                    // Vendor 0x25A7 with product 0x186 gives mode 1, products
                                    // 0x178 or 0x180 give mode 2, and anything else gives -1.
                                    if(pId == 0x186 && vId == 0x25A7){
                                        mode = 1;
                                    }else if((pId == 0x178 || pId == 0x180) && vId == 0x25A7){
                                        mode = 2;
                                    }
                                    protocolHandler.setMode(mode);

                                    // Stops any workers left from an earlier connection before new
                                    // ones start, so only one set reads and writes.
                                    stopWorkers();

                                    sendThread = new SendThread(sendQueue);
                                    sendThread.start();

                                    receiveThread = new ReceiveThread(protocolHandler);
                                    receiveThread.start();

                                    heartbeatTimer = new Timer("heartbeat", true);
                                    // Daemon timer: first heartbeat after 100 ms, then one every
                                    // 1000 ms.
                                    heartbeatTimer.scheduleAtFixedRate(new HeartbeatTask(this), 100, 1000);

                                } else {
                                    Log.e("do","open device fail");
                                    // this.connection stays null after a failed claim, so a later
                                    // attach or permission broadcast tries again.
                                    connection.close();
                                }
                            }
                        }
                        result = this.usbInterface == null ? 0 : 1;
                    }
                    return result;
                }
            }
        } else {
            Log.d("do","not find device");
        }


        return 0;
    }

    public void addListener(DeviceListener listener) {
        protocolHandler.addListener(listener);
    }

    public void removeListener(DeviceListener listener) {
        protocolHandler.removeListener(listener);
    }

    /**
     * Package-private so HeartbeatTask can reach the singleton.
     */
    static class InstanceHolder {
        static UsbDeviceManager instance = new UsbDeviceManager();
    }

    public static UsbDeviceManager getInstance() {
		return InstanceHolder.instance;
	}

    /**
     * The timer is cancelled first so no heartbeat is queued while the threads stop. Each stop
     * call waits for its thread to end, and the fields are nulled so a second call does nothing.
     */
    private void stopWorkers(){
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        if(sendThread != null){
            sendThread.stopSending();
            sendThread = null;
        }

        if(receiveThread != null){
            receiveThread.stopReceiving();
            receiveThread = null;
        }
    }

    /**
     * Blocks while 48 packets are pending; if interrupted, the packet is dropped.
     */
    void enqueue(PacketBuffer packet){
        try {
            sendQueue.put(packet);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void sendParams(int x, int y) {
        PacketBuffer buffer = new PacketBuffer();
        protocolHandler.buildCursorPacket(buffer, x, y);
        InstanceHolder.instance.enqueue(buffer);
    }

    public void sendCode(int mode) {
        PacketBuffer buffer = new PacketBuffer();
        protocolHandler.buildScaledPacket(buffer, mode);
        InstanceHolder.instance.enqueue(buffer);
    }

    /**
     * ReceiveThread calls this with 1 for button 1 and 0 for button 2 presses in mode 2.
     */
    public void sendButtonState(int state){
        PacketBuffer buffer = new PacketBuffer();
        protocolHandler.buildSetShakePacket(buffer, state);
        InstanceHolder.instance.enqueue(buffer);
    }
}
