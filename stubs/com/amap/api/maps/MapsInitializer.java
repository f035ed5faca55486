// Stand-in for the AMap SDK: the map SDK's global setup (its context and the privacy flags).
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static Context context;
    static boolean privacyShown, privacyContained, privacyAgreed;

    public static void initialize(Context c) { context = c.getApplicationContext(); }

    public static void updatePrivacyShow(Context c, boolean isShown, boolean isContained) {
        privacyShown = isShown;
        privacyContained = isContained;
    }

    public static void updatePrivacyAgree(Context c, boolean isAgreed) { privacyAgreed = isAgreed; }
}
