/*
 * Base of every pooled bean; init puts the queue-clear flag back to zero so a reused bean is never
 * mistaken for a stop marker.
 */
package com.quatetor.common.bean;

public class Bean {
    //1标记队列中还未处理的bean需要丢弃，0则不丢
    public int clear_queue = 0;

    public void init() {
        clear_queue = 0;
    }
}
