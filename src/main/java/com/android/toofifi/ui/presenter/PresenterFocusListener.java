package com.android.toofifi.ui.presenter;

import android.view.View;

class PresenterFocusListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    PresenterFocusListener(PresenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gain or loss, shows TimerFragment and marks tvDot3.
        this.activity.showFragment3(TimerFragment.class);
        this.activity.updateDotSelection(this.activity.tvDot3);
    }
}
