/*
 * Shows a grid of Post entries read from a Firebase chart node and opens the detail screen for a
 * tapped entry. onCreate reads the "id", "name" and "type" extras, picks the TimeChartMovie node
 * for type 1 or GenreChartMovie for type 2, and attaches a value listener. Each listener callback
 * rebuilds postList and sets a new MWTGridAdapter on the grid. onItemClick reads positions from
 * that same postList, so the list and the adapter shown must stay in step. onDestroy detaches the
 * listener that onCreate registered, and analytics events are logged when the screen opens and on
 * each tap.
 */
package com.torvorio.falms.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torvorio.falms.R;
import com.torvorio.falms.adapter.MWTGridAdapter;
import com.torvorio.falms.model.Post;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChartSubActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private MWTGridAdapter adapter;
    /**
     * Each data change assigns a new list here rather than clearing this one, and the grid gets a
     * new adapter over it; onItemClick always reads the list assigned last.
     */
    private List<Post> postList = new ArrayList<>();
    private String name;
    private ContentLoadingProgressBar progressBar;
    /**
     * Chooses the database node: 1 means TimeChartMovie and 2 means GenreChartMovie.
     */
    int type;
    private Query query;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_sub);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);

        adapter = new MWTGridAdapter(this,postList);
        gridView.setAdapter(adapter);

        // Two columns on a seven-inch tablet, one everywhere else.
        if (Utils.isSevenInchTablet()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(1);
        }

        String id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // Falls back to 1 when the extra is absent, so the time chart node is used by default.
        type = getIntent().getIntExtra("type", 1);
        getSupportActionBar().setTitle(name);

        // Stays visible until the first data callback or a cancellation hides it.
        progressBar.setVisibility(View.VISIBLE);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = null;

        if(type == 1) {
            ref = database.getReference("TimeChartMovie").child(id);
        } else if(type == 2){
            ref = database.getReference("GenreChartMovie").child(id);
        }

        // At most the last 250 children are loaded, in key order. This listener fires again on
        // every later change to that node, until onDestroy removes it.
        query = ref.limitToLast(250).orderByKey();
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A fresh list is needed because the adapter built below is bound to whatever list
                // it is given; the previous adapter keeps the old list.
                postList = new ArrayList<>();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Each child is mapped onto a Post, in the key order set by the query.
                    Post post = postSnapshot.getValue(Post.class);
                    postList.add(post);
                }
                // Replacing the adapter keeps the grid and postList in step, so a tapped position
                // indexes the same entry that is drawn.
                adapter = new MWTGridAdapter(ChartSubActivity.this,postList);
                gridView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the grid keeps whatever it last showed, and only the spinner is
                // hidden.
                Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                progressBar.setVisibility(View.GONE);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        sendAnalytics();

    }
    /**
     * Opens the detail screen with the tapped Post as a Result.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Intent intent = new Intent(this, DetailActivity.class);
        // The "movie" key is the one DetailActivity reads its Result from.
        intent.putExtra("movie", postList.get(position).toResult());
        sendClickAnalytics(postList.get(position).getName());

        // The tapped cell's movieIV view is shared under the name "photo". Below Jelly Bean the
        // activity starts without the options bundle, so no shared transition runs.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view.findViewById(R.id.movieIV), "photo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }



    }

    private void sendClickAnalytics(String name) {
        Answers.getInstance().logCustom(new CustomEvent("EVENT_CHARTS_SECTION_CLICK")
                .putCustomAttribute("Movie Name", name));
    }

    private void sendAnalytics() {
        Answers.getInstance().logCustom(new CustomEvent("EVENT_CHARTS_SECTION")
                .putCustomAttribute("Section Name", name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up navigation finishes with the reverse shared-element transition instead of
                // starting a parent activity.
                supportFinishAfterTransition();
                val = true;
                break;

            default:
                val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep receiving database changes after the activity is
        // gone.
        query.removeEventListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every finish, including the one triggered by the up
        // button.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
