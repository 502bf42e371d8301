/*
 * Shows the cast list for one movie or TV show and opens a person's detail screen when an entry is
 * clicked. newInstance packs the id and the TV flag into the arguments, and onCreate reads them
 * back. onStart starts a credits fetch, and its result comes back through onTaskCompleted, which
 * builds the adapter. The loaded Casts is kept, so a restarted fragment reuses it instead of
 * fetching again.
 */
package com.torvorio.falms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvorio.falms.R;
import com.torvorio.falms.activity.DetailCastActivity;
import com.torvorio.falms.adapter.CastRecyclerViewAdapter;
import com.torvorio.falms.interfaces.OnListFragmentInteractionListener;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Cast;
import com.torvorio.falms.model.Casts;
import com.torvorio.falms.util.CommonAsyncTask;
import com.torvorio.falms.util.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class CastFragment extends Fragment implements onTaskCompleted, OnListFragmentInteractionListener {
    private static final String CastFragment_TAG = "CFTAG";
    private CastRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private String movieId;
    /**
     * Last loaded credits; stays null until a fetch returns a non-null result, and onStart uses
     * that null to decide whether to fetch.
     */
    private Casts casts;
    private ContentLoadingProgressBar progressBar;
    private boolean itemClicked;
    /**
     * The credits fetch most recently started, kept so onDestroy can cancel it.
     */
    private CommonAsyncTask asyncTask;
    /**
     * Chooses TV credits over movie credits for the fetch.
     */
    private boolean isTV;

    /**
     * Use this rather than the bare constructor: without arguments getArguments() returns null and
     * onCreate fails.
     */
    public static CastFragment newInstance(String param1, boolean isTV) {
        CastFragment fragment = new CastFragment();
        Bundle args = new Bundle();
        args.putString("MOVIE_ID", param1);
        args.putBoolean("isTV", isTV);
        fragment.setArguments(args);
        return fragment;
    }

    public CastFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieId = getArguments().getString("MOVIE_ID");
        isTV = getArguments().getBoolean("isTV");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cast, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a fetch still running when the fragment is destroyed; true lets its thread be
        // interrupted, and a task already cancelled is left alone.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Casts stays non-null after a successful load, so coming back to the fragment reuses the
        // list instead of fetching again, and a view created again is given it.
        if (casts == null) {
            // The spinner shows only while a fetch runs; onTaskCompleted hides it again.
            progressBar.setVisibility(View.VISIBLE);
            if (isTV) {
                asyncTask = new CommonAsyncTask(this, CommonAsyncTask.TV_CREDITS);
            } else {
                asyncTask = new CommonAsyncTask(this, CommonAsyncTask.MOVIE_CREDITS);
            }

            asyncTask.execute(movieId);
        } else if (recyclerView.getAdapter() == null) {
            onTaskCompleted(casts);
        }
    }


    @Override
    public void onTaskCompleted(Object object) {
        // Runs for a fresh fetch result and also when onStart replays the kept casts; a null
        // object means the fetch gave nothing.
        progressBar.setVisibility(View.INVISIBLE);

        if (null != object) {
            casts = (Casts) object;

            // Raw list because it holds either the Cast entries or the single String marker
            // "EmptyText"; for example zero cast members gives a one-item list holding only the
            // marker.
            ArrayList castsFiltered = new ArrayList();
            if (casts.getCast().size() == 0) {
                castsFiltered.add("EmptyText");
            } else {
                castsFiltered.addAll(casts.getCast());
            }


            // A new adapter and vertical layout manager are set on each call, replacing whatever
            // the view held before.
            adapter = new CastRecyclerViewAdapter(getActivity(), castsFiltered, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                    getActivity()
            ));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {

            // With no result at all the list still gets an adapter holding only the marker, and
            // casts stays null, so the next onStart fetches again.
            ArrayList castsFiltered = new ArrayList();
            castsFiltered.add("EmptyText");
            adapter = new CastRecyclerViewAdapter(getActivity(), castsFiltered, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            Log.d("CF", "No Trailers Found");
        }
    }

    /**
     * Called for Card Click
     */
    @Override
    public void onListFragmentInteraction(View sharedImageView, Object o) {
        Cast cast = (Cast) o;
        // Passes the profile path, the id converted to text and the name to the detail screen.
        Intent i = new Intent(getActivity(), DetailCastActivity.class);
        i.putExtra("profile_path", cast.getProfilePath());
        i.putExtra("person_id", cast.getId() + "");
        i.putExtra("person_name", cast.getName());
        // The castIV image inside the clicked view becomes the shared element named castPhoto for
        // the transition into the detail screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), sharedImageView.findViewById(R.id.castIV), "castPhoto");
        startActivity(i, options.toBundle());
    }
}
