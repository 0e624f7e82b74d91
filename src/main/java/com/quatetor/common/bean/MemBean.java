/*
 * Byte-buffer bean whose buffer capacity is fixed at construction; init resets the buffer's
 * position and limit and zeroes the length and exit tag so the bean can be reused.
 */
package com.quatetor.common.bean;

import com.quatetor.common.common.ObjectMemManager;

import java.nio.ByteBuffer;

public class MemBean extends Bean {
    public ObjectMemManager objMgr;
    /**
     * Set by ObjectMemManager to the bean's creation order within its pool; stays -1 when the bean
     * is built directly.
     */
    public int index = -1;
    public ByteBuffer data;
    public int data_len;
    public int exit_tag = 0;

    public MemBean(int data_len) {
        this.data = ByteBuffer.allocate(data_len);
    }

    @Override
    public void init() {
        super.init();
        if (null != this.data) this.data.clear();
        this.data_len = 0;
        this.exit_tag = 0;
    }
}
