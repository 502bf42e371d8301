/*
 * Supplies the three tabs of a movie or TV detail screen: summary, trailer and cast, in that
 * order. getItem maps a position to its title through getPageTitle and builds the matching
 * fragment from the Result's overview or id, passing isTV on to the trailer and cast fragments.
 */
package com.torvorio.falms.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvorio.falms.fragment.CastFragment;
import com.torvorio.falms.fragment.OverviewFragment;
import com.torvorio.falms.fragment.TrailerFragment;
import com.torvorio.falms.model.Result;

public class SwipePagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private Result movie;

    private boolean isTV;

    public SwipePagerAdapter(Context context, FragmentManager fm,
                             Result movie, boolean isTV) {

        super(fm);
        this.mContext = context;
        this.movie = movie;
        this.isTV = isTV;
    }

    @Override
    public Fragment getItem(int position) {

        // The id is turned into a string by concatenating it with "", e.g. id 550 becomes "550".
        return getPageTitle(position).equals("SUMMARY") ?
                OverviewFragment.newInstance(movie.getOverview())
                : getPageTitle(position).equals("TRAILER") ?
                TrailerFragment.newInstance(movie.getId() + "", false, isTV)
                : getPageTitle(position).equals("CAST") ?
                CastFragment.newInstance(movie.getId() + "", isTV) : null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "SUMMARY";
            case 1:
                return "TRAILER";
            case 2:
                return "CAST";
        }
        // Positions outside 0 to 2 get no title; getCount keeps the pager within that range.
        return null;
    }
}
