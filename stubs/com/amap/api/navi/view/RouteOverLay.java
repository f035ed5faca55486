// Stand-in for the AMap SDK: draws a calculated route on the map as one line.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options = new RouteOverlayOptions();
    private Polyline line;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) { this.options = options; }

    public void setAMapNaviPath(AMapNaviPath path) { this.path = path; }

    public void addToMap() {
        removeFromMap();
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        PolylineOptions lineOptions = new PolylineOptions().addAll(points).width(options.getLineWidth());
        // Only the unknown-traffic texture is applied and no start or end markers are added, while
        // the SDK overlay colours the route by traffic and marks its ends.
        if (options.getUnknownTraffic() != null) lineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(options.getUnknownTraffic()));
        line = map.addPolyline(lineOptions);
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        line = null;
    }

    public void destroy() {
        removeFromMap();
        path = null;
    }
}
