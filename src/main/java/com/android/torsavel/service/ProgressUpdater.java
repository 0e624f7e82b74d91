/*
 * Runnable that pushes a fixed progress value into the pair service's progress bar and, when one
 * is present, into its percentage label.
 */
package com.android.torsavel.service;
import com.android.toofifi.service.PairService;


public class ProgressUpdater implements Runnable {
    final PairService service;
    final int progress;

    public ProgressUpdater(PairService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.service.flikerProgressBar.setProgress(this.progress);
        if (this.service.progressText != null) {
            // Example: a progress of 42 shows as 42%; the label may be null, but the bar is used
            // without a check.
            this.service.progressText.setText(this.progress + "%");
        }
    }
}
