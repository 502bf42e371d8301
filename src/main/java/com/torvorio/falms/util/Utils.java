/*
 * Static helpers shared across the app. A fixed genre table, filled once by the static block when
 * the class loads, backs both getGenreString overloads. The number parsers return 0 instead of
 * throwing. There are also a synchronous Palette shortcut, a display-size test and a helper that
 * hides the main screen's tabs and pager.
 */
package com.torvorio.falms.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.support.v7.graphics.Palette;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import com.torvorio.falms.R;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * TMDB's movie and TV genre ids and their names.
     */
    private static final SparseArray<String> GENRES = new SparseArray<>();

    static {
        // ids and names are parallel arrays: the id at each index pairs with the name at the same
        // index, so both must change together.
        int[] ids = {28, 12, 16, 35, 80, 99, 18, 10751, 14, 36, 27, 10402, 9648, 10749, 878, 10770,
                53, 10752, 37, 10759, 10762, 10763, 10764, 10765, 10766, 10767, 10768};
        String[] names = {"Action", "Adventure", "Animation", "Comedy", "Crime", "Documentary",
                "Drama", "Family", "Fantasy", "History", "Horror", "Music", "Mystery", "Romance",
                "Science Fiction", "TV Movie", "Thriller", "War", "Western", "Action & Adventure",
                "Kids", "News", "Reality", "Sci-Fi & Fantasy", "Soap", "Talk", "War & Politics"};
        for (int i = 0; i < ids.length; i++) {
            GENRES.put(ids[i], names[i]);
        }
    }

    /**
     * Palette.generate runs synchronously on the calling thread, so calling this on the main
     * thread blocks it.
     */
    public static Palette generatePallete(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Genre names of the ids joined with ", "; unknown ids are left out, null or empty gives "".
     */
    public static String getGenreString(List<Integer> genreIds) {
        List<String> names = new ArrayList<>();
        if (genreIds != null) {
            for (Integer id : genreIds) {
                // Null entries and ids missing from the table are both skipped, so a list holding
                // one known id and one unknown id gives one name.
                if (id != null && GENRES.get(id) != null) {
                    names.add(GENRES.get(id));
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Genre text of a post, its parts separated by commas: ids become names, names stay.
     */
    public static String getGenreString(String genre) {
        List<String> names = new ArrayList<>();
        if (genre != null) {
            for (String part : genre.split(",")) {
                part = part.trim();
                // Only all-digit parts are looked up. For example, "28, Drama" gives "Action,
                // Drama", while a number missing from the table yields null and is dropped.
                String name = part.matches("\\d+") ? GENRES.get(Integer.parseInt(part)) : part;
                // Also drops empty parts, such as the one after a trailing comma.
                if (name != null && !name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Number text as stored in the database; text that is no number gives 0.
     */
    public static int parseInt(String value) {
        try {
            // trim lets padded text parse. Null throws a NullPointerException, which is also a
            // RuntimeException, so null gives 0 too.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Same fallback as parseInt but for decimals: " 7.5" gives 7.5, and null or non-numeric text
     * gives 0.
     */
    public static double parseString(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * True when the display's smaller side is at least 600dp.
     */
    public static boolean isSevenInchTablet() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Divides the smaller pixel side by density to get dp. For example, 1200x1920 at density
        // 2.0 gives 600, which counts. The system resources describe the whole display, not the
        // current window.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
    }

    /**
     * Hides the main screen's tabs and pager while a screen placed over them shows.
     */
    public static void hidePager(Activity activity) {
        // Both ids must exist in the activity's current layout, or findViewById returns null and
        // the call throws.
        activity.findViewById(R.id.tabLayout).setVisibility(View.GONE);
        activity.findViewById(R.id.viewpager).setVisibility(View.GONE);
    }
}
