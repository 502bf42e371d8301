/*
 * Builds the now-playing movie grid by giving withType a new instance, NOW_PLAYING, false and
 * null.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * Movies now playing.
 */
public class NMOTFragment extends MovieGridFragment {

    public static NMOTFragment newInstance() {
        return withType(new NMOTFragment(), CommonAsyncTask.NOW_PLAYING, false, null);
    }
}
