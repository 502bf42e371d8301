/*
 * Lists a title's videos in a vertical RecyclerView. The first onCreateView starts a
 * CommonAsyncTask of type TV_VIDEOS or MOVIE_VIDEOS with the id from the arguments.
 * onTaskCompleted then turns the Trailer array into items, and showItems hands that list to
 * TrailerRecyclerViewAdapter. items outlives the view, so a recreated view reuses it instead of
 * fetching again. onDestroy cancels a fetch that is still running.
 */
package com.torvorio.falms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvorio.falms.R;
import com.torvorio.falms.adapter.TrailerRecyclerViewAdapter;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Trailer;
import com.torvorio.falms.util.CommonAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The TRAILER tab: the movie's or show's videos, then an ad row when showAd is set, or the one empty row.
 */
public class TrailerFragment extends Fragment implements onTaskCompleted {

    private RecyclerView recyclerView;
    private ContentLoadingProgressBar progressBar;
    private CommonAsyncTask asyncTask;
    /**
     * Null until the fetch returns. It is List<Object> because the String markers "AD" and
     * "EmptyText" sit alongside Trailer objects.
     */
    private List<Object> items;

    public static TrailerFragment newInstance(String id, boolean showAd, boolean isTV) {
        TrailerFragment fragment = new TrailerFragment();
        Bundle args = new Bundle();
        args.putString("MOVIE_ID", id);
        args.putBoolean("showAd", showAd);
        args.putBoolean("isTV", isTV);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cast layout, which supplies the progressBar and recyclerView ids looked up
        // below.
        View rootView = inflater.inflate(R.layout.fragment_cast, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Null items means no result yet, so the spinner is shown and a fetch starts. Otherwise
        // the view was rebuilt after a result arrived, and the kept list is shown at once.
        if (items == null) {
            progressBar.setVisibility(View.VISIBLE);
            asyncTask = new CommonAsyncTask(this, getArguments().getBoolean("isTV")
                    ? CommonAsyncTask.TV_VIDEOS : CommonAsyncTask.MOVIE_VIDEOS);
            asyncTask.execute(getArguments().getString("MOVIE_ID"));
        } else {
            showItems();
        }
        return rootView;
    }

    @Override
    public void onTaskCompleted(Object object) {
        items = new ArrayList<>();
        // A failed request (null) and an empty array both give the single "EmptyText" row. For
        // example, 3 trailers with showAd give 4 rows, 3 trailers without it give 3, and 0
        // trailers give 1.
        if (object != null && ((Trailer[]) object).length > 0) {
            items.addAll(Arrays.asList((Trailer[]) object));
            if (getArguments().getBoolean("showAd")) items.add("AD");
        } else {
            items.add("EmptyText");
        }
        showItems();
    }

    private void showItems() {
        // Called both from onCreateView and from the task callback. It hides the spinner and
        // replaces any adapter with one over the current items.
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(new TrailerRecyclerViewAdapter(getActivity(), items, getArguments().getString("MOVIE_ID")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AsyncTask skips onPostExecute for a cancelled task, so the listener is never called
        // after the fragment is destroyed.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }
}
