/*
 * Saves the dialog's choices into the UpdateCheckManager singleton, closes the dialog and shows a
 * short success toast.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.common.UpdateCheckManager;
import com.android.toofifi.utils.ToastUtil;

class SaveButtonListener implements View.OnClickListener {
    final UpdateCheckDialog owner;

    SaveButtonListener(UpdateCheckDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        // The three values are copied before dismiss, so they come from the dialog's current
        // fields, including the spinnerIndex set by PopupItemClickListener.
        UpdateCheckManager.getInstance().setUpgradeCancelTip(this.owner.cancelTipState_);
        UpdateCheckManager.getInstance().setUpgradeSpinnerIndex(this.owner.spinnerIndex);
        UpdateCheckManager.getInstance().setUpgradeType(this.owner.upgradeType);
        this.owner.dismiss();
        ToastUtil.showToast(this.owner.getContext(), this.owner.getContext().getText(R.string.save_success), Toast.LENGTH_SHORT);
    }
}
