/*
 * Builds a confirm dialog shown when leaving a receive session. The layout is inflated in the
 * constructor. The confirm button goes through ExitAgreeListener, which calls the listener stored
 * here, and the refuse button only closes the dialog.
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

public class ReceiveExitDialog extends Dialog {

    private View dialogView;
    private Button agreeButton;
    private Button refuseButton;
    /**
     * Read by ExitAgreeListener on confirm; if it is left null, the confirm button just closes the
     * dialog.
     */
    View.OnClickListener confirmListener;

    public ReceiveExitDialog(Context context) {
        super(context, R.style.simple_dialog);

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(ResourceUtil.getLayoutId("receive_exit_dialog"), null);
        setContentView(dialogView);
        TextView messageView = (TextView) dialogView.findViewById(ResourceUtil.getViewId("tv_msg"));
        agreeButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_agree"));
        refuseButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_refuse"));

        agreeButton.setOnClickListener(new ExitAgreeListener(this));
        refuseButton.setOnClickListener(new ExitDismissListener(this));

        FileUiUtils.applyPressEffect(refuseButton);
        FileUiUtils.applyPressEffect(agreeButton);
    }

    /**
     * Call this before the user can press confirm, because the handler reads this field at click
     * time.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
