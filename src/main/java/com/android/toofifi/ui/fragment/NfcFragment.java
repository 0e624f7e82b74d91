package com.android.toofifi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.toofifi.R;

/**
 * Page of the more-steps screen with the NFC steps. The first argument names the page, the second is the title it shows.
 */
public class NfcFragment extends Fragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_TITLE = "title";

    /** Implemented by the activity that holds the page. */
    public interface OnFragmentInteractionListener {
    }

    public static NfcFragment newInstance(String name, String title) {
        NfcFragment fragment = new NfcFragment();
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
        }
        return view;
    }
}
