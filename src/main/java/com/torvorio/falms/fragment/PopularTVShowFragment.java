/*
 * Builds the popular-TV grid by giving withType a new instance, TV_POPULAR, and true, as the other
 * TV lists pass.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Popular TV shows.
 */
public class PopularTVShowFragment extends MovieGridFragment {

    public static PopularTVShowFragment newInstance() {
        return withType(new PopularTVShowFragment(), CommonAsyncTask.TV_POPULAR, true, null);
    }
}
