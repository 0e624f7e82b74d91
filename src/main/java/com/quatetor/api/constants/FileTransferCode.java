/*
 * Defines integer result codes for file transfers: 100 to 106 for local file and check failures,
 * 1000 to 1003 and 1100 for the sending side, and 1101 to 1106 mostly around receiving.
 */
package com.quatetor.api.constants;

/**
 * The constants are not declared in value order: ERR_SENDTIMEOUT (1002) comes before
 * ERR_SEND_PARAM_ERROR (1001). ERR_RECEIVE_SUCCESS (1102) shares the ERR_ prefix and the 11xx
 * range with failures, so not every 11xx value is an error.
 */
public class FileTransferCode {
    /** 文件不存在 */
    public static final int FIND_NONE = 100;

    /** 内存不足 */
    public static final int NOT_ENOUGH_MEMORY = 101;

    /** 创建文件失败 */
    public static final int CREATE_FILE_FAIL = 102;

    /** 未开启传送任务 */
    public static final int TASK_NOT_START = 103;

    /** 写文件错误 */
    public static final int WRITE_ERROR = 104;

    /** 参数错误 */
    public static final int PARAM_ERROR = 105;

    /** md5错误 */
    public static final int MD5_ERROR = 106;

    // 发送
    /** 发送请求失败 */
    public static final int ERR_SENDREQUEST = 1000;
    /** 发送端请求超时 */
    public static final int ERR_SENDTIMEOUT = 1002;
    /** 发送参数错误 */
    public static final int ERR_SEND_PARAM_ERROR = 1001;
    /** 客户端终止传输 */
    public static final int ERR_CLIENT_DISCONNECT = 1003;
    /** 发送主动取消 */
    public static final int ERR_SEND_CANCEL = 1100;

    // 接收
    /** 接收主动取消 */
    public static final int ERR_RECEIVE_CANCEL = 1101;
    /** 接收成功 */
    public static final int ERR_RECEIVE_SUCCESS = 1102;
    /** 接收md5校验值错误 */
    public static final int ERR_RECEIVE_MD5 = 1103;
    /** 接收超时 */
    public static final int ERR_RECEIVE_TIMEOUT = 1104;
    /** 接收请求参数错误 */
    public static final int ERR_RECEIVE_PARAM_ERROR = 1105;
    /** 发送时异常 */
    public static final int ERR_SEND_EXCEPTION = 1106;
}
