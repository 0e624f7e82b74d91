/*
 * Dialog built from check_apk_err_dialog that reports an error passed to setError before show. A
 * nonzero code hides the cancel button, and continue hands off to DownloadDialogClickListener to
 * open the download progress dialog.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.toofifi.R;

public class ErrorDialog
        extends Dialog {
    /**
     * Read by DownloadDialogClickListener: a value of 0 makes the download start automatically.
     */
    int errorCode = 0;
    private String errorMessage = "";
    private Button cancelButton;
    private Button continueButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.check_apk_err_dialog);
        cancelButton = (Button) findViewById(R.id.download_cancel);
        continueButton = (Button) findViewById(R.id.download_continue);
        titleView = (TextView) findViewById(R.id.md_err_title);
        // Cancel is offered only for code 0, so with any other code the user can only continue.
        if (errorCode != 0)
            cancelButton.setVisibility(View.GONE);
        // An empty message keeps the title text from the layout.
        if (!TextUtils.isEmpty(errorMessage))
            titleView.setText(errorMessage);
        cancelButton.setOnClickListener(new ErrorDialogDismissClickListener(this));
        continueButton.setOnClickListener(new DownloadDialogClickListener(this));
    }

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMessage = errorMsg;
    }
}
