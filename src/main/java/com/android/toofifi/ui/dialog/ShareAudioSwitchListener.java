/*
 * Forwards share-audio switch changes to one of two activity types. Each constructor sets one
 * owner field and leaves the other null, and onStateChanged picks its branch by which field is
 * set.
 */
package com.android.toofifi.ui.dialog;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.view.widget.ShSwitchView;

class ShareAudioSwitchListener implements ShSwitchView.SwitchStateListener {
    final SelectUvccameraDialogActivity3 owner;

    /**
     * Non-null only when built with SelectUvccameraDialogActivity; onStateChanged checks it first.
     */
    final SelectUvccameraDialogActivity activity;

    ShareAudioSwitchListener(SelectUvccameraDialogActivity3 activity) {
        this.owner = activity;
        this.activity = null;
    }

    ShareAudioSwitchListener(SelectUvccameraDialogActivity activity) {
        this.owner = null;
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isOn) {
        if (this.activity != null) {
            AppLog.logInfo(SelectUvccameraDialogActivity.TAG, "onSwitchStateChangeShareAudio isOn=" + isOn);
            SelectUvccameraDialogActivity.applyShareAudio(activity, isOn);
            return;
        }
        // Reached only through the SelectUvccameraDialogActivity3 constructor, which makes owner
        // non-null.
        AppLog.logDebug(SelectUvccameraDialogActivity3.TAG, "onSwitchStateChangeShareAudio isOn=" + isOn);
        SelectUvccameraDialogActivity3.setShareAudio(this.owner, isOn);
    }
}
