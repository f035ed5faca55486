// Stand-in for the AMap SDK: the navigation engine, one shared by the app, routing along the given points.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapNavi {
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private boolean useInnerVoice;
    private AMapNaviPath path;
    private boolean navigating;

    public static AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public static void destroy() {
        if (instance != null) instance.handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.contains(listener)) listener.onInitNaviSuccess();
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public void addParallelRoadListener(ParallelRoadListener listener) { parallelRoadListeners.add(listener); }

    public void removeParallelRoadListener(ParallelRoadListener listener) { parallelRoadListeners.remove(listener); }

    /**
     * Only stored; when this is true, the SDK reads guidance aloud itself.
     */
    public void setUseInnerVoice(boolean useInnerVoice) { this.useInnerVoice = useInnerVoice; }

    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<>(from);
        if (wayPoints != null) points.addAll(wayPoints);
        points.addAll(to);
        // The route here is the points joined straight, in the order start, way points, end; the
        // SDK plans it along roads.
        path = new AMapNaviPath(points);
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        // Calculating a route takes the real engine a while; its listeners count on the map having loaded by then.
        handler.postDelayed(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) listener.onCalculateRouteSuccess(result);
        }, 1000);
    }

    public AMapNaviPath getNaviPath() { return path; }

    public void startNavi(int type) {
        AMapNaviPath started = path;
        navigating = true;
        // One update and one spoken text follow the start, where the SDK keeps updating as the car
        // moves.
        handler.post(() -> {
            if (!navigating) return;
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(type);
                if (started == null) continue;
                NaviInfo info = new NaviInfo(started);
                listener.onNaviInfoUpdate(info);
                listener.onGetNavigationText(String.format(Locale.CHINA, "开始导航，全程%.1f公里，预计%d分钟", info.getPathRetainDistance() / 1000.0, info.getPathRetainTime() / 60));
            }
        });
    }

    public void stopNavi() { navigating = false; }
}
