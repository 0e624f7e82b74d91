/*
 * When the dialog is dismissed, wakes every thread waiting on the shared StateHolder instance,
 * then hides the navigation bar and finishes the owning activity.
 */
package com.android.toofifi.ui.dialog;

import android.content.DialogInterface;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.StateHolder;
import com.android.torsavel.common.TorsavelSupport;

class MasterCastDismissListener implements DialogInterface.OnDismissListener {
    final MasterCastDeviceActivity owner;

    MasterCastDismissListener(MasterCastDeviceActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // notifyAll must be called while holding the monitor of the same object, or it throws
        // IllegalMonitorStateException.
        synchronized (StateHolder.getInstance()) {
            AppLog.logVerbose(MasterCastDeviceActivity.TAG, "MasterPapaUiLockObject.notifyAll()");
            StateHolder.getInstance().notifyAll();
        }
        TorsavelSupport.hideActivityNavBar(this.owner);
        this.owner.finish();
    }
}
