// Stand-in for the AMap SDK: a 3D crossing picture (never reported by this stand-in).
package com.amap.api.navi.model;

public class AMapModelCross {
}
