// Stand-in for the AMap SDK: congestion met while driving without a route (never reported by this stand-in).
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
