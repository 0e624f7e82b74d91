/*
 * Holds the dialog and the same disk list that DiskAdapter shows, so DiskClickListener can turn a
 * clicked position into a volume and act on the dialog.
 */
package com.android.toofifi.file.ui.chooser;

import java.util.List;

class DiskSelectionHandler implements FileChooseDialog.DiskSelectionListener {
    final FileChooseDialog dialog;
    final List disks;

    DiskSelectionHandler(FileChooseDialog dialog, List list) {
        this.dialog = dialog;
        this.disks = list;
    }
}
