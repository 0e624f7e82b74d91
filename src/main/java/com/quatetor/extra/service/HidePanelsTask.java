package com.quatetor.extra.service;

class HidePanelsTask implements Runnable {
    final SpeechToolService service;

    HidePanelsTask(SpeechToolService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 8 is View.GONE, so both views are hidden and take no layout space.
        this.service.markView.setVisibility(8);
        this.service.paintIconView.setVisibility(8);
    }
}
