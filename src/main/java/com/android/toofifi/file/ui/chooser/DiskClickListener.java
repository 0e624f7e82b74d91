/*
 * Switches the file chooser to another storage volume when a disk title is clicked. It records the
 * new selection in the adapter, then uses the DiskSelectionHandler to reset the dialog's
 * navigation, show the volume's name, and list the volume as the new root.
 */
package com.android.toofifi.file.ui.chooser;

import android.view.View;

import app.text.LogMessages;

import com.android.torsavel.bean.DeviceEntry;

import java.io.File;

class DiskClickListener implements View.OnClickListener {
    final FileChooseDialog.DiskAdapter adapter;
    final int position;

    DiskClickListener(FileChooseDialog.DiskAdapter diskAdapter, int i) {
        this.adapter = diskAdapter;
        this.position = i;
    }

    public void onClick(View view) {
        // Clicking the disk that is already selected does nothing, so the current folder and path
        // label are kept.
        if (this.adapter.selectedIndex != this.position) {
            this.adapter.selectedIndex = this.position;
            if (this.adapter.selectionListener != null) {
                FileChooseDialog.DiskSelectionListener diskSelectionListener = this.adapter.selectionListener;
                int position = this.position;
                // This cast works only if the listener is a DiskSelectionHandler, which is what
                // the dialog constructor supplies.
                DiskSelectionHandler diskSelectionHandler = (DiskSelectionHandler) diskSelectionListener;

                LogMessages.logDebugConcatInt("onDiskClickChange position = ",
                        position, "FileChooseDialog");
                FileChooseDialog.resetState(diskSelectionHandler.dialog);
                DeviceEntry device = (DeviceEntry) diskSelectionHandler.disks.get(position);

                // resetState has just set pathLabel to "", so appending leaves only the volume
                // name, for example "SDCard", with no " > " segments.
                diskSelectionHandler.dialog.pathLabel += device.name;
                diskSelectionHandler.dialog.pathView.setText(diskSelectionHandler.dialog.pathLabel);
                // pinCode holds the volume path set in getAllDisks. Making it diskRootPath lets
                // listFolder set canGoUp to false at this root.
                diskSelectionHandler.dialog.diskRootPath = device.pinCode;
                diskSelectionHandler.dialog.listFolder(new File(device.pinCode));
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
