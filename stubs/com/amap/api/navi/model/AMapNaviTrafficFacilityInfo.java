// Stand-in for the AMap SDK: a traffic facility on the route (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
