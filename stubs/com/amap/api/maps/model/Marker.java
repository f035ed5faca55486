// Stand-in for the AMap SDK: a marker on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotateAngle;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        icon = options.icon;
        position = options.position;
    }

    public void setPosition(LatLng position) { this.position = position; }

    /**
     * Only stored; the SDK turns the marker's icon by it.
     */
    public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; }

    public void remove() { map.remove(this); }
}
