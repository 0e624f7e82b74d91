package com.android.toofifi.service;

/** Sets the pairing dialog's number bar to a progress, on the bar's thread. */
class NumberProgressTask implements Runnable {
    final PairService service;
    final int progress;

    NumberProgressTask(PairService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.numberProgressBar.setProgress(this.progress);
    }
}
