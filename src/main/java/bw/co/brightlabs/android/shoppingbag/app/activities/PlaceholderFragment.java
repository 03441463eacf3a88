/*
 * Builds the fragment for one main-screen section: newInstance packs the section number and title
 * into its arguments, onAttach reports the title to the host, and onCreateView shows the host's
 * title with a fixed subtitle.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Key for the title string that onAttach reads back from the arguments.
     */
    private static final String ARG_SECTION_TITLE = "section_title";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber, String sectionTitle) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        bundle.putString(ARG_SECTION_TITLE, sectionTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so section
     * data must travel in the arguments set by newInstance.
     */
    public PlaceholderFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // Assumes the host is ActivityMain and the fragment came from newInstance; otherwise the
        // cast fails or getArguments() returns null.
        super.onAttach(activity);
        ((ActivityMain) activity).onSectionAttached(getArguments().getString(ARG_SECTION_TITLE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_placeholder, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView subtitle = (TextView) rootView.findViewById(R.id.subtitle);
        title.setText(((ActivityMain) getActivity()).title);
        subtitle.setText("0");
        return rootView;
    }
}
