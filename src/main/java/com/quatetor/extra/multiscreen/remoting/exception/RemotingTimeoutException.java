package com.quatetor.extra.multiscreen.remoting.exception;

public class RemotingTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemotingTimeoutException(String message) {
        super(message);
    }

    public RemotingTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
