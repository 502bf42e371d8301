/*
 * Callback that receives list taps, given both the tapped row's view and the item that row shows.
 */
package com.torvorio.falms.interfaces;

import android.view.View;

/**
 * Told when a list row is tapped, with the row's view and its item.
 */
public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(View view, Object item);
}
