/*
 * Shows posts from the Firebase node "MWT", ordered by key, in a grid of one or two columns. A
 * value listener rebuilds postList and notifies the MWTGridAdapter on every change; a tap converts
 * the Post at that position with toResult and opens DetailActivity with it. The listener lives
 * from onCreateView to onDestroyView, so each new view registers its own and the old one is
 * removed.
 */
package com.torvorio.falms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torvorio.falms.R;
import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.adapter.MWTGridAdapter;
import com.torvorio.falms.model.Post;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Most Watched Today: the posts under "MWT" in a grid; a tap opens the detail screen.
 */
public class MWTFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Kept across view recreation and read by each new adapter; the listener's clear() stops a
     * second registration from duplicating its contents.
     */
    private final List<Post> postList = new ArrayList<>();
    private Query query;
    private ValueEventListener listener;

    public static MWTFragment newInstance() {
        return new MWTFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        // Two columns on a seven-inch tablet, otherwise one.
        gridView.setNumColumns(Utils.isSevenInchTablet() ? 2 : 1);
        gridView.setOnItemClickListener(this);
        final MWTGridAdapter adapter = new MWTGridAdapter(getActivity(), postList);
        gridView.setAdapter(adapter);
        query = FirebaseDatabase.getInstance().getReference("MWT").orderByKey();
        // addValueEventListener returns the listener it was given, which is kept so onDestroyView
        // can remove exactly this one.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the whole node, so the list is rebuilt from scratch rather
                // than appended to.
                postList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    postList.add(postSnapshot.getValue(Post.class));
                }
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("MWT", "onCancelled", databaseError.toException());
                // On a cancelled read the grid keeps what it had and only the spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
        Utils.hidePager(getActivity());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing here, not in onDestroy, matters because every onCreateView adds a new listener;
        // without it listeners would pile up and keep updating views that are gone.
        query.removeEventListener(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes postList, the same list given to the adapter; unlike the TMDB
        // grids, no isTV or fragmentType extra is sent.
        startActivity(new Intent(getActivity(), DetailActivity.class).putExtra("movie", postList.get(position).toResult()));
    }
}
