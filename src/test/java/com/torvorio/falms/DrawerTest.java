/*
 * Drives the navigation drawer of MovieActivity. open launches the main screen and waits until the
 * toolbar and options menu exist. select then calls onNavigationItemSelected with the chosen menu
 * item and idles the main looper. Some destinations replace the pager's tabs (TV shows, charts).
 * Others put a fragment in R.id.container over the pager (discover, most watched, favorites, FAQ),
 * which overlay and pagerShown inspect. Back presses are checked to undo these in order and
 * finally finish the activity. page, tabs and clickFirst are shared from MainScreenTest.
 */
package com.torvorio.falms;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvorio.falms.activity.ChartSubActivity;
import com.torvorio.falms.activity.DetailActivity;
import com.torvorio.falms.activity.MovieActivity;
import com.torvorio.falms.fragment.DiscoverySearchFragment;
import com.torvorio.falms.model.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.torvorio.falms.MainScreenTest.clickFirst;
import static com.torvorio.falms.MainScreenTest.page;
import static com.torvorio.falms.MainScreenTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    private static MovieActivity open(int drawerItem) throws Exception {
        final MovieActivity activity = launchMain();
        // The drawer handler works on the toolbar and menu, so selection waits until both exist.
        waitFor(() -> activity.findViewById(R.id.toolbar) != null && shadowOf(activity).getOptionsMenu() != null);
        select(activity, drawerItem);
        return activity;
    }

    private static void select(MovieActivity activity, int drawerItem) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        // Calls the listener directly rather than opening the drawer and tapping, so no drawer
        // animation or gesture is involved.
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(drawerItem));
        // Idling runs posted work, such as committing fragment transactions, before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View overlay(MovieActivity activity) {
        // The fragment in R.id.container is the overlay screen; this throws NullPointerException
        // when no fragment is there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static boolean pagerShown(MovieActivity activity) {
        // The tabs count as shown only when both the pager and the tab strip are VISIBLE; the
        // overlay screens are expected to hide at least one of them.
        return activity.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.tabLayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tvShowsShowTheirTabsAndBackReturnsToMoviesThenLeaves() throws Exception {
        MovieActivity activity = open(R.id.tvshow);
        assertEquals("NEW SHOWS|On The Air|POPULAR|TOP RATED|", tabs(activity));
        final GridView airingToday = page(activity, 0);
        waitFor(() -> airingToday.getChildCount() == 2);
        assertTrue(texts(airingToday).startsWith("Space Rangers Academy\n"));
        // Position 0 and id 0 mimic a tap on the first cell.
        airingToday.performItemClick(airingToday.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The TV grid passes isTV=true, so the detail screen treats the entry as a show.
        assertTrue(detail.getBooleanExtra("isTV", false));
        assertEquals("Space Rangers Academy", ((Result) detail.getParcelableExtra("movie")).getName());

        // The first back from TV shows restores the movie tabs and title. Waiting for the 3 movies
        // proves the movie pager loaded again, and the second back finishes the activity.
        activity.onBackPressed();
        assertEquals("Movies", activity.getTitle());
        assertEquals("New Movies|UPCOMING|POPULAR|TOP RATED|", tabs(activity));
        final GridView nowPlaying = page(activity, 0);
        waitFor(() -> nowPlaying.getCount() == 3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moviesChosenInTheDrawerAfterTvShowsLeaveOnBack() throws Exception {
        MovieActivity activity = open(R.id.tvshow);
        // Choosing Movies in the drawer, instead of pressing back, leaves nothing to undo, so a
        // single back finishes.
        select(activity, R.id.movies);
        assertEquals("New Movies|UPCOMING|POPULAR|TOP RATED|", tabs(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discoverShowsTheMatchesOfItsFormOrSaysNoResultsAndGoesBack() throws Exception {
        MovieActivity activity = open(R.id.discover);
        // Discover shows its form in the container and hides the pager.
        assertTrue(!pagerShown(activity));
        // All five spinners are set by label before the search runs.
        choose(activity, R.id.startYearSpinner, "2010");
        choose(activity, R.id.endYearSpinner, "2020");
        choose(activity, R.id.genreSpinner, "Drama");
        choose(activity, R.id.ratingSpinner, "8");
        choose(activity, R.id.sortSpinner, "Rating");
        activity.findViewById(R.id.searchBtn).performClick();
        // Idling commits the results fragment that replaces the form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final GridView results = (GridView) overlay(activity).findViewById(R.id.gridView);
        waitFor(() -> results.getChildCount() == 2);
        // Each result cell shows title, rating and genres, in the order the server returns them.
        assertTrue(texts(results).startsWith("Crimson Ledger\n8.6/10\nCrime, Drama\nThe Long Winter Road\n"));
        assertEquals("Crimson Ledger", clickFirst(results, DetailActivity.class).getTitle());

        // Back from a screen opened over the results shows them once; a failed later page keeps them.
        select(activity, R.id.nav_faq);
        // FAQ is pushed over the results, and back pops it. The results fragment then rebuilds its
        // view and loads again; waiting for the progress bar to become INVISIBLE ensures that load
        // ended and the grid still has exactly 2 entries, not 4.
        activity.onBackPressed();
        DiscoverySearchFragment search = (DiscoverySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View progress = search.getView().findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        assertEquals(2, ((GridView) search.getView().findViewById(R.id.gridView)).getCount());
        // A null result stands for a failed later page. The results and the two back stack
        // entries, form and results, must stay.
        search.onTaskCompleted(null);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back pops the results to the form. A Western search matches nothing, so the no-results
        // toast appears, the form stays in place and one back stack entry remains.
        activity.onBackPressed();
        choose(activity, R.id.genreSpinner, "Western");
        activity.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.searchBtn) != null);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The last back pops the form and restores the pager and the Movies title.
        activity.onBackPressed();
        assertTrue(pagerShown(activity));
        assertEquals("Movies", activity.getTitle());
    }

    @SuppressWarnings("unchecked")
    private static void choose(MovieActivity activity, int spinnerId, String choice) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Looks the label up in the spinner's adapter, so the choice follows the adapter's own
        // order rather than fixed positions.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(choice));
    }

    @Test
    public void mostWatchedTodayListsItsPostsAndOpensTheDetail() throws Exception {
        MovieActivity activity = open(R.id.mwt);
        assertEquals("Most Watched Today", activity.getTitle());
        final GridView grid = (GridView) overlay(activity).findViewById(R.id.gridView);
        // The adapter holds 5 posts, and at least one cell must be laid out before cell 0 is read.
        waitFor(() -> grid.getCount() == 5 && grid.getChildCount() > 0);
        assertTrue(texts(grid).startsWith("The Iron Harbor\n"));
        // A cell reused for a post with no version and no trend keeps neither from the post before.
        View cell = grid.getChildAt(0);
        // The first post has the IMAX version.
        assertEquals("IMAX", ((TextView) cell.findViewById(R.id.versionTV)).getText().toString());
        // Binds position 2 into cell 0's view as a recycled convertView. The adapter must clear
        // the version text and trend image for a post that has neither.
        grid.getAdapter().getView(2, cell, grid);
        assertEquals("", ((TextView) cell.findViewById(R.id.versionTV)).getText().toString());
        assertNull(((ImageView) cell.findViewById(R.id.trendIV)).getDrawable());
        Result movie = clickFirst(grid, DetailActivity.class);
        // The movie passed on carries its id and its genres joined with ", ".
        assertEquals(Integer.valueOf(101), movie.getId());
        assertEquals("Action, Thriller", movie.getGenre());
    }

    @Test
    public void chartsListTheirChartsNewestFirstAndAChartOpensItsMovies() throws Exception {
        MovieActivity activity = open(R.id.charts);
        assertEquals("Time|Genre|", tabs(activity));
        // The first pager page holds the time charts list.
        final RecyclerView charts = (RecyclerView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.list);
        waitFor(() -> charts.getChildCount() == 3);
        // Charts appear newest first, so "All-time Classics" leads.
        assertEquals("All-time Classics\nBest of the 2010s\nBest of 2026\n", texts(charts));
        charts.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The chart's id travels as the string extra "3".
        assertEquals("3", intent.getStringExtra("id"));

        ChartSubActivity chart = Robolectric.buildActivity(ChartSubActivity.class, intent).setup().get();
        final GridView grid = (GridView) chart.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 2);
        // The chart screen shows its name first; each cell shows the rating number and "/10" as
        // separate texts, then the genre.
        assertTrue(texts(chart.getWindow().getDecorView()).startsWith("All-time Classics\nDesert Echo\n9.7\n/10\nWestern\n"));
        // Rating text colour is chosen by band: the first cell's 9.7 gets rating_9_5, and the
        // second cell's rating gets rating_8_0.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.rating_9_5),
                ((TextView) grid.getChildAt(0).findViewById(R.id.ratingTV1)).getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.rating_8_0),
                ((TextView) grid.getChildAt(1).findViewById(R.id.ratingTV2)).getCurrentTextColor());
        assertEquals("Desert Echo", clickFirst(grid, DetailActivity.class).getTitle());
    }

    @Test
    public void favoritesListTheMoviesMarkedOnTheDetailScreen() throws Exception {
        // The favorite is stored through the detail screen's own button, so the favorites list
        // reads exactly what that button writes; only id, title and vote average are set.
        Result movie = new Result();
        movie.setId(108);
        movie.setTitle("Crimson Ledger");
        movie.setVoteAverage(8.6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("movie", movie);
        Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(R.id.markFavoriteBtn).performClick();

        MovieActivity activity = open(R.id.nav_fav);
        assertTrue(!pagerShown(activity));
        final GridView grid = (GridView) overlay(activity).findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 1);
        assertTrue(texts(grid).startsWith("Crimson Ledger\n8.6/10\n"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        DetailActivity favorite = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // A detail screen opened from favorites hides the favorite button.
        assertEquals(View.GONE, favorite.findViewById(R.id.markFavoriteBtn).getVisibility());
    }

    @Test
    public void faqShowsItsQuestionsAndBackReturnsToTheTabs() throws Exception {
        MovieActivity activity = open(R.id.nav_faq);
        assertEquals("Frequently Asked Questions", activity.getTitle());
        assertTrue(texts(overlay(activity)).contains("Q: What are Charts?"));
        assertTrue(!pagerShown(activity));
        select(activity, R.id.nav_faq);
        assertEquals("Frequently Asked Questions", activity.getTitle());
        activity.onBackPressed();
        assertTrue(pagerShown(activity));
        assertEquals("Movies", activity.getTitle());
    }

    @Test
    public void facebookAndShareSendTheirIntents() throws Exception {
        MovieActivity activity = open(R.id.nav_facebook);
        // The Facebook item starts an ACTION_VIEW intent with the page URL.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/example-apps-page/", page.getDataString());
        select(activity, R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with a store details link built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.torvorio.falms"));
    }
}
