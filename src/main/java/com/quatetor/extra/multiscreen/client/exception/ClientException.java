/*
 * Checked exception carrying a numeric response code, with its message built by
 * LogMessages.joinStringInt from a Code: prefix and that code.
 */
package com.quatetor.extra.multiscreen.client.exception;

import app.text.LogMessages;

public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int responseCode;

    public ClientException(int responseCode) {
        super(LogMessages.joinStringInt("Code: ", responseCode));
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
