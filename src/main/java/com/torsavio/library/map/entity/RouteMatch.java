/*
 * Mutable state for matching against a list of points. It holds the points, the current point and
 * segment indices, and a distance. The setters store values without checks.
 */
package com.torsavio.library.map.entity;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 匹配用变量
 */
public final class RouteMatch {

    @Nullable
    private List<LatLon> points;

    private int pointIndex;

    private int segmentIndex;

    private float distance;

    @Nullable
    public final List<LatLon> getPoints() {
        return points;
    }

   public final int getPointIndex() {
        return pointIndex;
    }

    public final float getDistance() {
        return distance;
    }

    public final int getSegmentIndex() {
        return segmentIndex;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public final void setPoints(@Nullable List<LatLon>  value) {
        points = value;
    }

    public final void setPointIndex(int value) {
        pointIndex = value;
    }

    public final void setSegmentIndex(int value) {
        segmentIndex = value;
    }

    public final void setDistance(float value) {
        distance = value;
    }

    /**
     * Starts both indices and the distance at -1 instead of Java's default 0, so a fresh instance
     * can be told apart from one whose index was set to 0.
     */
    public RouteMatch() {
        super();
        pointIndex = -1;
        segmentIndex = -1;
        distance = -1.0F;
    }
}
