/*
 * Pairs a WebSocket with a key and a volatile last-use time, so other threads see touch updates
 * and can spot idle connections.
 */
package com.quatetor.dorraVia.bean;

import org.java_websocket.WebSocket;

/**
 * 带时间戳的 WebSocket 句柄包装类
 * 用于跟踪连接的最后使用时间
 */
public class TimedHandle {
    private final WebSocket handle;
    private final String key;
    private volatile long lastUsedTime;

    public TimedHandle(String key, WebSocket handle) {
        this.key = key;
        this.handle = handle;
        this.lastUsedTime = System.currentTimeMillis();
    }

    public WebSocket getHandle() { return handle; }
    public String getKey() { return key; }

    /**
     * 检查连接是否在指定时间内活跃
     * @param maxIdleTimeout 最大允许的空闲时间(毫秒)
     */
    public boolean isFresh(long maxIdleTimeout) {
        // A handle is fresh when its idle time is at most the limit: one used 5000 ms ago with a
        // 5000 ms limit still counts as fresh.
        return System.currentTimeMillis() - lastUsedTime <= maxIdleTimeout;
    }

    /** 更新最后使用时间 */
    public void touch() {
        this.lastUsedTime = System.currentTimeMillis();
    }

}
