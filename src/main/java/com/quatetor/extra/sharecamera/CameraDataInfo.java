package com.quatetor.extra.sharecamera;

import com.quatetor.common.bean.Bean;

/**
 * One encoded camera or screen-record frame held in a pool while it waits to be sent.
 */
public class CameraDataInfo extends Bean {
    public byte[] data;
    public int length;

    @Override
    public void init() {
        super.init();
        length = 0;
    }
}
