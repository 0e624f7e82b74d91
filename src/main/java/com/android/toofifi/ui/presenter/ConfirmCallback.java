/*
 * Result of the dialogs opened by showResetDialog: accepted or cancelled.
 */
package com.android.toofifi.ui.presenter;

public interface ConfirmCallback {
    void onConfirm();
    void onCancel();
}
