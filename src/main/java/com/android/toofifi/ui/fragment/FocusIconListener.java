/*
 * Swaps the more-step icon and its label color when the watched view gains or loses focus.
 */
package com.android.toofifi.ui.fragment;

import android.view.View;

import com.android.toofifi.utils.ResourceUtil;

class FocusIconListener implements View.OnFocusChangeListener {

    final HotspotFragment fragment;

    FocusIconListener(HotspotFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean b) {

        // Resources are looked up by name: the selected icon and white text on focus, and the
        // normal icon and text_color otherwise. getActivity must be non-null, so the fragment must
        // be attached.
        if (b) {
            fragment.moreStepImage.setImageResource(ResourceUtil.getMipmapId("ic_more_step_selected"));
            fragment.moreStep2Text.setTextColor(fragment.getActivity().getColor(ResourceUtil.getColorId("white")));
        } else {
            fragment.moreStepImage.setImageResource(ResourceUtil.getMipmapId("ic_more_step_normal"));
            fragment.moreStep2Text.setTextColor(fragment.getActivity().getColor(ResourceUtil.getColorId("text_color")));
        }
    }
}
