/*
 * Holds a stored record whose fields keep their column names and are all Strings, numbers
 * included. toResult copies it into the Result type used by the detail screen, parsing the id and
 * rating with Utils' lenient parsers. version and trending are not carried over into the Result.
 */
package com.torvorio.falms.model;

import com.torvorio.falms.util.Utils;

/**
 * A chart or Most Watched Today entry; numbers are kept as text, as the database stores them.
 */
public class Post {

    private String tmdb_id;
    private String name;
    private String released_date;
    private String genre;
    private String rating;
    private String poster_path;
    private String backdrop_path;
    private String overview;
    private String version;
    private String trending;

    public String getTmdb_id() {
        return tmdb_id;
    }

    public String getName() {
        return name;
    }

    public String getReleased_date() {
        return released_date;
    }

    public String getGenre() {
        return genre;
    }

    public String getRating() {
        return rating;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getOverview() {
        return overview;
    }

    public String getVersion() {
        return version;
    }

    public String getTrending() {
        return trending;
    }

    /**
     * This post as the Result the detail screen expects under the "movie" extra, the id and rating
     * converted from their stored form.
     */
    public Result toResult() {
        Result result = new Result();
        // Utils.parseInt trims the text and falls back to 0 rather than throwing. For example, "
        // 603 " gives 603, and "abc" or null gives 0.
        result.setId(Utils.parseInt(tmdb_id));
        result.setReleaseDate(released_date);
        // genre keeps the raw stored text; Utils.getGenreString(String) can turn it into names for
        // display.
        result.setGenre(genre);
        // A rating of "7.5" becomes 7.5; text that is null or not a number becomes 0.0.
        result.setVoteAverage(Utils.parseString(rating));
        // The post's name goes into title, so the Result's name field stays null.
        result.setTitle(name);
        result.setPosterPath(poster_path);
        result.setBackdropPath(backdrop_path);
        result.setOverview(overview);
        return result;
    }
}
