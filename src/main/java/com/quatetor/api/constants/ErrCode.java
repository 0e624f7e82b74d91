/*
 * Holds the consecutive result codes 1000 to 1004 that report how a message or call failed to
 * complete normally.
 */
package com.quatetor.api.constants;

public final class ErrCode {
    /**消息没有被处理*/
    public static final int MSG_NO_PROC = 1000;
    /**消息被中断处理*/
    public static final int MSG_INTERRUPT_PROC = 1001;
    /**非法调用*/
    public static final int INVALID_CALL = 1002;
    /**无响应返回*/
    public static final int INVALID_RETURN = 1003;
    /**重复调用*/
    public static final int REPEAT_CALL = 1004;
}
