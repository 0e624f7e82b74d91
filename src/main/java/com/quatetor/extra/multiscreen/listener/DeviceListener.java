package com.quatetor.extra.multiscreen.listener;

import com.quatetor.extra.multiscreen.bean.DeviceInfo;

/**
 * ClientSession forwards each of these events to its own listeners on the main thread.
 */
public interface DeviceListener {

    void onAdd(DeviceInfo deviceInfo);

    void onChange(DeviceInfo deviceInfo);

    void onRemove(DeviceInfo deviceInfo);

    void onConnect(final int state, final DeviceInfo deviceInfo);
}
