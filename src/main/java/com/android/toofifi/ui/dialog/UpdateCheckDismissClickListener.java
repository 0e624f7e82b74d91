/*
 * Click handler that only dismisses the UpdateCheckDialog it was built with.
 */
package com.android.toofifi.ui.dialog;

import android.view.View;

class UpdateCheckDismissClickListener implements View.OnClickListener {
    final UpdateCheckDialog dialog;
    UpdateCheckDismissClickListener(UpdateCheckDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
      dialog.dismiss();
    }
}
