/*
 * One intro slide: newInstance stores an index in the arguments, and onCreateView shows the title
 * and text at that same position in the intro_titles and intro_texts arrays.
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
 * One slide of the first-launch intro: its title and text by index, 0 to 6.
 */
public class IntroFragment extends Fragment {

    public static IntroFragment newInstance(int index) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.intro_slide, container, false);
        // Read from the arguments, so it survives recreation; it must lie within both arrays, and
        // an index past either one's end throws ArrayIndexOutOfBoundsException.
        int index = getArguments().getInt("index");
        ((TextView) rootView.findViewById(R.id.titleTV)).setText(getResources().getStringArray(R.array.intro_titles)[index]);
        ((TextView) rootView.findViewById(R.id.descriptionTV)).setText(getResources().getStringArray(R.array.intro_texts)[index]);
        return rootView;
    }
}
