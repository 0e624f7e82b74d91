package com.android.toofifi.ui.fragment;

/**
 * Page of the more-steps screen with the AirPlay steps.
 */
public class AirplayFragment extends GuidePageFragment {
    /** Implemented by the activity that holds the page. */
    public interface OnFragmentInteractionListener {
    }

    public static AirplayFragment newInstance(String name, String title) {
        return withArgs(new AirplayFragment(), name, title);
    }
}
