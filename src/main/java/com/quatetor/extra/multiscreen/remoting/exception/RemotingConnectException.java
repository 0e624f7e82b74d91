package com.quatetor.extra.multiscreen.remoting.exception;

public class RemotingConnectException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemotingConnectException(String message) {
        super(message);
    }

    public RemotingConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
