// Stand-in for the AMap SDK: a lane at a crossing (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
