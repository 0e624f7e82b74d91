/*
 * Runnable that sets the pair service's floating button to GONE; since it touches a view, it must
 * run on the main thread.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.PairService;


import android.view.View;

public class HideViewTask implements Runnable {
    final PairService service;

    public HideViewTask(PairService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.floatingButton.setVisibility(View.GONE);
    }
}
