/*
 * Builds the popular-movies grid by giving withType a new instance, POPULAR, false and null.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Popular movies.
 */
public class PopularMoviesFragment extends MovieGridFragment {

    public static PopularMoviesFragment newInstance() {
        return withType(new PopularMoviesFragment(), CommonAsyncTask.POPULAR, false, null);
    }
}
