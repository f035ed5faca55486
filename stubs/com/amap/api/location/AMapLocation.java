// Stand-in for the AMap SDK: a location fix with the address found for it ("" when none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;

    AMapLocation(Location fix, String address) {
        super(fix);
        this.address = address;
    }

    public String getAddress() { return address; }
}
