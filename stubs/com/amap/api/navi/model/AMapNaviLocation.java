// Stand-in for the AMap SDK: where the car is and where it heads.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float bearing;

    public NaviLatLng getCoord() { return coord; }

    public float getBearing() { return bearing; }
}
