/*
 * Shows one Result taken from the "movie" extra, or from saved state after recreation, with its
 * poster, backdrop, title, date, rating and genre, plus a tabbed pager, a share action and a
 * button that stores the entry as a favorite through the content provider. Glide loads the poster
 * and the backdrop. For each bitmap a Palette is built on a new thread, and its colors are applied
 * on the UI thread and kept in statusBarColor and tabLayoutColor. An app bar listener switches to
 * the primary colors when the bar collapses and back to the kept colors when it expands. When no
 * Result is found the activity finishes straight away and sets up no views.
 */
package com.torvorio.falms.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torvorio.falms.R;
import com.torvorio.falms.adapter.SwipePagerAdapter;
import com.torvorio.falms.database.MoviesContract;
import com.torvorio.falms.interfaces.AppBarStateChangeListener;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Result movie;
    private ViewPager viewPager;
    private ImageView posterIV, detailV;
    private TextView titleTV, releaseDateTV, ratingTV, genreTV;
    private ShareActionProvider mShareActionProvider;
    /**
     * Read from the intent; when true the name is used instead of the title and the favorite
     * button is hidden.
     */
    private boolean isTV;
    /**
     * The value "FAVORITE" hides the favorite button.
     */
    private String fragmentType;
    /**
     * Stays 0 until the backdrop palette yields a vibrant swatch on Lollipop or later; the
     * expanded-state handler restores colors only when this is nonzero.
     */
    private int statusBarColor;
    /**
     * Set from the poster's muted swatch, or from the title color when there is no such swatch or
     * the poster fails to load.
     */
    private int tabLayoutColor;
    private View backgroundView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On first creation the entry comes from the intent; on recreation it comes from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null && getIntent() != null) {
            movie = getIntent().getParcelableExtra("movie");
        } else if (savedInstanceState != null) {
            movie = savedInstanceState.getParcelable("movie");
        }

        // Everything below depends on a non-null entry, so nothing else is set up in this case.
        if (movie == null) {
            finish();
        } else {

            // These come from the intent even after recreation, so they match the launching
            // request.
            isTV = getIntent().getBooleanExtra("isTV", false);
            fragmentType = getIntent().getStringExtra("fragmentType");

            if (!isTV) {
                if (movie.getTitle() != null)
                    getSupportActionBar().setTitle(movie.getTitle());
            } else {
                if (movie.getName() != null)
                    getSupportActionBar().setTitle(movie.getName());
            }

            posterIV = (ImageView) findViewById(R.id.imageIV);
            detailV = (ImageView) findViewById(R.id.detailV);
            backgroundView = findViewById(R.id.backgroundView);
            titleTV = (TextView) findViewById(R.id.titleTV);
            releaseDateTV = (TextView) findViewById(R.id.relaseDateTV);
            ratingTV = (TextView) findViewById(R.id.ratingTV);
            genreTV = (TextView) findViewById(R.id.genreTV);
            viewPager = (ViewPager) findViewById(R.id.pager);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.markFavoriteBtn);

            if (fragmentType != null && fragmentType.equals("FAVORITE")) {
                fab.setVisibility(View.GONE);
            } else {
                fab.setOnClickListener(this);
            }


            // The adapter gets the same entry and TV flag, so every tab describes this item.
            final SwipePagerAdapter adapter = new SwipePagerAdapter(this, getSupportFragmentManager(), movie, isTV);

            viewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(3);
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);

            // The poster path is appended to a fixed size prefix, and the image is cached on disk
            // in every form.
            Glide
                    .with(this)
                    .load("http://image.tmdb.org/t/p/w342" + movie.getPosterPath())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                            posterIV.setImageBitmap(bitmap);
                            // Building the palette runs off the main thread; views are touched
                            // only inside runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Palette palette = Utils.generatePallete(bitmap);
                                    final Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                                    final Palette.Swatch mutedVibrant = palette.getMutedSwatch();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dark vibrant swatch colors the header background
                                            // and all four text views, using its body text color
                                            // so the text stays readable on that background.
                                            if (darkVibrant != null) {
                                                backgroundView.setBackgroundColor(darkVibrant.getRgb());
                                                titleTV.setTextColor(darkVibrant.getBodyTextColor());
                                                releaseDateTV.setTextColor(darkVibrant.getBodyTextColor());
                                                genreTV.setTextColor(darkVibrant.getBodyTextColor());
                                                ratingTV.setTextColor(darkVibrant.getBodyTextColor());
                                            }
                                            if (mutedVibrant != null) {
                                                tabLayout.setBackgroundColor(mutedVibrant.getRgb());
                                                tabLayoutColor = mutedVibrant.getRgb();
                                            }
                                            else {
                                                // With no muted swatch the tabs use the title color,
                                                // and that color is kept for when the bar expands
                                                // again.
                                                tabLayout.setBackgroundColor(getResources().getColor(R.color.title));
                                                tabLayoutColor = getResources().getColor(R.color.title);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed poster load still sets tabLayoutColor, so expanding the bar
                            // never restores an unset tab color.
                            tabLayout.setBackgroundColor(getResources().getColor(R.color.title));
                            tabLayoutColor = getResources().getColor(R.color.title);
                        }
                    });

            // The backdrop uses a larger size prefix, skips the disk cache and is center-cropped,
            // showing a placeholder color until it loads.
            Glide
                    .with(this)
                    .load("http://image.tmdb.org/t/p/w780" + movie.getBackdropPath())
                    .asBitmap()
                    .placeholder(R.color.photo_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .placeholder(R.color.photo_placeholder)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                            detailV.setImageBitmap(resource);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Palette palette = Utils.generatePallete(resource);
                                    final Palette.Swatch savedPalette = palette.getVibrantSwatch();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The status bar color is changed and kept only on
                                            // Lollipop or later when a vibrant swatch exists;
                                            // otherwise statusBarColor stays 0.
                                            if (savedPalette != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                Window window = getWindow();
                                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                window.setStatusBarColor(savedPalette.getRgb());
                                                statusBarColor = savedPalette.getRgb();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });


            if (!isTV) {
                titleTV.setText(movie.getTitle());
            } else {
                titleTV.setText(movie.getName());
                fab.setVisibility(View.GONE);
            }
            // A null or empty date leaves the view untouched; any other string goes through
            // getFormattedDate.
            if (movie.getReleaseDate() != null && !movie.getReleaseDate().equalsIgnoreCase("")) {
                releaseDateTV.setText(getFormattedDate(movie.getReleaseDate()));
            }
            // The average is shown out of ten, so 7.5 becomes "7.5/10".
            ratingTV.setText(movie.getVoteAverage() + "/10");
            // Genre sources are tried in order: the id list mapped by Utils when it is non-empty,
            // then the genre id string, then the plain genre.
            if (movie.getGenreIds() != null && movie.getGenreIds().size() > 0) {
                genreTV.setText(Utils.getGenreString(movie.getGenreIds()));
            } else if (movie.getGenreStringIds() != null) {
                genreTV.setText(movie.getGenreStringIds());
            } else if (movie.getGenre() != null){
                genreTV.setText(movie.getGenre());
            }

            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    Log.d("STATE", state.name());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Collapsing always applies the primary color. Expanding restores the kept
                        // colors only if statusBarColor was set, so a backdrop with no vibrant
                        // swatch leaves the primary colors in place after a collapse. Any other
                        // state changes nothing.
                        if (state.equals(State.COLLAPSED)) {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(getResources().getColor(R.color.primary));
                            tabLayout.setBackgroundColor(getResources().getColor(R.color.primary));

                        } else if (state.equals(State.EXPANDED)) {
                            if(statusBarColor != 0) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(statusBarColor);
                                tabLayout.setBackgroundColor(tabLayoutColor);
                            }
                        }
                    }
                }
            });

            // This listener replaces the one assigned above, and clicks on the button run this
            // code.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Uri uri = MoviesContract.MovieEntry.CONTENT_URI;
                    // The id is appended as a path segment; for example, id 550 queries
                    // CONTENT_URI/550 to check whether the entry is already stored.
                    uri = uri.buildUpon().appendPath(movie.getId() + "").build();
                    Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);

                    // An empty cursor means the entry is not stored yet, so it is inserted. The
                    // success toast shows only when the returned uri's id is not -1.
                    if (!movieCursor.moveToNext()) {
                        ContentValues contentValues = generateContentValues(movie);
                        uri = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, contentValues);
                        if (ContentUris.parseId(uri) != -1) {
                            Toast.makeText(DetailActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DetailActivity.this, "Already added in favorites", Toast.LENGTH_SHORT).show();
                    }
                    // The cursor is closed on both branches.
                    movieCursor.close();
                }
            });

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            sendAnalytics();
        }
    }

    private void sendAnalytics() {
        if(isTV) {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_TV_DETAIL")
                    .putCustomAttribute("Name", movie.getName()));
        }else {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_MOVIE_DETAIL")
                    .putCustomAttribute("Name", movie.getTitle()));
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the same lookup-then-insert steps as the listener above: query by id, insert only
        // when nothing is found, and close the cursor either way.
        if (view.getId() == R.id.markFavoriteBtn) {

            Uri uri = MoviesContract.MovieEntry.CONTENT_URI;
            uri = uri.buildUpon().appendPath(movie.getId() + "").build();
            Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);

            if (!movieCursor.moveToNext()) {
                ContentValues contentValues = generateContentValues(movie);
                uri = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, contentValues);
                if (ContentUris.parseId(uri) != -1) {
                    Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Already added in favorites", Toast.LENGTH_SHORT).show();
            }
            movieCursor.close();
        }
    }

    /**
     * Maps a Result onto the provider's column names. The name column takes the title, the genre
     * column is built from the genre id list, and a null poster or backdrop path is stored as an
     * empty string.
     */
    private ContentValues generateContentValues(Result movie) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MOVIES_ID", movie.getId());
        contentValues.put("MOVIE_NAME", movie.getTitle());
        contentValues.put("RATING", movie.getVoteAverage());
        contentValues.put("RELEASE_DATE", movie.getReleaseDate());
        contentValues.put("IMAGE_URL", movie.getPosterPath() != null ? movie.getPosterPath().toString() : "");
        contentValues.put("GENRE", Utils.getGenreString(movie.getGenreIds()));
        contentValues.put("OVERVIEW", movie.getOverview());

        if (movie.getBackdropPath() != null) {
            contentValues.put("BACKDROP_URL", movie.getBackdropPath().toString());
        } else {
            contentValues.put("BACKDROP_URL", "");
        }

        return contentValues;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_detail_fragment, menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);
        // Kept so that onPrepareOptionsMenu can later give it the share intent.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (movie != null) {
            // Rebuilt each time the menu is prepared, so the share text always reflects the
            // current entry, TV entries by their name.
            String text = "Movie - " + (isTV ? movie.getName() : movie.getTitle()) + ", Rating - " + movie.getVoteAverage() + "/10, Released date - " + movie.getReleaseDate()
                    + " .Also download NMOT Movies app from https://play.google.com/store/apps/details?id=com.torvorio.falms&hl=en";
            setShareIntent(text);
        }
        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has set the provider.
     */
    public void setShareIntent(String text) {
        if (mShareActionProvider != null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The activity that handles the share is cleared from the task when the task is reset.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Converts "yyyy-MM-dd" into "dd MMM yyyy" in the default locale; for example, "2016-05-20"
     * becomes "20 May 2016" in English. A string that fails to parse is returned unchanged.
     */
    private String getFormattedDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newFormatter = new SimpleDateFormat("dd MMM yyyy");
        String newDate;
        try {
            Date dateObj = formatter.parse(date);
            newDate = newFormatter.format(dateObj);
        } catch (ParseException e) {
            newDate = date;
            e.printStackTrace();
        }

        return newDate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up navigation finishes with the reverse shared-element transition.
                supportFinishAfterTransition();
                val = true;
                break;

            default:
                val = super.onOptionsItemSelected(item);
        }
        return val;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the bundle entry that onCreate reads back after recreation.
        if (movie != null) {
            outState.putParcelable("movie", movie);
        }
    }
}
