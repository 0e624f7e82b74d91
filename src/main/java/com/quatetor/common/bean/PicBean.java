/*
 * Pooled picture buffer with a timestamp that init resets to zero.
 */
package com.quatetor.common.bean;

public class PicBean extends MemBean {
    public long pts;//时间戳

    public PicBean(int data_len) {
        super(data_len);
    }

    @Override
    public void init() {
        super.init();
        pts = 0;
    }
}
