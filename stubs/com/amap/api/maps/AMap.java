// Stand-in for the AMap SDK: the map a TextureMapView shows, keeping its markers, polylines and camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapLoadedListener loadedListener;
    private LatLng target;
    private float zoom = 10;
    private int centerX, centerY;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) { loadedListener = listener; }

    void loaded() {
        if (loadedListener != null) loadedListener.onMapLoaded();
    }

    /**
     * Only stored: the map does not shift, unlike the SDK, which moves its centre to this screen
     * point.
     */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }
}
