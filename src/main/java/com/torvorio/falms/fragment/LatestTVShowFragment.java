/*
 * A MovieGridFragment set up for the ON_THE_AIR task as a TV grid with no query, so it loads by
 * page number only and does not register the sort receiver.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * TV shows on the air this week.
 */
public class LatestTVShowFragment extends MovieGridFragment {

    public static LatestTVShowFragment newInstance() {
        return withType(new LatestTVShowFragment(), CommonAsyncTask.ON_THE_AIR, true, null);
    }
}
