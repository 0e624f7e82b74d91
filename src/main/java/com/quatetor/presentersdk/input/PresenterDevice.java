/*
 * Decodes presenter input reports and builds outgoing command packets. parseReport reads
 * connection and status bits and notifies DeviceListeners when the connection changes. It then
 * feeds movement and the four key bits into per-key KeyStateMachines that call the KeyListener.
 * Each build method fills a caller-owned PacketBuffer with the prefix 10, -78, header, then a
 * command byte and its arguments, and sets length to the bytes used. The listener list is guarded
 * by its own monitor; connected and mode are not synchronized.
 */
package com.quatetor.presentersdk.input;

import android.os.SystemClock;

import com.quatetor.presentersdk.config.PresenterSettings;
import com.quatetor.presentersdk.config.UsbDeviceManager;
import com.quatetor.presentersdk.listener.DeviceListener;
import com.quatetor.presentersdk.listener.KeyListener;
import com.quatetor.presentersdk.prefs.StringHashing;

import java.util.ArrayList;
import java.util.List;

public class PresenterDevice {
    private boolean connected;
    private List<DeviceListener> deviceListeners = new ArrayList<>();
    private byte header = 1;
    /**
     * One state machine per key. Key i is driven by bit i of report[4].
     */
    private KeyStateMachine[] keyStates = new KeyStateMachine[4];
    private final KeyListener keyListener;
    /**
     * Written by buildSetShakePacket and reused by buildShakePacket, so a plain shake packet
     * repeats the last strength that was set.
     */
    private int shakeStrength = 1;
    private int mode;

    public PresenterDevice(KeyListener listener) {
        this.keyListener = listener;
        for (int i = 0; i < 4; i++) {
            this.keyStates[i] = new KeyStateMachine(i, this.keyListener);
        }
    }

    /**
     * Linear interpolation truncated toward zero. Example: (15, 60, 50) gives 37.5, which becomes
     * 37. When min exceeds max the result falls as percent rises: (110, 30, 50) gives 70.
     */
    private static int scaleValue(int min, int max, int percent) {
        return (int) (((max - min) * (percent / 100.0d)) + min);
    }

    public void removeListener(DeviceListener listener) {
        synchronized (this.deviceListeners) {
            this.deviceListeners.remove(listener);
        }
    }

    public void buildScaledPacket(PacketBuffer buffer, int percent) {
        // Value range depends on the device mode
        int scaledVal = mode == 1 ?
                scaleValue(15, 60, percent) :
                scaleValue(110, 30, percent);
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = -45;
        buffer.data[4] = (byte) scaledVal;
        buffer.data[5] = 100;
        buffer.length = 6;
    }

    public int getMode() {
        return this.mode;
    }

    public void buildLightPacket(PacketBuffer buffer) {
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = -39;
        buffer.data[4] = 3;
        buffer.data[5] = 2;
        buffer.data[6] = 84;
        buffer.data[7] = 70;
        buffer.data[8] = 70;
        buffer.length = 9;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void buildSetShakePacket(PacketBuffer buffer, int shakeStrength) {
        this.shakeStrength = shakeStrength;
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = 80;
        buffer.data[4] = (byte) shakeStrength;
        buffer.data[5] = 0;
        buffer.data[6] = 0;
        buffer.length = 7;
    }

    public void buildCursorPacket(PacketBuffer buffer, int param1, int param2) {
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = -46;
        // param1 goes out little-endian as two bytes: 0x1234 becomes 0x34 then 0x12. Bits above 16
        // are dropped, and param2 is cut to one byte.
        buffer.data[4] = (byte) (param1 & 255);
        buffer.data[5] = (byte) ((param1 & 65280) >> 8);
        buffer.data[6] = (byte) param2;
        buffer.length = 7;
    }

    public void addListener(DeviceListener listener) {
        // A null listener is ignored. A listener added while connected gets onConnect at once,
        // outside the lock.
        if (listener != null) {
            synchronized (deviceListeners) {
                deviceListeners.add(listener);
            }
            if (connected) {
                listener.onConnect();
            }
        }
    }

    public void buildShakePacket(PacketBuffer buffer) {
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = 80;
        buffer.data[4] = (byte) shakeStrength;
        buffer.data[5] = 0;
        buffer.data[6] = 0;
        buffer.length = 7;
    }

    public void buildFirmwarePacket(PacketBuffer buffer, String timestamp) {
        // The low 32 bits of the hash are written little-endian. The & -1 masks leave the value
        // unchanged.
        long firmwareHash = StringHashing.hash(timestamp, "TFF");
        buffer.data[0] = 10;
        buffer.data[1] = -78;
        buffer.data[2] = header;
        buffer.data[3] = -32;
        buffer.data[4] = (byte) ((firmwareHash & -1) & 255);
        buffer.data[5] = (byte) (((firmwareHash & -1) >> 8) & 255);
        buffer.data[6] = (byte) (((firmwareHash & -1) >> 16) & 255);
        buffer.data[7] = (byte) ((((firmwareHash & -1) >> 24) & 255) & 255);
        buffer.length = 8;

    }

    /**
     * Returns true when the report should pass through instead of being handled as keys. Bits of
     * report[1]: bit 0 connect, bit 2 move, bit 3 move lock, bit 7 key. Example: 0x81 while
     * connected with no lock passes through. The report must have at least 8 bytes, or an
     * ArrayIndexOutOfBoundsException follows.
     */
    public boolean parseReport(byte[] report) {
        boolean passThrough;
        int connectStatus = report[1] & 1;
        int moveStatus = (report[1] >> 2) & 1;
        int moveLockStatus = (report[1] >> 3) & 1;
        int keyStatus = (report[1] >> 7) & 1;
        boolean newState = connectStatus == 1;
        // Listeners are notified only on a change of the connect bit, not on every report.
        if (connected != newState) {
            connected = newState;
            synchronized (deviceListeners) {
                for (DeviceListener deviceListener : deviceListeners) {
                    if (connected) {
                        deviceListener.onConnect();
                    } else {
                        deviceListener.onDisconnect();
                    }
                }
            }
            // On a fresh connect whose move bit is clear, the configured move speed is sent to the
            // device.
            if (connected && moveStatus != 1) {
                int moveSpeed = PresenterSettings.getInstance().getOtherSetting().getMoveSpeed();
                UsbDeviceManager.getInstance().sendCode(moveSpeed);
            }
        }

        if (connected && keyStatus == 1 && moveLockStatus == 0) {
            passThrough = true;
        } else {
            passThrough = false;
        }
        if (!passThrough && connected) {
            long now = SystemClock.uptimeMillis();
            KeyListener listener = this.keyListener;
            // report[6] and report[7] widen to int as signed bytes, so a value of 0xFF arrives as
            // -1.
            listener.onMove(report[6], report[7]);
            for (int i = 0; i < 4; i++) {
                // keyBit is always 0 or 1, so update never takes its ignore path.
                int keyBit = (report[4] >> i) & 1;
                this.keyStates[i].update(keyBit, now, report[6], report[7]);
            }
        }
        return passThrough;
    }

    /**
     * The connected flag is left as it is. A later report with the connect bit still set fires no
     * onConnect until a disconnect report flips it.
     */
    public void notifyAllDisconnected() {
        synchronized (this.deviceListeners) {
            for (DeviceListener listener : this.deviceListeners) {
                listener.onDisconnect();
            }
        }
    }
}
