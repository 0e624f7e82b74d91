package com.android.torsavel.service;

import android.view.View;

class HideViewTask implements Runnable {
    final PairService service;

    HideViewTask(PairService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // GONE also frees the button's layout space.
        this.service.floatingButton.setVisibility(View.GONE);
    }
}
