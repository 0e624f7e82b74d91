package com.android.toofifi.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.torsavel.base.BaseFragment;

/**
 * Hotspot page: holds the more-steps icon and its label, which FocusIconListener restyles when the
 * focus moves.
 */
public class HotspotFragment extends BaseFragment {
    ImageView moreStepImage;
    TextView moreStep2Text;
}
