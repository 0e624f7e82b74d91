/*
 * Callbacks for device connect and disconnect; KeyDispatcher hides its overlay on disconnect.
 */
package com.quatetor.presentersdk.listener;

public interface DeviceListener {

    void onConnect();
    void onDisconnect();
}
