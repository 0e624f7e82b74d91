package com.android.toofifi.ui.presenter;

import android.view.View;

class FocusNavListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    FocusNavListener(PresenterMainActivity presenterMainActivity) {
        activity = presenterMainActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, shows FuncSelectorFragment and selects tvDot1.
        activity.showFragment3(FuncSelectorFragment.class);
        activity.updateDotSelection(activity.tvDot1);
    }
}
