/*
 * Receives progress entities while a device update is running.
 */
package lamy.support.callback;

import lamy.support.entity.EntityDeviceUpdateProgress;

public interface IDeviceUpdateListener {
    /**
     * 设备升级进度
     */
    void onUpdateProgress(EntityDeviceUpdateProgress progress);
}
