package com.torsavio.library.map.entity;

import com.fenrano.api.NonNull2;
import com.fenrano.api.Nullable2;

import java.util.List;

/**
 * A mutable route summary; points and description may be null, and distance and time start at
 * zero.
 */
public final class NavRoute {
    private long distance;

    @Nullable2
    private List<LatLon> points;

    private int time;

    @Nullable2
    private String description;

    @Override
    @NonNull2
    public String toString() {
        // Prints the whole point list, so the output grows with the length of the route.
        return "NavRoute(distance=" + this.distance +
                ", time=" + this.time
                + ", description=" + this.description
                + ", points=" + this.points  + ")";
    }

    public final void setDistance(long value) {
        this.distance = value;
    }

    @Nullable2
    public final List<LatLon>  getPoints() {
        return this.points;
    }

    public final int getTime() {
        return this.time;
    }

    public final long getDistance() {
        return this.distance;
    }

    public final void setTime(int value) {
        this.time = value;
    }

    @Nullable2
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@Nullable2 String value) {
        this.description = value;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up here.
     */
    public final void setPoints(@Nullable2 List<LatLon>  value) {
        this.points = value;
    }

}
