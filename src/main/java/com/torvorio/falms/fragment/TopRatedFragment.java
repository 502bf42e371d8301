/*
 * Builds the top-rated movie grid by giving withType a new instance, TOP_RATED, false and null.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Top rated movies.
 */
public class TopRatedFragment extends MovieGridFragment {

    public static TopRatedFragment newInstance() {
        return withType(new TopRatedFragment(), CommonAsyncTask.TOP_RATED, false, null);
    }
}
