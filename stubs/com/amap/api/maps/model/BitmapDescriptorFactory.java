// Stand-in for the AMap SDK: makes marker and line images from the app's resources.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.MapsInitializer;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return fromBitmap(BitmapFactory.decodeResource(MapsInitializer.context.getResources(), resId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
}
