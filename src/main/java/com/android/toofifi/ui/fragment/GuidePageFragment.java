package com.android.toofifi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.toofifi.utils.ResourceUtil;
import com.android.torsavel.base.BaseFragment;

/**
 * A page of a guide screen. The first argument names the page and its picture (the drawable of that
 * name), the second is the title it shows.
 */
public class GuidePageFragment extends BaseFragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_TITLE = "title";

    static <T extends GuidePageFragment> T withArgs(T fragment, String name, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_page_title);
        if (getArguments() != null) {
            titleView.setText(getArguments().getString(ARG_TITLE));
            ImageView pageImage = (ImageView) view.findViewById(R.id.iv_page_image);
            pageImage.setImageResource(ResourceUtil.getDrawableId(getArguments().getString(ARG_NAME)));
        }
        return view;
    }
}
