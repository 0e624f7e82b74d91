/*
 * Shows one folder's entries in the chooser's grid, one FileViewHolder per DownloadTarget.
 * Clicking a directory drills down through the dialog. Clicking a file toggles its key in both the
 * dialog's selectedPaths and TransferManager's shared targetInfoMap, up to 100 entries, and then
 * refreshes the dialog's count and save button. Each bind reads the checked state from the shared
 * map, so marks survive view recycling and moves between folders.
 */
package com.android.toofifi.file.ui.chooser;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.transfer.TransferManager;

import com.android.toofifi.R;
import com.android.torsavel.bean.DownloadTarget;
import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;

import java.util.List;

/**
 * Lists the files of a folder so they can be selected in the file choose dialog.
 */
public class FileChooseAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Click handling casts this to ChooseDialogItemListener to reach the dialog. When it is null,
     * clicks on folders do nothing and clicks on files only flip the mark on screen.
     */
    private FileSelectionListener selectionListener;
    /**
     * Stays null until setFiles is called, and getItemCount reports 0 while it is null.
     */
    private List<DownloadTarget> files;

    class FileViewHolder extends RecyclerView.ViewHolder {
        /**
         * The mark on screen for the bound item. It is set from the shared map on every bind,
         * flipped before the limit check on click, and reverted if that check fails.
         */
        private boolean checked = false;
        private TextView nameView;
        private LinearLayout rootLayout;
        private ImageView typeIcon;
        private ImageView checkHook;

        public FileViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceUtil.getViewId("tv_file_name"));
            rootLayout = (LinearLayout) view.findViewById(ResourceUtil.getViewId("root_layout"));
            typeIcon = view.findViewById(ResourceUtil.getViewId("iv_file_type"));
            checkHook = view.findViewById(ResourceUtil.getViewId("ic_check_hook"));

            FileUiUtils.applyPressEffect(rootLayout);
        }

        public void bind(final DownloadTarget target) {
            // listFolder sets forceUpdate to child.isDirectory(), so here it serves as the
            // directory flag.
            final boolean isDirectory = target.forceUpdate;
            String fileName = target.file.getName();
            nameView.setText(fileName);

            if (isDirectory) {
                typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_floder2));
            } else {
                FileUiUtils.setFileIcon(context, fileName, typeIcon);
            }

            // The mark comes from the shared map, not from holder state, so a recycled holder
            // shows the right state. A file picked during an earlier visit, or in an earlier
            // dialog, also shows as checked.
            checked = TransferManager.getInstance().targetInfoMap.containsKey(target.md5);

            if (checked) {
                typeIcon.setBackground(context.getResources().getDrawable(R.drawable.bg_file_choose_checked));
            } else {
                typeIcon.setBackgroundColor(Color.parseColor("#00000000"));
            }
            checkHook.setVisibility(checked ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind and replaces the old one, so the click always
            // acts on the target bound last.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (isDirectory) {
                        if (selectionListener != null) {
                            FileSelectionListener listener = selectionListener;
                            DownloadTarget fileInfo = target;
                            ChooseDialogItemListener itemListener = (ChooseDialogItemListener) listener;
                            // Appends one breadcrumb segment, for example "SDCard" becomes "SDCard
                            // > Music". goUp removes exactly one such segment.
                            itemListener.dialog.pathLabel = new StringBuilder(
                                    itemListener.dialog.pathLabel)
                                    .append(" > ").append(fileInfo.file.getName()).toString();
                            itemListener.dialog.listFolder(fileInfo.file);
                            itemListener.dialog.pathView.setText(itemListener.dialog.pathLabel);
                        }
                    } else {
                        // The mark is flipped first, so the code below sees the requested state:
                        // true means add, false means remove.
                        checked = !checked;

                        if (selectionListener != null) {
                            ChooseDialogItemListener itemListener = (ChooseDialogItemListener) selectionListener;
                            FileChooseDialog dialog = itemListener.dialog;
                            boolean failed;
                            if (checked) {
                                // Either count reaching 100 blocks the add. Because the shared map
                                // also holds picks from earlier dialogs, it can reach the limit
                                // even when this dialog has selected nothing.
                                if (dialog.selectedPaths.size() >= 100
                                        || TransferManager.getInstance().targetInfoMap.size() >= 100) {
                                    // Show the limit toast at most once every 3 seconds
                                    if (SystemClock.uptimeMillis() - dialog.lastToastTime > 3000L) {
                                        dialog.lastToastTime = SystemClock.uptimeMillis();
                                        Toast.makeText(dialog.getContext(), R.string.choose_file_failed,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    failed = true;
                                } else {
                                    // The key goes into both collections. selectedPaths records
                                    // what this dialog added, so cancelling can remove just those
                                    // keys from the shared map.
                                    dialog.selectedPaths.add(target.md5);
                                    TransferManager.getInstance().targetInfoMap.put(target.md5, target);
                                    failed = false;
                                }
                            } else {
                                // Unchecking removes the key from both collections. A key picked
                                // in an earlier dialog is absent from selectedPaths, so only its
                                // removal from the map has an effect.
                                dialog.selectedPaths.remove(target.md5);
                                TransferManager.getInstance().targetInfoMap.remove(target.md5);
                                failed = false;
                            }

                            if (!failed) {
                                // The count shown is the size of the shared map, not of
                                // selectedPaths, so it includes picks from earlier dialogs.
                                dialog.selectedCountView.setText(dialog.context
                                        .getText(ResourceUtil.getStringId("selected_file")).toString()
                                        + TransferManager.getInstance().targetInfoMap.size());
                                // Save can be pressed or focused only while at least one key is in
                                // the shared map.
                                dialog.saveButton.setEnabled(TransferManager.getInstance().targetInfoMap.size() > 0);
                                dialog.saveButton.setFocusable(TransferManager.getInstance().targetInfoMap.size() > 0);
                            }
                            if (failed) {
                                // A blocked add resets the mark so the hook and background below
                                // stay unchecked.
                                checked = false;
                            }
                        }
                        checkHook.setVisibility(checked ? View.VISIBLE : View.GONE);
                        if (checked) {
                            typeIcon.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId("bg_file_choose_checked")));
                        } else {
                            typeIcon.setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    }
                }
            });

            // Highlights the name while the row has focus, for key or remote navigation, and
            // restores the default text color when focus leaves.
            rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    nameView.setTextColor(hasFocus ? Color.parseColor("#f2f20e") : context.getResources().getColor(R.color.text_default));
                }
            });
        }
    }

    /**
     * An empty marker. The adapter keeps it only to cast it back to ChooseDialogItemListener.
     */
    public interface FileSelectionListener {}

    public FileChooseAdapter(Context context, FileSelectionListener listener) {
        this.context = context;
        selectionListener = listener;
    }

    /**
     * Replaces the whole list and rebinds every item. A null list shows an empty grid.
     */
    public void setFiles(List<DownloadTarget> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        if (files == null) {
            return 0;
        }

        return files.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, so the parent's layout
        // params apply and RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("item_file_choose"), parent, false);
        return new FileViewHolder(itemView);
    }

    /**
     * files is non-null whenever this runs, because getItemCount returns 0 while it is null.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((FileViewHolder) viewHolder).bind(files.get(position));
    }
}
