/*
 * Shows one cast member: the toolbar title and photo come straight from the launching intent's
 * "person_name" and "profile_path" extras, and the person's images are fetched by a
 * CommonAsyncTask of type PERSON_IMAGES keyed by the "person_id" extra. The task is handed this
 * activity, and onTaskCompleted puts its result into the ViewPager. onDestroy cancels that same
 * task, which onCreate always creates first.
 */
package com.torvorio.falms.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvorio.falms.R;
import com.torvorio.falms.adapter.PersonImagesPagerAdapter;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Results;
import com.torvorio.falms.util.CommonAsyncTask;

/**
 * A person from a cast row: name, photo and their profile images.
 */
public class DetailCastActivity extends AppCompatActivity implements onTaskCompleted {

    private ViewPager viewPager;
    private CommonAsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_cast);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("person_name"));
        // The profile path is appended to a fixed w185 image prefix, the image is cached on disk,
        // and the placeholder colour shows until it loads.
        Glide.with(this).load("http://image.tmdb.org/t/p/w185" + getIntent().getStringExtra("profile_path"))
                .placeholder(R.color.photo_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().into((ImageView) findViewById(R.id.castIV));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        asyncTask = new CommonAsyncTask(this, CommonAsyncTask.PERSON_IMAGES);
        asyncTask.execute(getIntent().getStringExtra("person_id"));
    }

    @Override
    public void onTaskCompleted(Object object) {
        // A null result becomes an empty array, so the pager still gets an adapter, with no pages,
        // instead of a cast of null.
        viewPager.setAdapter(new PersonImagesPagerAdapter(this, object != null ? (Results[]) object : new Results[0]));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // supportFinishAfterTransition rather than finish lets a shared-element transition run
            // in reverse when one opened this screen.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background thread and keeps the task's normal completion
        // step from running after the activity is gone.
        asyncTask.cancel(true);
    }
}
