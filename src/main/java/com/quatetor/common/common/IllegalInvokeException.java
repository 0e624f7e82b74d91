/*
 * Unchecked exception with an optional message, so callers are not required to catch or declare
 * it.
 */
package com.quatetor.common.common;

public class IllegalInvokeException extends RuntimeException {
    public IllegalInvokeException() {
    }

    public IllegalInvokeException(String message) {
        super(message);
    }
}
