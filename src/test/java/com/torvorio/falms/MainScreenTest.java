/*
 * Tests the main movie screen's tab grids, sort action, search and movies-of-the-week dialog
 * against the local TmdbServer. It also provides the helpers page, tabs and clickFirst that
 * DrawerTest imports. page selects a pager position and returns that page's grid, tabs joins the
 * tab titles into a "|"-terminated string, and clickFirst taps the first cell and returns the
 * Result carried by the started intent. Each test launches MovieActivity, uses waitFor for the
 * asynchronous loads, then compares visible texts.
 */
package com.torvorio.falms;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;

import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.activity.MOWDialogActivity;
import com.torvorio.falms.activity.MovieActivity;
import com.torvorio.falms.activity.SearchResultsActivity;
import com.torvorio.falms.model.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    static GridView page(MovieActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Selecting the page first makes the pager create it; getChildAt(position) assumes the
        // pager's children are in page order.
        pager.setCurrentItem(position);
        return (GridView) pager.getChildAt(position).findViewById(R.id.gridView);
    }

    static String tabs(MovieActivity activity) {
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Every title, including the last, is followed by "|", for example "Time|Genre|".
            titles.append(tabLayout.getTabAt(i).getText()).append('|');
        }
        return titles.toString();
    }

    static Result clickFirst(GridView grid, Class<?> expected) {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Reads the next started activity from the application shadow, so it works whichever
        // activity owns the grid, and checks the target class before returning the "movie" extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("movie");
    }

    @Test
    public void movieTabsListTheStandInsMoviesAndATapOpensTheDetail() throws Exception {
        MovieActivity activity = launchMain();
        assertEquals("New Movies|UPCOMING|POPULAR|TOP RATED|", tabs(activity));
        final GridView nowPlaying = page(activity, 0);
        waitFor(() -> nowPlaying.getChildCount() > 0);
        // Each cell adds its title, rating and genres, in the order the server returns them.
        assertTrue(texts(nowPlaying).startsWith("The Iron Harbor\n7.1/10\nAction, Thriller\nQuiet Meadows\n7.8/10\nDrama\nHarbor Lights\n"));
        assertEquals(3, nowPlaying.getCount());
        final GridView upcoming = page(activity, 1);
        // Page 1, upcoming, holds 2 movies.
        waitFor(() -> upcoming.getCount() == 2);
        assertEquals("The Iron Harbor", clickFirst(nowPlaying, DetailActivity.class).getTitle());
    }

    @Test
    public void sortOrdersTheLoadedMoviesByRating() throws Exception {
        MovieActivity activity = launchMain();
        final GridView popular = page(activity, 2);
        // Waits until all 12 popular movies are loaded, so the sort covers the whole list.
        waitFor(() -> popular.getCount() == 12);
        assertEquals("The Iron Harbor", ((Result) popular.getItemAtPosition(0)).getTitle());
        // The sort action reorders the loaded list with the highest rating first, so Crimson
        // Ledger and The Long Winter Road move ahead of the first entry the server returned.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        waitFor(() -> "Crimson Ledger".equals(((Result) popular.getItemAtPosition(0)).getTitle()));
        assertEquals("The Long Winter Road", ((Result) popular.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void searchShowsTheMatchesOrSaysNoResultsFound() throws Exception {
        MovieActivity activity = launchMain();
        // Waits for the toolbar menu's 3 items; item 0 is the search action.
        waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() == 3);
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("harbor", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());

        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        final GridView grid = (GridView) results.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 2);
        String shown = texts(results.getWindow().getDecorView());
        // The results screen shows the query text first, then the matching titles.
        assertTrue(shown, shown.startsWith("harbor\n") && shown.contains("The Iron Harbor") && shown.contains("Harbor Lights"));
        assertEquals("The Iron Harbor", clickFirst(grid, DetailActivity.class).getTitle());

        // The same intent is reused with a query that matches nothing; the new activity reports
        // that with a toast instead of a grid.
        intent.putExtra("SEARCH_STRING", "zzz");
        Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
        waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moviesOfTheWeekListsTheWeeksMoviesAndAThumbnailOpensTheTrailer() throws Exception {
        MovieActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.action_mow);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MOWDialogActivity dialog = Robolectric.buildActivity(MOWDialogActivity.class, intent).setup().get();
        final ListView list = (ListView) dialog.findViewById(R.id.listView);
        // Waits for all 3 movies and at least one laid-out row.
        waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
        assertTrue(texts(list).startsWith("The Iron Harbor\n"));
        // Tapping the first row's thumbnail starts a view intent for that movie's trailer URL.
        list.getChildAt(0).findViewById(R.id.youtubeIV).performClick();
        assertEquals("http://www.youtube.com/watch?v=hT4kP9wQ2zA",
                shadowOf(dialog).getNextStartedActivity().getDataString());
    }
}
