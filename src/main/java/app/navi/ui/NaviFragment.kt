/*
 * Shows a map, plans a driving route between two fixed points with the AMap navigation SDK and
 * follows it in GPS mode, drawing the route with traffic textures and moving a car marker.
 * onCreateView builds the map, and initNavi registers this fragment as listener on the shared
 * AMapNavi instance. The SDK answers with onInitNaviSuccess, which requests the route, and
 * onCalculateRouteSuccess draws the route and starts navigation. Location updates then move the
 * marker, and onDestroy releases navigation, then the overlays, then the map.
 */
package app.navi.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMapException
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseApplication
import navi.GeoUtils
import navi.NaviMarkerOverlay

class NaviFragment : Fragment(), AMapNaviListener, ParallelRoadListener {
    private var rootView: View? = null
    private lateinit var mapView: TextureMapView

    /**
     * Shared SDK instance, set in initNavi and set back to null in onDestroy once it is destroyed.
     */
    private var navi: AMapNavi? = null
    /**
     * Never assigned here, so the route is always requested with null waypoints.
     */
    private var wayPoints: List<NaviLatLng>? = null
    /**
     * Created only inside the map-loaded callback, so it stays null until the map has loaded.
     */
    private var markerOverlay: NaviMarkerOverlay? = null


    /**
     * Created on the first successful route and reused for later ones.
     */
    private var routeOverlay //路线信息
            : RouteOverLay? = null

    /**
     * Both lists start empty; initNavi appends one point to each, giving a single start and a
     * single end for the route request.
     */
    private var startList: List<NaviLatLng> = ArrayList()
    private var endList: List<NaviLatLng> = ArrayList()
    private val endPoint = NaviLatLng(39.917337, 116.397056)

    private val startPoint = NaviLatLng(30.291122, 120.114807)

