package com.quatetor.extra.service;

import android.view.View;

class HidePanelsTask implements Runnable {
    final SpeechToolService service;

    HidePanelsTask(SpeechToolService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Both views are hidden and take no layout space.
        this.service.markView.setVisibility(View.GONE);
        this.service.paintIconView.setVisibility(View.GONE);
    }
}
