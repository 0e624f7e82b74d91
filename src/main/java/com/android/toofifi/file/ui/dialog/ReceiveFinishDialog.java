/*
 * Builds the dialog shown when a transfer has ended. It shows the storage directory name, and its
 * confirm button opens the file manager through FinishAgreeListener, which also clears the file
 * name list held here. The cancel button only closes it. Call setFileNames before the user
 * confirms.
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

import java.util.List;

/**
 * 传输结束后，对方通知对话框
 */
public class ReceiveFinishDialog extends Dialog {

    private View dialogView;
    private Button agreeButton;
    private Button refuseButton;
    private TextView dirNameView;

    /**
     * Stored as given, not copied, so the clear on confirm empties the caller's list too.
     */
    List<String> fileNames; //记录文件名字的列表

    /**
     * Kept for FinishAgreeListener, which passes it to the file manager call.
     */
    Context context;

    public ReceiveFinishDialog(Context context) {
        super(context, R.style.simple_dialog);
        this.context = context;

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(ResourceUtil.getLayoutId("receive_finish_dialog"), null);
        setContentView(dialogView);
        TextView messageView = (TextView) dialogView.findViewById(ResourceUtil.getViewId("tv_msg"));
        agreeButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_agree"));
        refuseButton = (Button) dialogView.findViewById(ResourceUtil.getViewId("btn_refuse"));

        dirNameView = (TextView) dialogView.findViewById(ResourceUtil.getViewId("tv_dir_name"));
        // The directory label is optional in the layout; when present, it shows the localized
        // label followed by a fixed path.
        if (dirNameView != null) {
            dirNameView.setText(
                    getContext().getString(R.string.files_dir_name)
                            + ": /SDcard/FileTransfer");
        }

        agreeButton.setOnClickListener(new FinishAgreeListener(this));

        refuseButton.setOnClickListener(new FinishDismissListener(this));

        FileUiUtils.applyPressEffect(refuseButton);
        FileUiUtils.applyPressEffect(agreeButton);
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }
}
