/*
 * Shows files being received as a RecyclerView list, with each row displaying the name, a type
 * icon and a state derived from the file's progress value. The files list is assigned directly to
 * the package-private field and read on every bind, so callers must notify the adapter after
 * changing it. Delete and retransfer clicks are forwarded to the ReceiveFilesListener, and delete
 * clicks are throttled by a timestamp shared by all rows.
 */
package com.android.toofifi.file.ui.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;
import com.quatetor.api.bean.FileInfo;

import java.util.List;

public class ReceiveFileAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null, in which case the list shows no rows; the same list object is read on each
     * bind.
     */
    List<FileInfo> files;

    private ReceiveFilesListener listener;

    /**
     * Uptime of the last accepted delete click, shared across every row, so rapid deletes on
     * different rows are also throttled.
     */
    private long lastClickTime = 0L;

    public interface ReceiveFilesListener {

        void onDeleteClick(FileInfo fileInfo);

        void onRetransferClick(FileInfo fileInfo);
    }

    public ReceiveFileAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ReceiveFilesListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId("item_file_receive"), parent, false);
        return new ReceiveFileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder
                                         holder, int position) {
        ((ReceiveFileViewHolder) holder).bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        if (files == null) {
            return 0;
        } else {
            return files.size();
        }
    }

    class ReceiveFileViewHolder extends RecyclerView.ViewHolder {

        private TextView fileNameView;
        private ImageView fileTypeIcon;
        private ImageView deleteIcon;
        private ImageView retransferIcon;
        private ProgressBar progressBar;
        private ViewGroup infoLayout;


        public ReceiveFileViewHolder(View itemView) {
            super(itemView);

            infoLayout = (ViewGroup) itemView.findViewById(ResourceUtil.getViewId("layout_info"));
            fileNameView = (TextView) itemView.findViewById(ResourceUtil.getViewId("tv_file_name"));
            fileTypeIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("iv_file_type"));
            progressBar = (ProgressBar) itemView.findViewById(ResourceUtil.getViewId("transfer_progress"));

            deleteIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("ic_delete"));
            retransferIcon = (ImageView) itemView.findViewById(ResourceUtil.getViewId("ic_retransfer"));

            FileUiUtils.applyPressEffect(deleteIcon);
            FileUiUtils.applyPressEffect(retransferIcon);
        }

        /**
         * Rebinds a recycled row. Visibility and alpha are set only inside the progress branches,
         * so a progress above 100 matches none of them and the row keeps what it showed for its
         * previous file.
         */
        public void bind(final FileInfo fileInfo) {
            fileNameView.setText(fileInfo.fileName);
            FileUiUtils.setFileIcon(context, fileInfo.fileName, fileTypeIcon);
            // Negative progress shows the retransfer action and dims the info area to 0.3 alpha.
            if (fileInfo.progress < 0) {
                //传输失败
                progressBar.setVisibility(View.INVISIBLE);
                retransferIcon.setVisibility(View.VISIBLE);
                infoLayout.setAlpha(0.3f);
                deleteIcon.setVisibility(View.VISIBLE);
            } else if (fileInfo.progress == 0) {
                //等待中
                progressBar.setProgress(fileInfo.progress);
                progressBar.setVisibility(View.VISIBLE);
                retransferIcon.setVisibility(View.INVISIBLE);
                infoLayout.setAlpha(1.0f);
                deleteIcon.setVisibility(View.VISIBLE);
            } else if (fileInfo.progress > 0 && fileInfo.progress < 100) {
                //接收中
                progressBar.setProgress(fileInfo.progress);
                progressBar.setVisibility(View.VISIBLE);
                retransferIcon.setVisibility(View.INVISIBLE);
                // While receiving (1 to 99), the info area is dimmed like a failed row, and only
                // the visible progress bar tells the two apart.
                infoLayout.setAlpha(0.3f);
                deleteIcon.setVisibility(View.VISIBLE);
            } else if (fileInfo.progress == 100) {
                //接收完成
                progressBar.setProgress(fileInfo.progress);
                progressBar.setVisibility(View.INVISIBLE);
                retransferIcon.setVisibility(View.INVISIBLE);
                infoLayout.setAlpha(1.0f);
                // A finished file (exactly 100) cannot be deleted, so its delete icon is hidden.
                deleteIcon.setVisibility(View.INVISIBLE);
            }

            // Listeners are replaced on each bind so they capture the file now shown in this row,
            // not one from a recycled position.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks within 1000 ms of the last accepted one, and ignored clicks
                    // do not move the timestamp. For example, if a click is accepted at 5000, a
                    // click at 5800 is dropped and one at 6100 passes, since 1100 > 1000.
                    if (SystemClock.uptimeMillis() - lastClickTime <= 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.uptimeMillis();

                    if (listener != null) {
                        listener.onDeleteClick(fileInfo);
                    }
                }
            });

            // Retransfer clicks have no throttle and go straight to the listener, when one is set.
            retransferIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetransferClick(fileInfo);
                    }
                }
            });
        }
    }
}
