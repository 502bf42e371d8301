/*
 * Gson target for a credits response; its cast array fills the list.
 */
package com.torvorio.falms.model;

import java.util.List;

/**
 * TMDB credits of a movie or TV show.
 */
public class Casts {

    private List<Cast> cast;

    public List<Cast> getCast() {
        return cast;
    }
}
