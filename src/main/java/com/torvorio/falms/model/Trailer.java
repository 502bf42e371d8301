/*
 * Gson target for one element of the videos response's results array; its fields mirror the JSON
 * keys.
 */
package com.torvorio.falms.model;

/**
 * One TMDB video; key is its YouTube id. The videos call returns them as a Trailer list.
 */
public class Trailer {

    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
