/*
 * Holds a race's environment settings and derives modelTag from the model name at construction.
 */
package com.belletra.jsbc.play;

/**
 * The env element of a race file. modelTag is the model name without its extension, e.g.
 * "city.3ds" gives "city".
 */
public class RaceEnv {
    public int raceIndex;
    public String model;
    public String texture;
    public String sky;
    public int maxCircles;
    public String modelTag;

    public RaceEnv(int raceIndex, String model, String texture, String sky, int circles) {
        this.raceIndex = raceIndex;
        this.model = model;
        this.texture = texture;
        this.sky = sky;
        this.maxCircles = circles;
        final int dot = model.lastIndexOf('.');
        // Only the last dot counts, so "a.b.3ds" gives "a.b", and a name with no dot is kept
        // whole.
        this.modelTag = dot < 0 ? model : model.substring(0, dot);
    }
}
