package com.quatetor.extra.service;

import android.view.View;

class SpeechToggleListener implements View.OnClickListener {
    final SpeechToolService speechService;

    SpeechToggleListener(SpeechToolService speechToolService) {
        this.speechService = speechToolService;
    }

    @Override
    public void onClick(View v) {
        // Every click hides the speech service's black lock view, with no state check.
        this.speechService.hideBlackLockView2();
    }
}
