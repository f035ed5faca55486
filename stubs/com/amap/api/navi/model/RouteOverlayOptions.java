// Stand-in for the AMap SDK: how RouteOverLay draws a route (line textures by traffic, width).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    /**
     * Unlike the SDK, only the unknown-traffic texture here has a getter.
     */
    private Bitmap smoothTraffic, unknownTraffic, slowTraffic, jamTraffic, veryJamTraffic;
    private float lineWidth = 20;

    public void setSmoothTraffic(Bitmap bitmap) { smoothTraffic = bitmap; }

    public void setUnknownTraffic(Bitmap bitmap) { unknownTraffic = bitmap; }

    public Bitmap getUnknownTraffic() { return unknownTraffic; }

    public void setSlowTraffic(Bitmap bitmap) { slowTraffic = bitmap; }

    public void setJamTraffic(Bitmap bitmap) { jamTraffic = bitmap; }

    public void setVeryJamTraffic(Bitmap bitmap) { veryJamTraffic = bitmap; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float width) { lineWidth = width; }
}
