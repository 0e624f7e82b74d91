package com.android.toofifi.file.ui.chooser;

/**
 * Carries the dialog that file and folder clicks in the file list act on.
 */
class ChooseDialogItemListener implements FileChooseAdapter.FileSelectionListener {
    /**
     * Folder and file clicks in FileChooseAdapter cast their listener to this class and act on
     * this dialog.
     */
    final FileChooseDialog dialog;

    ChooseDialogItemListener(FileChooseDialog dialog) {
        this.dialog = dialog;
    }
}