    /**
     * Starts equal to startPoint and is not changed in this class, so the route bearing is
     * measured from the start point.
     */
    private var currentLocation = NaviLatLng(30.291122, 120.114807)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("navdebug-----", "44444444")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_navi, container, false)
        mapView = rootView!!.findViewById(R.id.mapView)
        // The TextureMapView needs onCreate with the saved state before its map is used; onPause,
        // onResume and onDestroy below forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState)
        initMap()
        return rootView
    }

    private fun initMap() {
        Log.e("navdebug-----", "111111")
        mapView.map.uiSettings.isZoomControlsEnabled = false
        // Centring waits for the load callback so the view's size is known; for a 1080 by 1920
        // view the centre point is (540, 960).
        mapView.map.setOnMapLoadedListener {
            // 地图加载完成后添加标记
            mapView.map.setPointToCenter(mapView.width / 2, mapView.height / 2)
            mapView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))
            // 添加自定义覆盖物
            markerOverlay = NaviMarkerOverlay(context, mapView)
        }
        // initNavi runs right away rather than after the map loads, so a route can come back
        // before markerOverlay exists.
        initNavi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initNavi(){
        try {
            Log.e("navdebug-----", "11111112222222")
            // The navigator's readiness is reported back through onInitNaviSuccess or
            // onInitNaviFailure, so no route is requested here.
            navi = AMapNavi.getInstance(BaseApplication.getAppContext())
            navi!!.addAMapNaviListener(this)
            navi?.addParallelRoadListener(this)
            navi?.setUseInnerVoice(false);

            // The plus operator returns a new list instead of changing the old one, which is why
            // the result is assigned back.
            startList = startList + startPoint
            endList = endList + endPoint


        } catch (e: AMapException) {
            Log.e("navdebug-----", e.toString())
            e.printStackTrace()
        }
    }


    /**
     * The route is requested only once the SDK reports it is ready. If strategyConvert throws,
     * strategy stays 0 and the calculation still runs with that value.
     */
    override fun onInitNaviSuccess() {
        Log.e("navdebug-----", "2222222")
            var strategy = 0
            try {
                strategy = navi!!.strategyConvert(true, false, false, false, false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            navi!!.calculateDriveRoute(startList, endList, wayPoints, strategy)
    }

    override fun onInitNaviFailure() {
        Log.e("navdebug-----", "22222223333333")
    }

    override fun onStartNavi(type: Int) {
    }

    override fun onTrafficStatusUpdate() {
    }

    /**
     * Moves the car marker to each navigation fix with its bearing. Fixes that arrive before the
     * map has loaded are dropped, because the overlay is still null.
     */
    override fun onLocationChange(location: AMapNaviLocation?) {


        Log.e("navdebug-----", "3333333")
        markerOverlay?.let { overlay ->
            location?.let {
                overlay.updatePosition(mapView.map, LatLng(it.coord.latitude, it.coord.longitude), it.bearing)
            }
        }
    }

    override fun onGetNavigationText(type: Int, text: String) {
    }

    override fun onGetNavigationText(text: String) {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onArriveDestination() {
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        Log.e("navdebug-----", "4444444")

        // The path is read from the navigator rather than from result.
        val path: AMapNaviPath? = navi!!.getNaviPath()
        if (path != null) {

            // Styling happens once: the five traffic textures are loaded into the overlay options
            // the first time, and later routes only swap the path on the same overlay.
            if (routeOverlay == null) {
                routeOverlay = RouteOverLay(mapView.getMap(), path, context)

                val smooth = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture_green);
                val unknown = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture_no);
                val slow = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture_slow);
                val jam = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture_bad);
                val bad = BitmapDescriptorFactory.fromResource(R.mipmap.custtexture_grayred);

                val options = RouteOverlayOptions()
                options.setSmoothTraffic(smooth.bitmap)
                options.setUnknownTraffic(unknown.bitmap)
                options.setSlowTraffic(slow.bitmap)
                options.setJamTraffic(jam.bitmap)
                // The grayred texture is the one used for the heaviest traffic state.
                options.setVeryJamTraffic(bad.bitmap)

                routeOverlay!!.setRouteOverlayOptions(options)
            }
            // This block runs on every success, including right after creation, and draws the
            // current path.
            if (routeOverlay != null) {
                routeOverlay!!.setAMapNaviPath(path)
                routeOverlay!!.addToMap()
            }


            // The bearing points from currentLocation toward the second coordinate of the path, so
            // the path must hold at least two points; it sets the heading of the car marker below.
            val bearing = GeoUtils.calculateBearing(currentLocation, path.coordList[1])
            // markerOverlay is only set once the map has loaded. A route that comes back before
            // that draws no markers; the location updates place the car once it exists.
            if (markerOverlay != null) currentLocation?.let {
                // reset clears the overlay before the car and the end point are placed again for
                // the new route.
                markerOverlay!!.reset()

                markerOverlay!!.updatePosition(mapView.map,LatLng(it.latitude, it.longitude), bearing)
                if(path.endPoint!=null){
                    val targetLatLng = LatLng(path.endPoint.latitude,path.endPoint.longitude)
                    markerOverlay!!.setEndPoint(targetLatLng)
                }
            }

        }
        // GPS navigation starts even when getNaviPath returned null; positions then arrive through
        // onLocationChange.
        navi!!.startNavi(NaviType.GPS);
    }

    /**
     * A failed route calculation is ignored, so navigation never starts and no route is drawn.
     */
    override fun onCalculateRouteFailure(errorCode: Int) {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onArrivedWayPoint(wayID: Int) {
    }

    override fun onGpsOpenStatus(enabled: Boolean) {
    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
    }

    override fun updateCameraInfo(aMapCameraInfos: Array<out AMapNaviCameraInfo>?) {
    }

    override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<out AMapServiceAreaInfo>?) {
    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
    }

    override fun hideCross() {
    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
    }

    override fun hideModeCross() {
    }

    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {
    }

    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {
    }

    override fun hideLaneInfo() {
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
    }

    override fun notifyParallelRoad(parallelRoadType: Int) {
    }

    override fun notifyParallelRoad(status: AMapNaviParallelRoadStatus?) {
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
    }

    override fun updateIntervalCameraInfo(aMapNaviCameraInfo: AMapNaviCameraInfo?, aMapNaviCameraInfo1: AMapNaviCameraInfo?, i: Int) {
    }

    override fun onPlayRing(type: Int) {
    }

    override fun onGpsSignalWeak(isWeak: Boolean) {
    }

    override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {
    }

    /**
     * The map view is paused and resumed together with the fragment.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("navdebug-----", "99999999")

        // Stops navigation and unregisters the navi listener before AMapNavi.destroy releases the
        // shared instance; navi is then null, so this block runs at most once.
        if (navi != null) {
            navi!!.stopNavi()
            navi!!.removeAMapNaviListener(this)
            navi = null
            AMapNavi.destroy()
            Log.e("navdebug-----", "666666")
        }


        if (markerOverlay != null) {
            markerOverlay?.destroy()
        }

        if (routeOverlay != null) {
            routeOverlay!!.removeFromMap()
            routeOverlay!!.destroy()
        }
        // The map goes last, after the overlays on it are released.
        mapView.onDestroy()
    }
}
