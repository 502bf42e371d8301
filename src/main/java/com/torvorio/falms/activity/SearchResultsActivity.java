/*
 * Shows search results for the "SEARCH_STRING" extra by putting a MovieGridFragment made by
 * newSearch into the container, and titles the toolbar with the same text.
 */
package com.torvorio.falms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torvorio.falms.R;
import com.torvorio.falms.fragment.MovieGridFragment;

/**
 * The movies whose names match the "SEARCH_STRING" extra, under a toolbar titled with it.
 */
public class SearchResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String query = getIntent().getStringExtra("SEARCH_STRING");
        getSupportActionBar().setTitle(query);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second grid over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MovieGridFragment.newSearch(query))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes this screen, returning to whatever launched the search.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
