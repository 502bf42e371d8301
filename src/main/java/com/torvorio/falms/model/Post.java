package com.torvorio.falms.model;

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
}
