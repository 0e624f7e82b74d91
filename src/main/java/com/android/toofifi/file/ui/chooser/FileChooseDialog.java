/*
 * A file picker dialog with a row of storage volumes, a six-column grid of the current folder, a
 * path label, a selected-count label and save, cancel and back buttons. listFolder fills the grid
 * and updates currentPath and canGoUp. goUp and the disk and item listeners move between folders,
 * and pathLabel tracks the trail with " > " separators. Picks are written straight into
 * TransferManager's shared targetInfoMap. Save keeps them, while cancel, or back at the root,
 * removes the keys this dialog added. Both save and cancel then call the finish listener.
 */
package com.android.toofifi.file.ui.chooser;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.LogMessages;
import app.transfer.TransferManager;

import com.android.toofifi.R;
import com.android.torsavel.bean.DeviceEntry;
import com.android.torsavel.bean.DownloadTarget;
import com.android.toofifi.file.ui.FileUiUtils;
import com.android.toofifi.utils.ResourceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileChooseDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-private, together with the fields below it, so the adapter and listener classes in
     * this package can update them directly.
     */
    Button saveButton;
    TextView pathView;
    TextView selectedCountView;
    /**
     * Recomputed by listFolder: false at diskRootPath and true below it. When it is false, the
     * back button and back key close the dialog instead of going up.
     */
    boolean canGoUp = true;
    /**
     * Keys added while this dialog was open. Cancel removes them from the shared map; save only
     * clears this list, so the keys stay in the map.
     */
    List<String> selectedPaths = new ArrayList();
    Context context;

    private FileChooseAdapter fileAdapter;
    private OnChooseFinishedListener finishListener;
    private View contentView;
    private RecyclerView diskList;
    private RecyclerView fileList;
    private TextView backUpButton;
    private Button cancelButton;
    /**
     * Holds the parent of the folder being shown, not the folder itself, so goUp can list it. For
     * example, showing /storage/emulated/0/Music sets it to /storage/emulated/0.
     */
    private String currentPath;
    /**
     * The root of the selected volume. listFolder compares each folder against it to set canGoUp.
     */
    String diskRootPath;
    String pathLabel = "SDCard";
    public final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Uptime in milliseconds of the last selection-limit toast, used to space those toasts out.
     */
    long lastToastTime = 0;

    public interface OnChooseFinishedListener {
        void onFinished();
    }

    interface DiskSelectionListener {}

    public FileChooseDialog(Context context, OnChooseFinishedListener finishListener) {
        super(context, R.style.file_choose_dialog);
        this.currentPath = SDCARD_ROOT_PATH;
        this.diskRootPath = SDCARD_ROOT_PATH;
        this.context = context;
        this.finishListener = finishListener;
        contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId("file_choose_dialog"), null);
        setContentView(contentView);

        diskList = contentView.findViewById(ResourceUtil.getViewId("rv_disks"));
        fileList = contentView.findViewById(ResourceUtil.getViewId("rv_files"));
        backUpButton = contentView.findViewById(ResourceUtil.getViewId("btn_back_up"));
        saveButton = contentView.findViewById(ResourceUtil.getViewId("btn_save"));
        cancelButton = contentView.findViewById(ResourceUtil.getViewId("btn_cancel"));
        pathView = contentView.findViewById(ResourceUtil.getViewId("tv_content_path"));
        selectedCountView = contentView.findViewById(ResourceUtil.getViewId("tv_selected_count"));

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backUpButton.setOnClickListener(this);
        FileUiUtils.applyPressEffect(saveButton);
        FileUiUtils.applyPressEffect(cancelButton);
        FileUiUtils.applyPressEffect(backUpButton);

        // The count starts from the shared map, so picks kept from earlier dialogs are included.
        selectedCountView.setText(new StringBuilder(
                this.context.getText(ResourceUtil.getStringId("selected_file")).toString())
                .append(TransferManager.getInstance().targetInfoMap.size()).toString());
        saveButton.setEnabled(TransferManager.getInstance().targetInfoMap.size() > 0);
        saveButton.setFocusable(TransferManager.getInstance().targetInfoMap.size() > 0);

        GridLayoutManager fileLayoutManager = new GridLayoutManager(this.context, 6);
        fileAdapter = new FileChooseAdapter(this.context, new ChooseDialogItemListener(this));
        fileList.setLayoutManager(fileLayoutManager);
        fileList.setAdapter(fileAdapter);

        diskList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        List<DeviceEntry> disks = getAllDisks(this.context);
        // The adapter and the handler share one list, so a clicked position indexes the same
        // volume in both.
        diskList.setAdapter(new DiskAdapter(disks, new DiskSelectionHandler(this, disks)));

        pathLabel = "SDCard";
        pathView.setText(pathLabel);
        // This runs only after fileAdapter is set, because listFolder hands its result to the
        // adapter. Since diskRootPath is the SDCard root, canGoUp starts as false.
        listFolder(new File(SDCARD_ROOT_PATH));
        setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Builds one DeviceEntry per storage volume, with the description as name and the path in
     * pinCode. The volume whose path matches the external storage directory, ignoring case, is
     * named "SDCard". The list is empty when there is no StorageManager. Any exception stops the
     * scan and returns the entries collected so far.
     */
    static List<DeviceEntry> getAllDisks(Context context) {
        ArrayList uDisks = new ArrayList();
        String SDcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            List<StorageVolume> volumes = storageManager.getStorageVolumes();

            if (volumes.size() > 0) {
                try {
                    // getPath and isRemovable are hidden APIs, so they are reached through reflection
                    Class StorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                    Method getPath = StorageVolumeClazz.getMethod("getPath");
                    Method isRemovable = StorageVolumeClazz.getMethod("isRemovable");
                    for (int i = 0; i < volumes.size(); i++) {
                        StorageVolume storageVolume = volumes.get(i);
                        String storagePath = (String) getPath.invoke(storageVolume);
                        // The removable flag is only logged; it does not filter volumes.
                        boolean isRemovableResult = ((Boolean) isRemovable.invoke(storageVolume)).booleanValue();
                        String description = storageVolume.getDescription(context);
                        if (storagePath.equalsIgnoreCase(SDcard)) {
                            description = "SDCard";
                        }

                        DeviceEntry entry = new DeviceEntry();
                        entry.name = description;
                        entry.pinCode = storagePath;
                        uDisks.add(entry);
                        Log.d("StorageScanUtil", " i=" + i + " ,storagePath=" + storagePath
                                + " ,isRemovableResult=" + isRemovableResult + " ,description=" + description
                                + ",uDisks.size()=" + uDisks.size());
                    }
                } catch (Exception e) {
                    Log.d("StorageScanUtil", " e:" + e);
                }
            }
        }
        return uDisks;
    }

    /**
     * Clears navigation before a disk switch. pathLabel is set to "" so that the caller's appended
     * name becomes the whole label.
     */
    static void resetState(FileChooseDialog dialog) {
        dialog.currentPath = null;
        dialog.canGoUp = false;
        dialog.pathLabel = "";
    }

    /**
     * currentPath is set before the directory check, so even a folder that is not a directory
     * changes goUp's target. Apart from that, a non-directory leaves the grid as it is. A folder
     * that cannot be listed gives setFiles(null) and an empty grid.
     */
    void listFolder(File folder) {
        currentPath = folder.getParent();
        List files = null;

        if (folder.isDirectory()) {
            // For example, with diskRootPath /storage/emulated/0, the folder
            // /storage/emulated/0/DCIM gives true. The comparison is exact string equality on the
            // absolute paths.
            canGoUp = !folder.getAbsolutePath().equals(diskRootPath);
            Log.d("FileChooseDialog", LogMessages.newBuilder("listFileFloder : path = ")
                    .append(folder.getAbsolutePath())
                    .append(", SDCARD_ROOT_PATH = ").append(SDCARD_ROOT_PATH)
                    .append(", canGoUp = ").append(canGoUp).toString());
            File[] listFiles = listFiles(folder.getAbsolutePath());

            if (listFiles != null) {
                ArrayList targets = new ArrayList();
                LogMessages.logDebugAppendedInt(LogMessages.newBuilder("listFiles count = "),
                        listFiles.length, "FileChooseDialog");
                for (File child : listFiles) {
                    DownloadTarget fileInfo = new DownloadTarget();
                    String name = child.getName();
                    fileInfo.file = child;
                    fileInfo.forceUpdate = child.isDirectory();
                    // The selection key is "path-name-length" with no hashing, for example
                    // "/sdcard/a.txt-a.txt-120". If the same file's length changes, it gets a new
                    // key.
                    fileInfo.md5 = new StringBuilder(child.getAbsolutePath())
                            .append("-").append(child.getName())
                            .append("-").append(child.length()).toString();
                    targets.add(fileInfo);
                }
                // Puts directories first. Collections.sort is stable, so within each group the
                // order from File.listFiles is kept.
                Collections.sort(targets, new FileComparator(this));
                files = targets;
            }

            fileAdapter.setFiles(files);
        }
    }

    /**
     * Returns null both for a path that is not a directory and when File.listFiles fails to read
     * the directory.
     */
    static File[] listFiles(String path) {
        Log.d("FileChooseDialog", "listFiles path = " + path);
        File pathFile = new File(path);
        if (pathFile.isDirectory()) {
            return pathFile.listFiles();
        }
        return (File[]) null;
    }

    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceUtil.getViewId("btn_cancel")) {
            Iterator it;

            // Removes from the shared map only the keys this dialog added, so picks from earlier
            // dialogs survive the cancel.
            if (selectedPaths.size() > 0) {
                it = selectedPaths.iterator();
                while (it.hasNext()) {
                    TransferManager.getInstance().targetInfoMap.remove((String) it.next());
                }
            }
            selectedPaths.clear();

            // The finish listener runs after the dialog has closed, on both the cancel and save
            // paths.
            super.cancel();
            if (finishListener != null) {
                finishListener.onFinished();
            }
        } else if (id == ResourceUtil.getViewId("btn_save")) {
            // Clearing only the local list commits the picks, because the keys stay in the shared
            // map.
            selectedPaths.clear();
            super.cancel();
            if (finishListener != null) {
                finishListener.onFinished();
            }
        } else if (id == ResourceUtil.getViewId("btn_back_up")) {
            // At the root the back button acts exactly like cancel, including the rollback and the
            // listener call.
            if (!canGoUp) {
                Iterator it;
                if (selectedPaths.size() > 0) {
                    it = selectedPaths.iterator();
                    while (it.hasNext()) {
                        TransferManager.getInstance().targetInfoMap.remove((String) it.next());
                    }
                }
                selectedPaths.clear();

                super.cancel();
                if (finishListener != null) {
                    finishListener.onFinished();
                }
                return;
            }
            goUp();
        }
    }

    /**
     * Removes the last " > " segment, so "SDCard > Music > Rock" becomes "SDCard > Music", then
     * lists currentPath. A label without a separator is left as it is. An empty or null
     * currentPath updates only the label.
     */
    final void goUp() {
        if (pathLabel.contains(" > ")) {
            pathLabel = pathLabel.substring(0, pathLabel.lastIndexOf(" > "));
        }
        pathView.setText(pathLabel);
        if (!TextUtils.isEmpty(currentPath)) {
            listFolder(new File(currentPath));
        }
    }

    /**
     * Only delegates. Calling cancel directly skips the rollback of selectedPaths and the finish
     * listener, which run only from the button handlers.
     */
    public void cancel() {
        super.cancel();
    }

    class DiskViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView flagView;

        public DiskViewHolder(View view) {
            super(view);
            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(ResourceUtil.getViewId("layout_root"));
            titleView = view.findViewById(ResourceUtil.getViewId("tv_title"));
            flagView = view.findViewById(ResourceUtil.getViewId("iv_flag"));
        }
    }

    /**
     * Shows the volumes as a horizontal row. selectedIndex starts at 0 and is changed by
     * DiskClickListener.
     */
    class DiskAdapter extends RecyclerView.Adapter {
        int selectedIndex = 0;
        private List<DeviceEntry> disks;
        DiskSelectionListener selectionListener;

        public DiskAdapter(List<DeviceEntry> disks, DiskSelectionListener selectionListener) {
            this.disks = disks;
            this.selectionListener = selectionListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("item_disk_view"), parent, false);
            return new DiskViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DiskViewHolder holder = (DiskViewHolder) viewHolder;
            // Positions past the end of the list are skipped, so such a holder keeps whatever it
            // showed before.
            if (disks.size() > position) {
                DeviceEntry disk = disks.get(position);
                // INVISIBLE keeps the flag's space in the layout, so titles don't shift when the
                // selection moves.
                holder.flagView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
                holder.titleView.setText(disk.name);
                // Only the title takes clicks, not the whole item. Each bind installs a listener
                // for that row's position.
                holder.titleView.setOnClickListener(new DiskClickListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            return disks.size();
        }
    }
}
