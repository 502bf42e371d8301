/*
 * Runs a discover search from a fixed parameter array and shows the results in a grid that loads
 * further pages as the user scrolls. onCreateView sends the first request, and the scroll listener
 * requests later pages up to the page total from the latest response. onTaskCompleted appends each
 * response to the list the adapter shows. A click opens the detail screen for that result, and the
 * sort, search and mow menu items are hidden while this screen shows.
 */
package com.torvorio.falms.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torvorio.falms.R;
import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.activity.MovieActivity;
import com.torvorio.falms.adapter.PopularMovieGridAdapter;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Movies;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.CommonAsyncTask;
import com.torvorio.falms.util.EndlessScrollListener;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySearchFragment extends Fragment implements onTaskCompleted, AdapterView.OnItemClickListener {
    private PopularMovieGridAdapter adapter;
    private GridView gridView;
    /**
     * Shared with the adapter and indexed by grid position in onItemClick, so pages are appended
     * to it in arrival order.
     */
    private List<Result> resultList = new ArrayList<>();
    private ContentLoadingProgressBar progressBar;
    private String[] searchParams;
    private int page = 1;
    private CommonAsyncTask asyncTask;
    /**
     * Zero until a response with results arrives, so the scroll listener requests nothing more
     * before then.
     */
    private int totalPages;

    /**
     * The array needs at least two strings, since slot 0 is overwritten with the page number and
     * slot 1 is compared with TV; analytics are logged only when it holds exactly seven.
     */
    public static DiscoverySearchFragment newInstance(String[] searchParams) {
        DiscoverySearchFragment fragment = new DiscoverySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("search_params", searchParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DiscoverySearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu runs for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        // Each view creation starts over from the first page: paging writes slot 0 of a copy of
        // the params, and the kept resultList is emptied before the first request.
        searchParams = getArguments().getStringArray("search_params").clone();
        resultList.clear();
        adapter = new PopularMovieGridAdapter(getActivity(), resultList);
        gridView.setAdapter(adapter);
        // Two columns on a seven-inch tablet and one elsewhere; onStart may override this.
        if (Utils.isSevenInchTablet()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(1);
        }
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                boolean result = false;
                // Example: with totalPages 3, pages 2 and 3 are fetched, and page 4 returns false
                // without a request.
                if (page <= totalPages) {
                    asyncTask = new CommonAsyncTask(DiscoverySearchFragment.this, CommonAsyncTask.DISCOVER);
                    // Slot 0 of the params copy is overwritten with the page to fetch, so later
                    // requests carry it too.
                    searchParams[0] = page + "";
                    asyncTask.execute(searchParams);
                    page = page + 1;
                    result = true;
                }
                return result;
            }
        });

        // The spinner is shown only for this first request; later pages load without it, yet each
        // completion hides it.
        progressBar.setVisibility(View.VISIBLE);
        asyncTask = new CommonAsyncTask(this, CommonAsyncTask.DISCOVER);
        asyncTask.execute(searchParams);
        page++;
        Utils.hidePager(getActivity());

        sendAnalytics();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        //if view is landscape and not tablet
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && !((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(1);
        } else if (((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(3);
        }
    }


    @Override
    public void onTaskCompleted(Object object) {
        // Hidden on every completion, whether or not results came back.
        progressBar.setVisibility(View.INVISIBLE);

        if (null != object) {
            Movies movies = (Movies) object;
            // A null or empty first response shows a toast and leaves the screen through
            // onBackPressed; after results have been shown, paging simply stops.
            if (movies.getResults() != null && movies.getResults().size() > 0) {
                resultList.addAll(movies.getResults());
                // Updated on each page, so the scroll listener's limit follows the latest
                // response.
                totalPages = movies.getTotalPages();
                adapter.setItems(resultList);
                adapter.notifyDataSetChanged();
            } else if (resultList.isEmpty()) {
                Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }


        } else if (resultList.isEmpty()) {
            Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // The position maps straight into resultList because the adapter shows that same list.
        intent.putExtra("movie", resultList.get(position));
        // Slot 1 holds the type that sendAnalytics also logs; a case-insensitive match with TV
        // marks the detail screen as a TV show.
        if (searchParams[1].equalsIgnoreCase("TV")) {
            intent.putExtra("isTV", true);
        }

        // The tapped grid cell's movieIV image becomes the shared element named photo in the
        // transition.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(), v.findViewById(R.id.movieIV), "photo");
        startActivity(intent, options.toBundle());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides and disables the sort, mow and search items; each must exist in the menu, since
        // findItem returns null otherwise.
        MenuItem sortItem = menu.findItem(R.id.action_sort);
        sortItem.setVisible(false).setEnabled(false);
        MenuItem mow = menu.findItem(R.id.action_mow);
        mow.setVisible(false).setEnabled(false);
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false).setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started request is held, so only that one can be cancelled here.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    private void sendAnalytics() {
        // Logs slots 1 to 6 as Type, Start Year, End Year, Genre, Rating and Sort By; any other
        // array length logs nothing.
        if (null != searchParams && searchParams.length == 7) {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_DISCOVER").
                    putCustomAttribute("Type", searchParams[1]).putCustomAttribute("Start Year", searchParams[2])
                    .putCustomAttribute("End Year", searchParams[3]).putCustomAttribute("Genre", searchParams[4]).
                            putCustomAttribute("Rating", searchParams[5])
                    .putCustomAttribute("Sort By", searchParams[6]));
        }
    }

}
