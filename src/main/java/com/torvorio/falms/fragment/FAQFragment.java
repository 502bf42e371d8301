/*
 * Shows the static FAQ layout and hides the activity's pager through Utils.hidePager each time its
 * view is created; newInstance takes no arguments.
 */
package com.torvorio.falms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvorio.falms.R;
import com.torvorio.falms.util.Utils;

/**
 * Frequently asked questions and their answers.
 */
public class FAQFragment extends Fragment {

    public static FAQFragment newInstance() {
        return new FAQFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.hidePager(getActivity());
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }
}
