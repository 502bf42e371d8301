/*
 * Read-only record whose fields keep their stored names, underscores included, so a parser
 * matching field names fills them directly. Both ratings and the period are kept as text and are
 * never parsed here.
 */
package com.torvorio.falms.model;

/**
 * A movie of the week, with its ratings and the YouTube id of its trailer.
 */
public class WeekMovies {

    private String name;
    private String imdb_rating;
    private String rt_rating;
    private String summary;
    private String period;
    /**
     * Read as-is; this class does no trimming or validation of the trailer id.
     */
    private String yt_id;

    public String getName() {
        return name;
    }

    public String getImdb_rating() {
        return imdb_rating;
    }

    public String getRt_rating() {
        return rt_rating;
    }

    public String getSummary() {
        return summary;
    }

    public String getPeriod() {
        return period;
    }

    public String getYt_id() {
        return yt_id;
    }
}
