// Stand-in for the AMap SDK: a notice about the route (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
