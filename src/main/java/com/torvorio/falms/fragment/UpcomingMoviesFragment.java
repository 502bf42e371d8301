/*
 * Builds the upcoming-movies grid by giving withType a new instance, UPCOMING, false and null.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Upcoming movies.
 */
public class UpcomingMoviesFragment extends MovieGridFragment {

    public static UpcomingMoviesFragment newInstance() {
        return withType(new UpcomingMoviesFragment(), CommonAsyncTask.UPCOMING, false, null);
    }
}
