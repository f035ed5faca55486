// Stand-in for the AMap SDK: the search SDK's privacy flags.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    /**
     * Nothing reads these flags here; the SDK refuses searches until privacy is shown and agreed.
     */
    static boolean privacyShown, privacyContained, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isShown, boolean isContained) {
        privacyShown = isShown;
        privacyContained = isContained;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgreed) { privacyAgreed = isAgreed; }
}
