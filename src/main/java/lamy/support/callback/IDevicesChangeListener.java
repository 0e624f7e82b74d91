package lamy.support.callback;

import lamy.support.entity.EntityDevice;

/**
 * 设备状态改变接口
 *
 */
public interface IDevicesChangeListener {

    /**
     * UNKNOWN and NOTIFY exist besides PLUGIN and REMOVE; handle every value.
     */
    enum State {
        PLUGIN, REMOVE, UNKNOWN, NOTIFY;
    }

    /**
     * 状态变化
     *
     * @param device 设备信息
     * @param state  设备状态
     */
    void notifyChange(EntityDevice device, State state);
}
