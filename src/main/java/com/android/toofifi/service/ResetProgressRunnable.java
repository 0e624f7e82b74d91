/*
 * Resets the pair service's progress display to zero and then shows its floating button.
 */
package com.android.toofifi.service;

import android.view.View;

class ResetProgressRunnable implements Runnable {
    final PairService service;

    ResetProgressRunnable(final PairService service) {

        this.service = service;
    }

    @Override
    public void run() {
        // Each of the three bars and the text view is checked for null on its own, so only the
        // widgets that exist are reset.
        if (this.service.numberProgressBar != null) {
            this.service.numberProgressBar.setProgress(0);
        }

        if (this.service.bgaProgressBar != null) {
            this.service.bgaProgressBar.setProgress(0);
        }

        if (this.service.flikerProgressBar != null) {
            this.service.flikerProgressBar.setProgress(0.0F);
        }

        if (this.service.progressText != null) {
            this.service.progressText.setText("0%");
        }

        this.service.floatingButton.setVisibility(View.VISIBLE);
    }
}
