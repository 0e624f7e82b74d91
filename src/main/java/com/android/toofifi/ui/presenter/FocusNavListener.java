/*
 * Focus handler for PresenterMainActivity; losing focus changes nothing, and on gain the fragment
 * is switched before the dot indicator is updated.
 */
package com.android.toofifi.ui.presenter;

import android.view.View;

class FocusNavListener implements View.OnFocusChangeListener {
    final PresenterMainActivity activity;

    FocusNavListener(PresenterMainActivity presenterMainActivity) {
        activity = presenterMainActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows FuncSelectorFragment and selects tvDot1.
        if (hasFocus) {
            activity.showFragment3(FuncSelectorFragment.class);
            activity.updateDotSelection(activity.tvDot1);
        }
    }
}
