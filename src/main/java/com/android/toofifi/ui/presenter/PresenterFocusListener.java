/*
 * Focus listener that holds a PresenterMainActivity and acts only when focus is gained. Losing
 * focus is ignored, so the shown fragment and the marked dot stay as they are.
 */
package com.android.toofifi.ui.presenter;

import android.view.View;

class PresenterFocusListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    PresenterFocusListener(PresenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows TimerFragment and marks tvDot3.
        if (hasFocus) {
            this.activity.showFragment3(TimerFragment.class);
            this.activity.updateDotSelection(this.activity.tvDot3);
        }
    }
}
