// Stand-in for the UVCCamera library's USBMonitor (library not served): watches USB video devices through UsbManager.
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    /** Device events: attach, cancel (permission refused), connect, detach, disconnect. */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onCancel(UsbDevice device);

        void onConnect(UsbDevice device);

        void onDettach(UsbDevice device);

        void onDisconnect(UsbDevice device);

        boolean isPapaDevice(int vendorId, int productId);
    }

    /** An opened device. */
    public static class UsbControlBlock {
        final UsbDevice device;
        final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        void close() {
            if (connection != null) {
                connection.close();
            }
        }
    }

    private final Context context;
    private final OnDeviceConnectListener listener;
    private final UsbManager usbManager;
    private final Map<String, UsbControlBlock> blocks = new ConcurrentHashMap<>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !isCamera(device)) {
                return;
            }
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                listener.onDettach(device);
                UsbControlBlock block = blocks.remove(device.getDeviceName());
                if (block != null) {
                    block.close();
                    listener.onDisconnect(device);
                }
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    listener.onConnect(device);
                } else {
                    listener.onCancel(device);
                }
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Listens for devices and reports those already attached. */
    public synchronized void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
        for (UsbDevice device : getDeviceList()) {
            listener.onAttach(device);
        }
    }

    /** Stops listening and closes every opened device. */
    public synchronized void destroy() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
        for (UsbControlBlock block : blocks.values()) {
            block.close();
        }
        blocks.clear();
    }

    /** The attached USB video devices, dongles left out. */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> list = new ArrayList<>();
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isCamera(device)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    public boolean hasPermission(UsbDevice device) {
        return device != null && usbManager != null && usbManager.hasPermission(device);
    }

    /** The answer comes back as onConnect (granted) or onCancel (refused). */
    public void requestPermission(UsbDevice device) {
        if (device == null || usbManager == null) {
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
    }

    public UsbControlBlock openDevice(UsbDevice device) {
        UsbControlBlock block = new UsbControlBlock(device, usbManager == null ? null : usbManager.openDevice(device));
        blocks.put(device.getDeviceName(), block);
        return block;
    }

    public void closeDevice(UsbDevice device) {
        UsbControlBlock block = blocks.remove(device.getDeviceName());
        if (block != null) {
            block.close();
        }
    }

    private boolean isCamera(UsbDevice device) {
        if (listener.isPapaDevice(device.getVendorId(), device.getProductId())) {
            return false;
        }
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }
}
