/*
 * Builds the dialog that asks whether to accept an incoming transfer. The caller sets the
 * requester name and the agree and refuse listeners. The buttons are wired to RequestAgreeListener
 * and RequestRefuseListener, which cancel the dialog and then read these listener fields at click
 * time.
 */
package com.android.toofifi.file.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;

public class RequestReceiveDialog extends Dialog {

    private View dialogView;
    private TextView messageView;
    private Button agreeButton;
    private Button refuseButton;

    private Context context;
    /**
     * Package-private so the button handlers can read them; a null value makes the button only
     * close the dialog.
     */
    View.OnClickListener agreeListener;
    View.OnClickListener refuseListener;

    public RequestReceiveDialog(Context context) {
        super(context, R.style.simple_dialog);
        this.context = context;

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(ResourceUtil.getLayoutId("request_to_receive_dialog"), null);
        setContentView(dialogView);
        messageView = (TextView) dialogView.findViewById(ResourceUtil.getViewId("tv_msg"));
        agreeButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_agree"));
        refuseButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_refuse"));

        agreeButton.setOnClickListener(new RequestAgreeListener(this));

        refuseButton.setOnClickListener(new RequestRefuseListener(this));


        FileUiUtils.applyPressEffect(refuseButton);
        FileUiUtils.applyPressEffect(agreeButton);
    }

    public void setRefuseListener(View.OnClickListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    /**
     * The message is the name with the request_transfer string appended directly; for example, a
     * name of Phone gives Phone followed by that text with no separator.
     */
    public void setRequester(String name) {
        messageView.setText(name + context.getString(ResourceUtil.getStringId("request_transfer")));
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }
}
