/*
 * Lists the children of the Firebase node "MOW", ordered by key and each read as a WeekMovies, in
 * a ListView. The weekMovies list is the adapter's data: on every change the value listener clears
 * and refills it, hides the progress bar and notifies the adapter. The listener stays registered
 * for live updates until onDestroy removes it from the same query it was added to.
 */
package com.torvorio.falms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.torvorio.falms.R;
import com.torvorio.falms.adapter.MOWListAdapter;
import com.torvorio.falms.model.WeekMovies;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the movies of the week from "MOW".
 */
public class MOWDialogActivity extends AppCompatActivity {

    /**
     * Handed to MOWListAdapter, so it is changed in place and never replaced; a new list object
     * would no longer be the one the adapter shows.
     */
    private final List<WeekMovies> weekMovies = new ArrayList<>();
    private Query query;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mow);
        setTitle("Movies of the week");
        final View progressBar = findViewById(R.id.progressBar);
        final MOWListAdapter adapter = new MOWListAdapter(this, weekMovies);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        query = FirebaseDatabase.getInstance().getReference("MOW").orderByKey();
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the whole node, so the list is rebuilt rather than
                // appended to; without clear() every update would duplicate the rows.
                weekMovies.clear();
                for (DataSnapshot movieSnapshot : dataSnapshot.getChildren()) {
                    weekMovies.add(movieSnapshot.getValue(WeekMovies.class));
                }
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("MOW", "onCancelled", databaseError.toException());
                // On a cancelled read the list keeps whatever it already had, possibly nothing,
                // and only the spinner is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep receiving updates and holding the adapter and views
        // of a destroyed activity.
        query.removeEventListener(listener);
    }
}
