/*
 * Closes the owning update dialog when the attached view is clicked.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class DismissButtonListener implements View.OnClickListener {
    final UpdateCheckDialog owner;

    DismissButtonListener(UpdateCheckDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
