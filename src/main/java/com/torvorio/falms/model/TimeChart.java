/*
 * Holds a chart's id and name; it has no setters, so only reflective parsing fills it.
 */
package com.torvorio.falms.model;

/**
 * A chart listed under TimeChart or GenreChart.
 */
public class TimeChart {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
