/*
 * Gson target for one paged list response. results holds the entries, and total_pages, mapped
 * through SerializedName, is the server's page count.
 */
package com.torvorio.falms.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a TMDB movie or TV list.
 */
public class Movies {

    private List<Result> results;
    @SerializedName("total_pages")
    private int totalPages;

    public List<Result> getResults() {
        return results;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
