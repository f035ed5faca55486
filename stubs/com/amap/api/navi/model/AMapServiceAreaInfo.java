// Stand-in for the AMap SDK: a service area on the route (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
