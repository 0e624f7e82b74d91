package com.android.toofifi.ui.fragment;

/**
 * Page of the more-steps screen with the NFC steps.
 */
public class NfcFragment extends GuidePageFragment {
    /** Implemented by the activity that holds the page. */
    public interface OnFragmentInteractionListener {
    }

    public static NfcFragment newInstance(String name, String title) {
        return withArgs(new NfcFragment(), name, title);
    }
}
