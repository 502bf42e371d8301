/*
 * Gson fills one credits entry into these fields. profile_path maps to profilePath through
 * SerializedName, and the other field names match the JSON keys. There are only getters.
 */
package com.torvorio.falms.model;

import com.google.gson.annotations.SerializedName;

/**
 * One person in TMDB credits.
 */
public class Cast {

    private int id;
    private String name;
    private String character;
    @SerializedName("profile_path")
    private String profilePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getProfilePath() {
        return profilePath;
    }
}
