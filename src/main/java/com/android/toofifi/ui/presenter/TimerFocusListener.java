package com.android.toofifi.ui.presenter;

import android.view.View;

class TimerFocusListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    TimerFocusListener(PresenterMainActivity presenterMainActivity) {
        activity = presenterMainActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, shows FuncSettingFragment and selects tvDot2.
        activity.showFragment3(FuncSettingFragment.class);
        activity.updateDotSelection(activity.tvDot2);
    }
}
