// Stand-in for the AMap SDK: statistics of driving without a route (never reported by this stand-in).
package com.amap.api.navi.model;

public class AimLessModeStat {
}
