// Stand-in for the AMap SDK: the guidance shown while navigating (what is left of the route).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final int curStepRetainDistance;

    /**
     * Always the whole route; the SDK reports what remains.
     */
    public NaviInfo(AMapNaviPath path) {
        pathRetainDistance = path.allLength;
        pathRetainTime = (int) (path.allLength / AMapNaviPath.SPEED);
        curStepRetainDistance = path.legLength(1);
    }

    public int getPathRetainDistance() { return pathRetainDistance; }

    public int getPathRetainTime() { return pathRetainTime; }

    public int getCurStepRetainDistance() { return curStepRetainDistance; }

    public String getNextRoadName() { return ""; }

    public int getIconType() { return 0; }

    public Bitmap getIconBitmap() { return null; }
}
