package com.android.toofifi.service;

/** Sets the pairing dialog's BGA bar to a progress, on the bar's thread. */
class BgaProgressTask implements Runnable {
    final PairService service;
    final int progress;

    BgaProgressTask(PairService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.bgaProgressBar.setProgress(this.progress);
    }
}
