/*
 * Makes the service's loading view visible and sets its progress bar to the progress value
 * captured at construction, once run.
 */
package com.android.toofifi.service;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final ExtraService service;
    final int progress;

    ShowProgressRunnable(final ExtraService service, int progress) {

        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.loadingView.setVisibility(View.VISIBLE);
        this.service.progressBar.setProgress(progress);
    }
}
