package com.android.toofifi.ui.fragment;

/**
 * Page of the BYOM guide with the transmitter tutorial.
 */
public class PlaceholderFragment extends GuidePageFragment {
    /** Implemented by the activity that holds the page. */
    public interface OnFragmentInteractionListener {
    }

    public static PlaceholderFragment newInstance(String name, String title) {
        return withArgs(new PlaceholderFragment(), name, title);
    }
}
