/*
 * Holds a progress value from construction and applies it to the service's bgaProgressBar when the
 * runnable is run.
 */
package com.android.toofifi.service;

class UpdateProgressRunnable implements Runnable {
    final PairService service;
    final int progress;

    UpdateProgressRunnable(final PairService service, int progress) {

        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.bgaProgressBar.setProgress(progress);
    }
}
