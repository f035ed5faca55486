// Stand-in for the AMap SDK: a crossing picture (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapNaviCross {
}
