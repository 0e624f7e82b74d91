package com.android.toofifi.service;

import android.view.View;

/** Shows the pairing overlay's floating button. */
class ShowFloatViewTask implements Runnable {
    final PairService service;

    ShowFloatViewTask(PairService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.floatingButton.setVisibility(View.VISIBLE);
    }
}
