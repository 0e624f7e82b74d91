/*
 * Result codes for a command's code field: 0 means success, small values 2 to 5 cover busy,
 * unsupported-request, system and transaction errors, and the 1000 range covers connect, send,
 * interrupt, timeout and response failures; ResponseFuture reports 1001 or 1003 when no response
 * arrives.
 */
package com.quatetor.extra.multiscreen.remoting.protocol;

public class RemotingSysResponseCode {

    public static final int ERR_CONNECT = 1000;
    public static final int ERR_SENDREQUEST = 1001;
    public static final int ERR_INTERRUPTED = 1002;
    public static final int ERR_SENDTIMEOUT = 1003;
    public static final int ERR_RESPONSE = 1004;
    public static final int ERR_REQUEST_CODE_NOT_SUPPORTED = 4;
    public static final int ERR_TRANSACTION_FAILED = 5;
    public static final int ERR_SYSTEM_ERROR = 2;
    public static final int SUCCESS = 0;
    public static final int ERR_SYSTEM_BUSY = 3;
}
