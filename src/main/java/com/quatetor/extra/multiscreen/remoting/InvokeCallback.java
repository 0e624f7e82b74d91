package com.quatetor.extra.multiscreen.remoting;

/**
 * Completion of an asynchronous request: the response code, or a RemotingSysResponseCode error
 * with a null body.
 */
public interface InvokeCallback {
    void operationComplete(int responseCode, byte[] body);
}
