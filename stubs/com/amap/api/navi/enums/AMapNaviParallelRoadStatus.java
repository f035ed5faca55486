// Stand-in for the AMap SDK: main/side road (1/2) and above/below an elevated road (1/2).
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mElevatedRoadStatusFlag;
    private int mParallelRoadStatusFlag;

    public int getmElevatedRoadStatusFlag() { return mElevatedRoadStatusFlag; }

    public int getmParallelRoadStatusFlag() { return mParallelRoadStatusFlag; }
}
