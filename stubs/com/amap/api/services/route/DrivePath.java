// Stand-in for the AMap SDK: one driving route found by RouteSearch.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Unlike the SDK path, this has no steps, tolls or strategy.
 */
public class DrivePath {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final long duration;

    DrivePath(List<LatLonPoint> polyline, float distance, long duration) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() { return polyline; }

    public float getDistance() { return distance; }

    public long getDuration() { return duration; }
}
