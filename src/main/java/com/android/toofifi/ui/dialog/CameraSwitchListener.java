package com.android.toofifi.ui.dialog;

import com.android.toofifi.view.widget.ShSwitchView;

/**
 * Forwards every state change of the mirror switch to the activity.
 */
class CameraSwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity activity;

    CameraSwitchListener(SelectUvccameraDialogActivity selectUvccameraDialogActivity) {
        this.activity = selectUvccameraDialogActivity;
    }

    @Override
    public void onSwitchStateChange(boolean z) {
        // z is the switch's new state.
        SelectUvccameraDialogActivity.setMirror(this.activity, z);
    }
}
