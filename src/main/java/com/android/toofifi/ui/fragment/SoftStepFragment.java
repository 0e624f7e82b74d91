package com.android.toofifi.ui.fragment;

/**
 * Page of the BYOM guide with the software tutorial.
 */
public class SoftStepFragment extends GuidePageFragment {
    /** Implemented by the activity that holds the page. */
    public interface OnFragmentInteractionListener {
    }

    public static SoftStepFragment newInstance(String name, String title) {
        return withArgs(new SoftStepFragment(), name, title);
    }
}
