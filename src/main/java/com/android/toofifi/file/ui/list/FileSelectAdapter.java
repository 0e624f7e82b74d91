/*
 * Shows the files chosen for sending, each with a name, a type icon and a delete action. setFiles
 * swaps in a new list and redraws everything. Delete clicks go to the OnFileDeleteListener, and
 * the delete icon is hidden while TransferManager reports a send in progress.
 */
package com.android.toofifi.file.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.api.bean.FileInfo;

import java.util.List;

import app.transfer.TransferManager;

public class FileSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FileInfo> files;

    private OnFileDeleteListener listener;

    public interface OnFileDeleteListener {

        void onFileDelete(FileInfo fileInfo);
    }

    public FileSelectAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnFileDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference. A null list shows no rows, and later changes to it need
     * another setFiles or notifyDataSetChanged call to appear.
     */
    public void setFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("item_file_selected"), parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FileViewHolder) holder).bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        if (files == null) {
            return 0;
        } else {
            return files.size();
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        private TextView fileNameView;
        private ImageView fileTypeIcon;
        private RelativeLayout statusLayout;
        private ImageView deleteIcon;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileNameView = (TextView) itemView.findViewById(ResourceUtil.getViewId("tv_file_name"));
            fileTypeIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("iv_file_type"));
            statusLayout = (RelativeLayout) itemView.findViewById(ResourceUtil.getViewId("layout_status"));
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(ResourceUtil.getViewId("transfer_progress"));

            deleteIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("ic_delete"));
            FileUiUtils.applyPressEffect(deleteIcon);
        }

        /**
         * fileInfo is final so the click handler below captures the file of this bind.
         */
        public void bind(final FileInfo fileInfo) {
            String fileName = fileInfo.fileName;
            fileNameView.setText(fileName);
            FileUiUtils.setFileIcon(context, fileName, fileTypeIcon);

            // Sending state is checked only at bind time, so the icon changes only when rows are
            // rebound, for example by setFiles. INVISIBLE keeps the icon's space, so the row
            // layout does not shift.
            deleteIcon.setVisibility(TransferManager.getInstance().isSending() ? View.INVISIBLE : View.VISIBLE);
            // The click itself does not check sending, so a click that lands before a rebind still
            // reaches the listener.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFileDelete(fileInfo);
                    }
                }
            });

            // The status area is always hidden in this list, whatever the file's progress.
            statusLayout.setVisibility(View.GONE);
        }
    }
}
