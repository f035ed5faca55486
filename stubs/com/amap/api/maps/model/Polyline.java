// Stand-in for the AMap SDK: a line on the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's Polyline, this one has no getPoints.
 */
public class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final BitmapDescriptor texture;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        texture = options.texture;
    }

    public void remove() { map.remove(this); }
}
