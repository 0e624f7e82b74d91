/*
 * Timer task that, on each run, builds a shake packet through the owner's protocol handler and
 * puts it on the singleton manager's send queue, where SendThread writes it out.
 */
package com.quatetor.presentersdk.config;

import com.quatetor.presentersdk.input.PacketBuffer;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final UsbDeviceManager owner;

    HeartbeatTask(UsbDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PacketBuffer buffer = new PacketBuffer();
        owner.protocolHandler.buildShakePacket(buffer);

        UsbDeviceManager.InstanceHolder.instance.enqueue(buffer);
    }
}
