package com.quatetor.common.face;

/**
 * Receives each item that a QueueThread takes from its queue.
 */
public interface QueueTakeInterface<T> {
    void take(T obj);
}
