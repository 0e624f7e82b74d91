/*
 * Holds a progress value from construction and applies it to the service's numberProgressBar when
 * the runnable is run.
 */
package com.android.toofifi.service;

class SetProgressRunnable implements Runnable {
    final PairService service;
    final int progress;

    SetProgressRunnable(final PairService service, int progress) {

        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.numberProgressBar.setProgress(progress);
    }
}
