/*
 * Pooled audio buffer carrying an op code, a volume and a timestamp; init zeroes op and volume but
 * leaves pts as it was.
 */
package com.quatetor.common.bean;

public class AudioBean extends MemBean {
    public int op;
    public float volume;
    public long   pts;//时间戳

    public AudioBean(int data_len) {
        super(data_len);
    }

    @Override
    public void init() {
        super.init();
        op = 0;
        volume = 0;
    }
}
