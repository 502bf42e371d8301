/*
 * Shows one block of text. newInstance stores the text in the arguments Bundle under "overview",
 * and onCreateView reads it back into overviewTV. Because the text lives in the arguments rather
 * than in a field, it is still there when the system recreates the fragment.
 */
package com.torvorio.falms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvorio.falms.R;

/**
 * The SUMMARY tab: the overview text.
 */
public class OverviewFragment extends Fragment {

    public static OverviewFragment newInstance(String overview) {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        args.putString("overview", overview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        ((TextView) rootView.findViewById(R.id.overviewTV)).setText(getArguments().getString("overview"));
        return rootView;
    }
}
