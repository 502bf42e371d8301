/*
 * Shows a chart list read live from a Firebase Realtime Database node and opens a sub-screen for a
 * clicked entry. The type argument picks the node: 1 reads TimeChart and also loads a full-screen
 * ad that appears once loaded, and any other value reads GenreChart. onCreateView attaches a value
 * listener to the query, and onDestroyView detaches it, so updates reach the list only while the
 * view exists.
 */
package com.torvorio.falms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torvorio.falms.R;
import com.torvorio.falms.activity.ChartSubActivity;
import com.torvorio.falms.adapter.ChartRVAdapter;
import com.torvorio.falms.interfaces.OnListFragmentInteractionListener;
import com.torvorio.falms.model.TimeChart;
import com.torvorio.falms.util.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChartFragment extends Fragment implements OnListFragmentInteractionListener {
    // the fragment initialization parameter
    private static final String ARG_TYPE = "chart-type";
    /**
     * Replaced with a fresh list, not appended to, on each data change.
     */
    private List<TimeChart> timeChartList = new ArrayList<>();
    private ChartRVAdapter adapter;
    /**
     * Stays 1 (time chart) when no arguments are given.
     */
    private int type = 1;
    private RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;
    private ContentLoadingProgressBar progressBar;
    /**
     * Query and listener are kept as fields so onDestroyView can remove that same listener from
     * that same query.
     */
    private Query query;
    private ValueEventListener postListener;

    public ChartFragment() {
    }

    public static ChartFragment newInstance(int type) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type is read before sendAnalytics so the event reports the chosen chart.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        sendAnalytics();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        SimpleDividerItemDecoration itemsDivider = new SimpleDividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemsDivider);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);

        // The spinner stays visible until the first data or cancel callback.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference dr;
        if (type == 1) {
            dr = database.getReference("TimeChart");
        } else {
            dr = database.getReference("GenreChart");
        }
        // Takes the last 150 children by key, delivered in ascending key order; with keys k1 to
        // k200, the list gets k51 to k200.
        query = dr.limitToLast(150).orderByKey();
        // A value listener fires with the whole result now and again on every later change, so the
        // list and adapter are rebuilt from scratch each time; onDestroyView removes it.
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get Post object and use the values to update the UI
                timeChartList = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    TimeChart timeChart = postSnapshot.getValue(TimeChart.class);
                    timeChartList.add(timeChart);
                }
                // Reversed so the largest key comes first; in the example above, k200 becomes row
                // one.
                Collections.reverse(timeChartList);
                adapter = new ChartRVAdapter(timeChartList, ChartFragment.this);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                // On failure only the spinner is hidden; the list keeps whatever it showed.
                progressBar.setVisibility(View.GONE);
            }
        };
        query.addValueEventListener(postListener);


        // Created for both chart types, but requestNewInterstitial loads an ad only for type 1.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.chart_interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad as soon as it loads, without waiting for any user action.
                mInterstitialAd.show();
            }


            @Override
            public void onAdClosed() {
            }
        });

        requestNewInterstitial();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops callbacks that would write into recyclerView and progressBar after the view is
        // gone; without it, each new view would leave an extra listener registered.
        query.removeEventListener(postListener);
    }

    private void requestNewInterstitial() {
        if (type == 1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Called when user clicks on Chart Item
     */
    @Override
    public void onListFragmentInteraction(View view, Object chartItem) {
        TimeChart timeChart = (TimeChart) chartItem;
        Intent intent = new Intent(getActivity(), ChartSubActivity.class);
        // The id is sent as text, along with the chart type this fragment was built for.
        intent.putExtra("id", Integer.toString(timeChart.getId()));
        intent.putExtra("name", timeChart.getName());
        intent.putExtra("type", type);
        startActivity(intent);
        // Called after startActivity so the new screen slides in from the right instead of using
        // the default animation.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    private void sendAnalytics() {
        // Type 1 is logged as Time Chart; any other value is logged as Genre Chart.
        Answers.getInstance().logCustom(new CustomEvent("EVENT_CHARTS")
                .putCustomAttribute("Type", type == 1 ? "Time Chart" : "Genre Chart"));
    }

}
