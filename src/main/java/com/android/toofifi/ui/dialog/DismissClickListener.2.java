package com.android.toofifi.ui.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {


    final UpdateCheckDialog owner;

    DismissClickListener(UpdateCheckDialog owner) {
        this.owner = owner;
    }

    /**
     * Any click closes the owning dialog. No other action is taken.
     */
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
