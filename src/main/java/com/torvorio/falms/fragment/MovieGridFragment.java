/*
 * Shows a paged grid of Result items fetched by CommonAsyncTask. Arguments set by withType fix the
 * task type, whether it is a TV grid, and an optional query. load starts a task for one page, and
 * onTaskCompleted hands its Movies to showResults, which appends to resultList and records the
 * total page count that the endless scroll listener checks before asking for more. Movie grids
 * register for the local "sort" broadcast in onCreate and unregister in onDestroy, and subclasses
 * may override load and set fragmentType.
 */
package com.torvorio.falms.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.torvorio.falms.R;
import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.adapter.PopularMovieGridAdapter;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Movies;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.CommonAsyncTask;
import com.torvorio.falms.util.EndlessScrollListener;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A paged grid of TMDB movies or TV shows loaded through CommonAsyncTask of the task type in its
 * arguments; a tap opens the detail screen. Movie grids reorder by rating on the "sort" broadcast.
 */
public class MovieGridFragment extends Fragment implements onTaskCompleted, AdapterView.OnItemClickListener {

    private static final String ARG_TYPE = "task-type";
    private static final String ARG_TV = "isTV";
    private static final String ARG_QUERY = "query";

    /**
     * Lives as long as the fragment instance, not the view, so a grid coming back from the back
     * stack shows its loaded items without fetching them again.
     */
    protected final List<Result> resultList = new ArrayList<>();
    private PopularMovieGridAdapter adapter;
    private ContentLoadingProgressBar progressBar;
    /**
     * Sent to the detail screen, which hides its Favorite button for "FAVORITE".
     */
    protected String fragmentType;
    private CommonAsyncTask asyncTask;
    /**
     * Zero until the first result arrives, so the scroll listener requests no page until page 1 is
     * in.
     */
    private int totalPages;
    private int type;
    private boolean isTV;
    private String query;

    private final BroadcastReceiver sortReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sorts in place by descending vote average, e.g. 7.5, 8.1, 6.0 becomes 8.1, 7.5, 6.0;
            // pages appended later go after the sorted ones, in their own order.
            Collections.sort(resultList, new Comparator<Result>() {
                @Override
                public int compare(Result a, Result b) {
                    return Double.compare(b.getVoteAverage(), a.getVoteAverage());
                }
            });
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Stores the settings as arguments so they survive recreation; the generic return type lets a
     * subclass get its own type back.
     */
    static <T extends MovieGridFragment> T withType(T fragment, int type, boolean isTV, String query) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putBoolean(ARG_TV, isTV);
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    public static MovieGridFragment newSearch(String query) {
        // Search grids are movie grids whose task receives the query along with each page number.
        return withType(new MovieGridFragment(), CommonAsyncTask.SEARCH, false, query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays 0, isTV false and query null.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            isTV = getArguments().getBoolean(ARG_TV);
            query = getArguments().getString(ARG_QUERY);
        }
        // Registered in onCreate, not onCreateView, so it holds for the fragment's whole life and
        // pairs with the unregister in onDestroy.
        if (!isTV) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sortReceiver, new IntentFilter("sort"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        adapter = new PopularMovieGridAdapter(getActivity(), resultList);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(Utils.isSevenInchTablet() ? 2 : 1);
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // With totalPages 3, pages 2 and 3 are loaded and the request for page 4 returns
                // false.
                if (page > totalPages) {
                    return false;
                }
                load(page);
                return true;
            }
        });
        // The list and asyncTask outlive the view, so only the first view creation starts page 1;
        // a recreated view neither reloads nor duplicates rows.
        if (resultList.isEmpty() && asyncTask == null) {
            progressBar.setVisibility(View.VISIBLE);
            load(1);
        }
        return rootView;
    }

    protected void load(int page) {
        // A new task for each page, since an AsyncTask runs only once; the field keeps only the
        // latest, which is the one onDestroy cancels.
        asyncTask = new CommonAsyncTask(this, type);
        if (query == null) {
            asyncTask.execute(page + "");
        } else {
            asyncTask.execute(query, page + "");
        }
    }

    @Override
    public void onTaskCompleted(Object object) {
        Movies movies = (Movies) object;
        if (movies != null && movies.getResults() != null) {
            showResults(movies.getResults(), movies.getTotalPages());
        } else {
            // A null or empty response adds nothing and keeps the earlier page count; on the first
            // page this leads to the "No results found" toast.
            showResults(new ArrayList<Result>(), totalPages);
        }
    }

    /**
     * Appends a page of results; the first page being empty says "No results found".
     */
    protected void showResults(List<Result> results, int totalPages) {
        progressBar.setVisibility(View.GONE);
        this.totalPages = totalPages;
        // Only an empty first page shows the toast; isAdded keeps it from running when the
        // fragment has no activity.
        if (results.isEmpty() && resultList.isEmpty() && isAdded()) {
            Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
        }
        // Results are appended, never replaced, while totalPages is overwritten with the latest
        // total.
        resultList.addAll(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("movie", resultList.get(position));
        intent.putExtra("isTV", isTV);
        // Null for the TMDB grids, since only subclasses such as the favorites grid set it.
        intent.putExtra("fragmentType", fragmentType);
        // The tapped cell's movieIV becomes the shared element named "photo" for the scene
        // transition.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.movieIV), "photo");
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sortReceiver);
        // Cancels only the most recent page task, and only if it is not already cancelled.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }
}
