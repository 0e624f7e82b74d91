/*
 * Focus handler for PresenterMainActivity; losing focus changes nothing, and on gain the fragment
 * is switched before the dot indicator is updated.
 */
package com.android.toofifi.ui.presenter;

import android.view.View;

class TimerFocusListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    TimerFocusListener(PresenterMainActivity presenterMainActivity) {
        activity = presenterMainActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows FuncSettingFragment and selects tvDot2.
        if (hasFocus) {
            activity.showFragment3(FuncSettingFragment.class);
            activity.updateDotSelection(activity.tvDot2);
        }
    }
}
