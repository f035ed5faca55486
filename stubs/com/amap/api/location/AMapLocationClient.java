// Stand-in for the AMap SDK: the location client; it reads the device's GPS fixes and, if asked, their address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    static boolean privacyShown, privacyContained, privacyAgreed;
    private final Context context;
    private final LocationManager manager;
    private final LocationListener gpsListener = this::onFix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isShown, boolean isContained) {
        privacyShown = isShown;
        privacyContained = isContained;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgreed) { privacyAgreed = isAgreed; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        // Only the GPS provider is asked, whatever the location mode, unlike the SDK, whose
        // high-accuracy mode also uses network positioning.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f, gpsListener, Looper.getMainLooper());
    }

    public void stopLocation() { manager.removeUpdates(gpsListener); }

    private void onFix(Location fix) {
        String address = "";
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) address = found.get(0).getAddressLine(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onLocationChanged(new AMapLocation(fix, address));
    }
}
