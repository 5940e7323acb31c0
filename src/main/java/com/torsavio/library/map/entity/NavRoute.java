/*
 * Mutable holder for one route's distance, travel time, description and point list. It has plain
 * getters and setters and does no validation, so any value, including null or a negative number,
 * is stored as given.
 */
package com.torsavio.library.map.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class NavRoute {
    private long distance;

    @Nullable
    private List<LatLon> points;

    private int time;

    @Nullable
    private String description;

    @Override
    @NonNull
    public String toString() {
        // Null fields print as "null", and points print through List.toString, which calls
        // LatLon.toString for each element.
        return "NavRoute(distance=" + this.distance +
                ", time=" + this.time
                + ", description=" + this.description
                + ", points=" + this.points  + ")";
    }

    /**
     * Distance is a long while time is an int; callers must keep each within its own range.
     */
    public final void setDistance(long value) {
        this.distance = value;
    }

    @Nullable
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

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@Nullable String value) {
        this.description = value;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getPoints().
     */
    public final void setPoints(@Nullable List<LatLon>  value) {
        this.points = value;
    }

}
