package com.quatetor.extra.service;

import android.view.View;

import app.state.GlobalState;

class SpeechStartListener implements View.OnClickListener {
    final SpeechToolService speechService;

    SpeechStartListener(SpeechToolService speechToolService) {
        this.speechService = speechToolService;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while mouseConnectStatus is 1. Otherwise it hides the speech service's
        // mouse view.
        if (GlobalState.currentPresenter.mouseConnectStatus == 1) {
            return;
        }
        speechService.hideMouseView2();
    }
}
