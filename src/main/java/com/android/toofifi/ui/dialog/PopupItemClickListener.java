/*
 * Applies a choice from the time popup list: the chosen text goes into the spinner view, its
 * position into spinnerIndex, and then the popup closes.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.text.LogMessages;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateCheckDialog owner;

    PopupItemClickListener(UpdateCheckDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.timeSpinner.setText(this.owner.spinnerItems[position]);
        // SaveButtonListener later stores spinnerIndex, so it must stay in step with the shown
        // text; position indexes spinnerItems directly.
        this.owner.spinnerIndex = position;
        this.owner.timeSpinnerPopup.dismiss();
        LogMessages.logDebugConcat("popupWindow.onItemClick() position=", position, UpdateCheckDialog.TAG);
    }
}
