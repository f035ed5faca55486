// Stand-in for the AMap SDK: a bike route search result (never searched by this app).
package com.amap.api.services.route;

public class RideRouteResult {
}
