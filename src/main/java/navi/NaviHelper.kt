/*
 * Reads the navigation engine's guidance aloud through one shared TextToSpeech engine, and among
 * the listener callbacks only onGetNavigationText(String) does anything. getInstance builds the
 * single instance on the application context and keeps it. init must run before any speech, since
 * speak calls do nothing while the engine is null. stop cuts off the current utterance. destroy
 * shuts the engine down and drops the instance, so the next getInstance builds a fresh helper that
 * needs init again.
 */
package navi

import android.content.Context
import android.speech.tts.TextToSpeech
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import java.util.Locale

/**
 * Speaks the navigation engine's texts with the device's TextToSpeech.
 */
class NaviHelper private constructor(private val context: Context) : AMapNaviListener {
    /**
     * This is null before init and after destroy, and every call on it uses ?. so nothing happens
     * in those states.
     */
    private var tts: TextToSpeech? = null

    fun init() {
        // The guard makes repeated init calls reuse the engine instead of starting a second one.
        if (tts == null) {
            // The engine starts asynchronously, and the Chinese locale is set only once it reports
            // SUCCESS. If it fails, no language is set.
            tts = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) tts?.language = Locale.CHINA
            }
        }
    }

    fun stop() {
        tts?.stop()
    }

    fun destroy() {
        tts?.shutdown()
        tts = null
        // Clearing the singleton makes the next getInstance build a new helper rather than return
        // one with no engine.
        instance = null
    }

    override fun onGetNavigationText(text: String?) {
        // QUEUE_FLUSH drops whatever is still being spoken, so a newer instruction replaces an
        // older one instead of waiting behind it.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    override fun onGetNavigationText(type: Int, text: String?) {}
    override fun onInitNaviFailure() {}
    override fun onInitNaviSuccess() {}
    override fun onStartNavi(type: Int) {}
    override fun onTrafficStatusUpdate() {}
    override fun onLocationChange(location: AMapNaviLocation?) {}
    override fun onEndEmulatorNavi() {}
    override fun onArriveDestination() {}
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {}
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}
    override fun onCalculateRouteFailure(errorCode: Int) {}
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {}
    override fun onReCalculateRouteForYaw() {}
    override fun onReCalculateRouteForTrafficJam() {}
    override fun onArrivedWayPoint(wayId: Int) {}
    override fun onGpsOpenStatus(enabled: Boolean) {}
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {}
    override fun updateCameraInfo(cameraInfos: Array<out AMapNaviCameraInfo>?) {}
    override fun updateIntervalCameraInfo(start: AMapNaviCameraInfo?, end: AMapNaviCameraInfo?, status: Int) {}
    override fun onServiceAreaUpdate(serviceAreaInfos: Array<out AMapServiceAreaInfo>?) {}
    override fun showCross(cross: AMapNaviCross?) {}
    override fun hideCross() {}
    override fun showModeCross(modelCross: AMapModelCross?) {}
    override fun hideModeCross() {}
    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {}
    override fun showLaneInfo(laneInfo: AMapLaneInfo?) {}
    override fun hideLaneInfo() {}
    override fun notifyParallelRoad(parallelRoadType: Int) {}
    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {}
    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {}
    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}
    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}
    override fun onPlayRing(type: Int) {}
    override fun onGpsSignalWeak(isWeak: Boolean) {}
    override fun onNaviRouteNotify(notifyData: AMapNaviRouteNotifyData?) {}

    companion object {
        private var instance: NaviHelper? = null

        @JvmStatic
        fun getInstance(context: Context): NaviHelper =
            instance ?: NaviHelper(context.applicationContext).also { instance = it }
    }
}
