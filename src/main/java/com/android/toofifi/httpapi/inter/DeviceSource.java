package com.android.toofifi.httpapi.inter;

import java.util.List;

/**
 * Supplies the available devices and stores the selected one.
 */
public interface DeviceSource<T extends IBean> {

    /**
     * The implementations here turn a null or id-less device into an auto entry.
     */
    void setSelected(T device);

    List<T> getAvailableDevices();

    T getSelected();

}
