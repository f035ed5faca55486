// Stand-in for the AMap SDK: the map and navigation SDK's checked exception.
package com.amap.api.maps;

public class AMapException extends Exception {
}
