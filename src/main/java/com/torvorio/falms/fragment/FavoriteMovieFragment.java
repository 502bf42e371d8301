/*
 * Fills the inherited MovieGridFragment grid from the favorites ContentProvider instead of the
 * network. load ignores the page number, reads every row at once, maps its columns into Result
 * objects and passes them to showResults with a total of one page, so endless scrolling asks for
 * nothing more. fragmentType "FAVORITE" goes to the detail screen with each tap.
 */
package com.torvorio.falms.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvorio.falms.database.MoviesContract.MovieEntry;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The movies marked as favorites on the detail screen, read from the favorites provider.
 */
public class FavoriteMovieFragment extends MovieGridFragment {

    public static FavoriteMovieFragment newInstance() {
        return new FavoriteMovieFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentType = "FAVORITE";
        // load here never sets the base class's asyncTask, so emptying the list makes the base
        // onCreateView call load(1) on every view creation, picking up favorites added in the
        // meantime.
        resultList.clear();
        Utils.hidePager(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void load(int page) {
        List<Result> results = new ArrayList<>();
        // The query runs synchronously on the calling thread, here the main thread during
        // onCreateView.
        Cursor cursor = getActivity().getContentResolver().query(MovieEntry.CONTENT_URI, null, null, null, null);
        // A null cursor yields an empty list, which shows the "No results found" toast on this
        // first page.
        while (cursor != null && cursor.moveToNext()) {
            Result result = new Result();
            result.setId(cursor.getInt(cursor.getColumnIndex(MovieEntry.COLUMN_MOVIES_ID)));
            result.setTitle(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_MOVIE_NAME)));
            result.setVoteAverage(cursor.getDouble(cursor.getColumnIndex(MovieEntry.COLUMN_RATING)));
            result.setReleaseDate(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_RELEASE_DATE)));
            result.setPosterPath(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_IMAGE_URL)));
            result.setBackdropPath(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_BACKDROP_URL)));
            result.setGenreStringIds(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_GENRE)));
            result.setOverview(cursor.getString(cursor.getColumnIndex(MovieEntry.COLUMN_OVERVIEW)));
            results.add(result);
        }
        if (cursor != null) {
            cursor.close();
        }
        // A total of 1 makes the scroll listener's request for page 2 return false.
        showResults(results, 1);
    }
}
