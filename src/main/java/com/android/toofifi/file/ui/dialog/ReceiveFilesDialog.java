/*
 * Shows the files received by a transfer in a six-column grid, reading TransferManager's shared
 * receiveFiles list rather than keeping its own copy. The constructor inflates the layout and
 * looks up views by resource name through ResourceUtil. It routes all three buttons to this
 * dialog's onClick, then calls refreshFiles. refreshFiles cancels the dialog when there is nothing
 * to show; otherwise it writes the count back into TransferManager and hands the list to the
 * adapter. Minimize and open-directory both cancel the dialog and stop the application's
 * extraService, while close only tells the registered listener. show() re-applies the title,
 * directory and button texts each time the dialog appears.
 */
package com.android.toofifi.file.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.text.LogMessages;
import app.transfer.TransferManager;
import com.quatetor.api.bean.FileInfo;

import com.android.toofifi.R;
import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReceiveFilesDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ReceiveFilesDialog";
    private TextView titleView;
    private RecyclerView recyclerView;
    private Button closeButton;
    private Button minimizeButton;
    private Button openDirButton;
    private Context context;
    /**
     * Package-visible, so other classes can reach the adapter; refreshFiles gives it the
     * TransferManager list by reference.
     */
    ReceiveFileAdapter adapter;
    Lock lock = new ReentrantLock();
    ReceiveFilesListener listener;
    private View contentView;
    private TextView dirNameView;

    public ReceiveFilesDialog(Context context) {
        super(context, R.style.simple_dialog);
        this.context = context;
        contentView = getLayoutInflater()
                .inflate(ResourceUtil.getLayoutId("receive_files_dialog"), null);
        setContentView(contentView);
        titleView = contentView.findViewById(ResourceUtil.getViewId("tv_title"));
        recyclerView = contentView.findViewById(ResourceUtil.getViewId("rv_files"));
        closeButton = contentView.findViewById(ResourceUtil.getViewId("btn_close"));
        minimizeButton = contentView.findViewById(ResourceUtil.getViewId("btn_minimize"));
        openDirButton = contentView.findViewById(ResourceUtil.getViewId("btn_open_dir"));
        dirNameView = contentView.findViewById(ResourceUtil.getViewId("tv_dir_name"));
        // The layout may not contain tv_dir_name, so the label is set only when the view exists.
        if(dirNameView!=null) {
            dirNameView.setText(getContext().getString(R.string.files_dir_name) + ": /SDcard/FileTransfer");
        }
        minimizeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        openDirButton.setOnClickListener(this);
        FileUiUtils.applyPressEffect(closeButton);
        FileUiUtils.applyPressEffect(openDirButton);
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 6);

        adapter = new ReceiveFileAdapter(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        refreshFiles();
    }

    public void refreshFiles() {
        // A null or empty list cancels the dialog instead of showing an empty grid, and this can
        // happen from the constructor before show().
        if (TransferManager.getInstance().receiveFiles == null || TransferManager.getInstance().receiveFiles.size() == 0) {
            cancel();
            return;
        }
        // The total count is overwritten with the current list size; for example, four received
        // entries set receiveFileCount to 4, logged next to receivedCount.
        TransferManager.getInstance().receiveFileCount = TransferManager.getInstance().receiveFiles.size();
        LogMessages.logDebugAppendedIntValue(LogMessages.newBuilderFrom("totalFileCount = ")
                .append(TransferManager.getInstance().receiveFileCount)
                .append(", receivedFileCount = "), TransferManager.getInstance().receivedCount, TAG);
        // The adapter holds the same list object as TransferManager, so later changes to that list
        // appear once refreshAdapter is called.
        adapter.files = TransferManager.getInstance().receiveFiles;
        adapter.notifyDataSetChanged();
        // Each refresh installs a new listener whose delete and retransfer callbacks do nothing,
        // so those clicks in the adapter have no effect here.
        adapter.setListener(new ReceiveFileAdapter.ReceiveFilesListener() {
            @Override
            public void onDeleteClick(FileInfo fileInfo) {
            }

            @Override
            public void onRetransferClick(FileInfo fileInfo) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids are compared with names resolved at runtime through ResourceUtil rather than
        // compile-time R.id constants.
        int viewId = v.getId();
        if (viewId == ResourceUtil.getViewId("btn_minimize")) {
            cancel();
            ClientApplication.getInstance().extraService.stopSelf();
        }
        // Close neither cancels nor dismisses the dialog itself; with no listener set, the click
        // does nothing.
        if (viewId == ResourceUtil.getViewId("btn_close")) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (viewId == ResourceUtil.getViewId("btn_open_dir")) {
            // The dialog is cancelled and the service stopped before the file manager opens. Any
            // exception from opening it is caught and printed, so a missing file manager cannot
            // crash the click handler.
            cancel();
            ClientApplication.getInstance().extraService.stopSelf();
            try {
                TransferManager.getInstance().openFileManager(context, TransferManager.transferDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The directory label is looked up and set again on every show.
        dirNameView = contentView.findViewById(ResourceUtil.getViewId("tv_dir_name"));
        if(dirNameView!=null) {
            dirNameView.setText(getContext().getString(R.string.files_dir_name) + ": /SDcard/FileTransfer");
        }
        if (titleView != null) {
            titleView.setText(getContext().getString(R.string.received_files));
        }
        openDirButton.setText(this.getContext().getString(R.string.open_files));
    }

    /**
     * Redraws the adapter from the list it already holds, without the empty check or listener
     * reset that refreshFiles does.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Of these callbacks, this dialog only ever calls onClose.
     */
    public interface ReceiveFilesListener {
        void onReceiveFinished();

        void onReceiveDismissed();

        void onClose();
    }

    public void setListener(ReceiveFilesListener listener) {
        this.listener = listener;
    }
}
