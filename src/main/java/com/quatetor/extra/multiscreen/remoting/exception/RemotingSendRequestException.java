package com.quatetor.extra.multiscreen.remoting.exception;

public class RemotingSendRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemotingSendRequestException(String message) {
        super(message);
    }

    public RemotingSendRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
