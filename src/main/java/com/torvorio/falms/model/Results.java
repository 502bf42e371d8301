/*
 * Gson target for one entry of a person's images profiles array; only file_path is read.
 */
package com.torvorio.falms.model;

/**
 * One of a person's TMDB profile images.
 */
public class Results {

    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
