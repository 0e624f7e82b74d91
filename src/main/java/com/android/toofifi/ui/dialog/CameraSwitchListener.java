/*
 * Forwards each on/off change of a ShSwitchView to the static applyPreviewMirror on the activity
 * it was built with, passing the new state unchanged.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.view.widget.ShSwitchView;

class CameraSwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity activity;

    CameraSwitchListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onStateChanged(boolean z) {
        SelectUvccameraDialogActivity.applyPreviewMirror(this.activity, z);
    }
}
