package com.quatetor.extra.service;

import android.view.View;

import app.state.GlobalState;

class SpeechStopListener implements View.OnClickListener {
    final SpeechToolService speechService;

    SpeechStopListener(SpeechToolService speechToolService) {
        this.speechService = speechToolService;
    }

    @Override
    public void onClick(View v) {
        // Ignored while mouseConnectStatus is 1. Otherwise it hides the speech service's mark
        // view.
        if (GlobalState.currentPresenter.mouseConnectStatus == 1) {
            return;
        }
        speechService.hideMarkView2();
    }
}
