// Stand-in for the AMap SDK: a calculated route, straight legs through its points.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapNaviPath {
    static final double SPEED = 10; // metres a second
    private final List<NaviLatLng> coordList;
    /**
     * Only package code reads this field. The SDK path also offers getAllLength and getAllTime,
     * which this stub lacks.
     */
    final int allLength;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = coordList;
        int length = 0;
        for (int i = 1; i < coordList.size(); i++) length += legLength(i);
        allLength = length;
    }

    int legLength(int i) {
        NaviLatLng from = coordList.get(i - 1), to = coordList.get(i);
        return (int) AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()), new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public List<NaviLatLng> getCoordList() { return coordList; }

    public NaviLatLng getEndPoint() { return coordList.get(coordList.size() - 1); }
}
