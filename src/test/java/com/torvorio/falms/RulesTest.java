/*
 * Checks the app's helpers under Robolectric. It covers turning genre ids into names, reading
 * numbers that may be malformed, when EndlessScrollListener asks for the next page, and which
 * AppBarLayout offsets AppBarStateChangeListener reports. It also checks what CommonAsyncTask
 * delivers for a missing movie and for a filtered discover query. Those last two tests start a
 * real task and wait until the shared Listener records its callback before asserting.
 */
package com.torvorio.falms;

import android.content.ContextWrapper;
import android.support.design.widget.AppBarLayout;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.torvorio.falms.interfaces.AppBarStateChangeListener;
import com.torvorio.falms.interfaces.AppBarStateChangeListener.State;
import com.torvorio.falms.interfaces.onTaskCompleted;
import com.torvorio.falms.model.Movies;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.CommonAsyncTask;
import com.torvorio.falms.util.EndlessScrollListener;
import com.torvorio.falms.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static java.util.Arrays.asList;

public class RulesTest extends AppTestBase {

    @Test
    public void genreStrings() {
        // Genre ids map to names in the order given, and the unknown id 999 is dropped rather than
        // shown, so three ids give two names.
        assertEquals("Action, Thriller", Utils.getGenreString(asList(28, 999, 53)));
        // The casts choose which overload is tested. A null list, like a null string below, must
        // give empty text rather than an exception.
        assertEquals("", Utils.getGenreString((List<Integer>) null));
        // The string form accepts ids and already spelled-out names, with or without a space after
        // each comma: 28 becomes Action, Drama stays, 999 drops out and 10765 becomes Sci-Fi &
        // Fantasy.
        assertEquals("Action, Drama, Sci-Fi & Fantasy", Utils.getGenreString("28, Drama,999, 10765"));
        assertEquals("", Utils.getGenreString((String) null));
    }

    @Test
    public void badNumberTextGivesZero() {
        // A delta of 0 demands exact values. A leading space is tolerated, while text that is not
        // a number and null both read as 0 instead of throwing.
        assertEquals(7.5, Utils.parseString(" 7.5"), 0);
        assertEquals(0, Utils.parseString("n/a"), 0);
        assertEquals(0, Utils.parseString(null), 0);
        // parseInt tolerates a trailing space but not a decimal point, so "4.2" gives 0 rather
        // than 4.
        assertEquals(42, Utils.parseInt("42 "));
        assertEquals(0, Utils.parseInt("4.2"));
    }

    @Test
    public void endlessScrollAsksForEachPageOnce() {
        List<Integer> pages = new ArrayList<>();
        // A one-element array lets the test change what the anonymous listener returns after it is
        // created.
        boolean[] started = {false};
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
                return started[0];
            }
        };
        // With items 0 to 9 of 20 on screen, the listener must not ask for more yet.
        listener.onScroll(null, 0, 10, 20);
        assertEquals("far from the end", asList(), pages);
        listener.onScroll(null, 5, 10, 20);
        listener.onScroll(null, 6, 10, 20);
        // While onLoadMore returns false the load counts as not begun, so every later scroll near
        // the end asks for page 2 again.
        assertEquals("a load not started is asked again", asList(2, 2), pages);
        started[0] = true;
        pages.clear();
        // Once a load starts, page 2 is asked only once, even when the list is scrolled to its
        // very end with the total still 20.
        listener.onScroll(null, 7, 10, 20);
        listener.onScroll(null, 10, 10, 20);
        assertEquals(asList(2), pages);
        // After the total grows to 40, this pair of scrolls must ask for page 3 exactly once.
        listener.onScroll(null, 10, 10, 40);
        listener.onScroll(null, 25, 10, 40);
        assertEquals(asList(2, 3), pages);
    }

    @Test
    public void appBarReportsOnlyChanges() {
        // AppBarLayout insists on an AppCompat theme, hence the themed wrapper.
        AppBarLayout bar = new AppBarLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(300, 100);
        // Only children with the scroll flag count toward the scroll range, so this 100-pixel
        // child makes the range 100 once measured.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(bar.getContext()), params);
        bar.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(100, bar.getTotalScrollRange());

        List<State> states = new ArrayList<>();
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };
        // The offsets are 0 (expanded), 0 again, -40 and -60 (in between), -100 (the whole range,
        // collapsed), -100 again, then 0. The four expected states show that repeats and the
        // second in-between offset report nothing.
        for (int offset : new int[]{0, 0, -40, -60, -100, -100, 0}) {
            listener.onOffsetChanged(bar, offset);
        }
        assertEquals(asList(State.EXPANDED, State.IDLE, State.COLLAPSED, State.EXPANDED), states);
    }

    /** CommonAsyncTask reads the API key through its listener as a Context. */
    static class Listener extends ContextWrapper implements onTaskCompleted {
        boolean done;
        Object result;

        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onTaskCompleted(Object object) {
            done = true;
            result = object;
        }
    }

    @Test
    public void unknownMovieGivesNull() throws Exception {
        Listener listener = new Listener();
        // Credits are asked for movie id 999, and a missing movie must reach the listener as a
        // null result, not as a crash.
        new CommonAsyncTask(listener, CommonAsyncTask.MOVIE_CREDITS).execute("999");
        // The callback arrives later, so the test waits until done is set.
        waitFor(() -> listener.done);
        assertNull(listener.result);
    }

    @Test
    public void discoverFindsMatchingMoviesInOrder() throws Exception {
        Listener listener = new Listener();
        new CommonAsyncTask(listener, CommonAsyncTask.DISCOVER)
                .execute("1", "Movie", "2010", "2020", "18", "8", "vote_average.desc");
        waitFor(() -> listener.done);
        List<String> titles = new ArrayList<>();
        // A null or non-Movies result fails here with an exception rather than at the assertion.
        for (Result result : ((Movies) listener.result).getResults()) {
            titles.add(result.getTitle());
        }
        assertEquals(asList("Crimson Ledger", "The Long Winter Road"), titles);
    }
}
