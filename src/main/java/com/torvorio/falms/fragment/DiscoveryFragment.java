/*
 * Builds a discover form of six spinners; on search it replaces the container with a
 * DiscoverySearchFragment given a seven-string parameter array and puts that swap on the back
 * stack. The year spinners list next year down to 1950. Type and rating pass their shown text,
 * while genre and sort pass the entry at the same position in a parallel values array. The
 * activity's pager is hidden whenever the view is made.
 */
package com.torvorio.falms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.torvorio.falms.R;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The discover form: type, start year, end year, genre, minimum rating and sort order, each chosen
 * from a list; search opens DiscoverySearchFragment with them.
 */
public class DiscoveryFragment extends Fragment {

    private static final int FIRST_YEAR = 1950;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        List<String> years = new ArrayList<>();
        // Years run downward: if the current year is Y the list is Y+1, Y, … 1950, which is Y-1948
        // entries with FIRST_YEAR last.
        for (int year = Calendar.getInstance().get(Calendar.YEAR) + 1; year >= FIRST_YEAR; year--) {
            years.add(year + "");
        }
        final Spinner type = spinner(rootView, R.id.typeSpinner, getResources().getStringArray(R.array.discover_types));
        final Spinner startYear = spinner(rootView, R.id.startYearSpinner, years.toArray(new String[0]));
        // The last entry is FIRST_YEAR, so the start year defaults to the oldest year while the
        // end year stays at position 0, the newest, and the default range covers every listed
        // year.
        startYear.setSelection(years.size() - 1);
        final Spinner endYear = spinner(rootView, R.id.endYearSpinner, years.toArray(new String[0]));
        final Spinner genre = spinner(rootView, R.id.genreSpinner, getResources().getStringArray(R.array.genre_names));
        final Spinner rating = spinner(rootView, R.id.ratingSpinner, getResources().getStringArray(R.array.ratings));
        final Spinner sort = spinner(rootView, R.id.sortSpinner, getResources().getStringArray(R.array.sort_names));
        rootView.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order is page "1", type, start year, end year, genre id, rating and sort value;
                // genre_ids must line up with genre_names and sort_values with sort_names, because
                // only the selected position carries over.
                String[] params = {"1", type.getSelectedItem().toString(), startYear.getSelectedItem().toString(),
                        endYear.getSelectedItem().toString(),
                        getResources().getStringArray(R.array.genre_ids)[genre.getSelectedItemPosition()],
                        rating.getSelectedItem().toString(),
                        getResources().getStringArray(R.array.sort_values)[sort.getSelectedItemPosition()]};
                // addToBackStack lets Back return to this form with its choices.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, DiscoverySearchFragment.newInstance(params))
                        .addToBackStack(null)
                        .commit();
            }
        });
        Utils.hidePager(getActivity());
        return rootView;
    }

    /**
     * Fills the spinner with the given strings using the platform's plain item and dropdown
     * layouts.
     */
    private Spinner spinner(View rootView, int id, String[] choices) {
        Spinner spinner = (Spinner) rootView.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }
}
