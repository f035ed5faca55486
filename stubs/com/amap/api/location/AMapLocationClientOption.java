// Stand-in for the AMap SDK: how often and how the location client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
    boolean needAddress;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;

    public enum AMapLocationMode { Hight_Accuracy }

    public enum AMapLocationPurpose { Transport }

    public void setInterval(long interval) { this.interval = interval; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    /**
     * Stored but never read: locating here is GPS-only, unlike the SDK's high-accuracy mode.
     */
    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) { this.locationPurpose = locationPurpose; }
}
