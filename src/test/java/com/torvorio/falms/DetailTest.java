/*
 * Exercises the detail screen end to end against the local TmdbServer. open fetches page 1 of a
 * list, picks the entry with the given id and starts DetailActivity with it in an intent that has
 * been through a Parcel. list finds a tab's RecyclerView and waits for its rows, and text reads
 * one TextView. The tests check the header fields, the trailer and cast tabs with their empty-row
 * fallback, the share intent, favorite storage in the content provider, recreation, the TV variant
 * and the cast person screen.
 */
package com.torvorio.falms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.activity.DetailCastActivity;
import com.torvorio.falms.database.MoviesContract.MovieEntry;
import com.torvorio.falms.fragment.CastFragment;
import com.torvorio.falms.fragment.TrailerFragment;
import com.torvorio.falms.model.Movies;
import com.torvorio.falms.model.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    /**
     * The detail screen as a grid starts it: the entry parsed by Gson from the stand-in's list, the
     * intent parcelled as Android does.
     */
    static ActivityController<DetailActivity> open(String list, int id) throws Exception {
        // Stays null if no entry has the id, and the intent then carries a null movie.
        Result result = null;
        // Only the first page is read, so the id must appear on page 1 of that list.
        URL url = new URL(System.getProperty("tmdb.base.url") + "/" + list + "?page=1");
        try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            // If an id repeats, the last matching entry wins.
            for (Result entry : new Gson().fromJson(in, Movies.class).getResults()) {
                if (entry.getId() == id) {
                    result = entry;
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("movie", result).putExtra("isTV", list.startsWith("tv"));
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel means the activity receives a Result rebuilt by its
        // parcel code rather than the same object, so a field the parcel code drops shows up in
        // the assertions.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader has to be set before the activity reads the parcelable, so that
        // Result can be resolved while unmarshalling.
        intent.setExtrasClassLoader(Result.class.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    /** The list of the tab, once loaded. */
    static RecyclerView list(DetailActivity activity, Class<? extends Fragment> tab) throws Exception {
        // Only fragments already attached by setup are searched, and the first one of the
        // requested type is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                // Waits for both an adapter and at least one laid-out row, because the tab loads
                // its data asynchronously.
                waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found below parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsMovieTrailersCastAndShare() throws Exception {
        DetailActivity activity = open("movie/popular", 101).get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("The Iron Harbor", activity.getSupportActionBar().getTitle());
        assertEquals("The Iron Harbor", text(screen, R.id.titleTV));
        assertEquals("20 Nov 2026", text(screen, R.id.relaseDateTV));
        assertEquals("7.1/10", text(screen, R.id.ratingTV));
        assertEquals("Action, Thriller", text(screen, R.id.genreTV));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        String tabTitles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles += tabs.getTabAt(i).getText() + " ";
        }
        // The loop adds a space after every title, including the last.
        assertEquals("SUMMARY TRAILER CAST ", tabTitles);
        waitFor(() -> texts(screen).contains("A dock guard uncovers a smuggling ring."));

        RecyclerView trailers = list(activity, TrailerFragment.class);
        // The adapter count covers video rows only; the message records that no extra row is
        // added.
        assertEquals("two videos, no ad row", 2, trailers.getAdapter().getItemCount());
        // Child 1 is the second trailer row; tapping its thumbnail must start an ACTION_VIEW
        // intent for that video's page.
        trailers.getChildAt(1).findViewById(R.id.youtubeIV).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=mB7xR3nL8cE"), video.getData());

        RecyclerView cast = list(activity, CastFragment.class);
        assertEquals("Mara Quill", text(cast.getChildAt(0), R.id.nameTV));
        assertEquals("Nell Ward", text(cast.getChildAt(0), R.id.characterTV));
        assertEquals("Dorian Halloway", text(cast.getChildAt(1), R.id.nameTV));

        // ShareActionProvider keeps its intent in the (package-private) chooser model of its history file.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        // Reflection is needed because the class is package-private. get returns the model for a
        // history file name, and getIntent returns the intent it stores.
        Method get = model.getMethod("get", Context.class, String.class), getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        // get is static, so it is invoked with a null target.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Movie - The Iron Harbor, Rating - 7.1/10"));
    }

    @Test
    public void emptyVideosAndCastShowOneEmptyRow() throws Exception {
        // Movie 103 has no videos and 104 has no cast; an empty tab shows one row with emptyText
        // instead of zero rows.
        RecyclerView trailers = list(open("movie/popular", 103).get(), TrailerFragment.class);
        assertEquals(1, trailers.getAdapter().getItemCount());
        assertEquals("Nothing found", text(trailers, R.id.emptyText));
        RecyclerView cast = list(open("movie/popular", 104).get(), CastFragment.class);
        assertEquals(1, cast.getAdapter().getItemCount());
        assertEquals("Nothing found", text(cast, R.id.emptyText));
    }

    @Test
    public void recreatedDetailKeepsItsMovie() throws Exception {
        ActivityController<DetailActivity> controller = open("movie/popular", 101);
        // recreate destroys the activity and rebuilds it from saved state; the movie must survive
        // this, or the activity would finish or show empty fields.
        controller.recreate();
        assertFalse(controller.get().isFinishing());
        View screen = controller.get().getWindow().getDecorView();
        assertEquals("The Iron Harbor", text(screen, R.id.titleTV));
        assertEquals("Action, Thriller", text(screen, R.id.genreTV));
    }

    @Test
    public void favoriteButtonStoresTheMovieOnce() throws Exception {
        DetailActivity activity = open("movie/popular", 101).get();
        View button = activity.findViewById(R.id.markFavoriteBtn);
        // The second click must be refused with a toast, and the query below proves only one row
        // was stored.
        button.performClick();
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals("Already added in favorites", ShadowToast.getTextOfLatestToast());
        // Queries all favorites; try-with-resources closes the cursor.
        try (Cursor rows = activity.getContentResolver().query(MovieEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("The Iron Harbor", rows.getString(rows.getColumnIndex(MovieEntry.COLUMN_MOVIE_NAME)));
            assertEquals("Action, Thriller", rows.getString(rows.getColumnIndex(MovieEntry.COLUMN_GENRE)));
        }
    }

    @Test
    public void tvDetailShowsNameAndTvListsWithoutFavoriteButton() throws Exception {
        // TV entries carry a name instead of a title, and both the action bar and titleTV use it;
        // the favorite button is hidden for TV, and the TV lists give 1 trailer row and 2 cast
        // rows.
        DetailActivity activity = open("tv/popular", 201).get();
        assertEquals("Northern Station", activity.getSupportActionBar().getTitle());
        assertEquals("Northern Station", text(activity.getWindow().getDecorView(), R.id.titleTV));
        assertEquals(View.GONE, activity.findViewById(R.id.markFavoriteBtn).getVisibility());
        assertEquals(1, list(activity, TrailerFragment.class).getAdapter().getItemCount());
        assertEquals(2, list(activity, CastFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void castRowOpensThePersonWithUpToSevenImages() throws Exception {
        DetailActivity detail = open("movie/popular", 101).get();
        // Tapping the first cast row starts DetailCastActivity with the person's data as string
        // extras, so person_id is "301", not an int.
        list(detail, CastFragment.class).getChildAt(0).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailCastActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/p301.jpg", intent.getStringExtra("profile_path"));
        assertEquals("301", intent.getStringExtra("person_id"));
        assertEquals("Mara Quill", intent.getStringExtra("person_name"));

        // The intent captured from the detail screen is fed straight into a new activity, which
        // chains the two screens.
        DetailCastActivity person = Robolectric.buildActivity(DetailCastActivity.class, intent).setup().get();
        assertEquals("Mara Quill", person.getSupportActionBar().getTitle());
        ViewPager images = person.findViewById(R.id.viewPager);
        waitFor(() -> images.getAdapter() != null);
        // Of the person's 8 images, the pager's adapter exposes at most 7.
        assertEquals("8 images, at most 7 shown", 7, images.getAdapter().getCount());
    }
}
