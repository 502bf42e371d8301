/*
 * Builds the airing-today grid by giving withType a new instance, AIRING_TODAY, true (as the other
 * TV lists pass) and null.
 */
package com.torvorio.falms.fragment;

import com.torvorio.falms.util.CommonAsyncTask;

/**
 * TV shows airing today.
 */
public class NSOTFragment extends MovieGridFragment {

    public static NSOTFragment newInstance() {
        return withType(new NSOTFragment(), CommonAsyncTask.AIRING_TODAY, true, null);
    }
}
