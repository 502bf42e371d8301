/*
 * Builds the top-rated TV grid by giving withType a new instance, TV_TOP_RATED, and true, as the
 * other TV lists pass.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Top rated TV shows.
 */
public class TopRatedTVShowFragment extends MovieGridFragment {

    public static TopRatedTVShowFragment newInstance() {
        return withType(new TopRatedTVShowFragment(), CommonAsyncTask.TV_TOP_RATED, true, null);
    }
}
