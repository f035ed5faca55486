package com.sollevio.gowithme.driver

import androidx.fragment.app.FragmentActivity
import app.navi.ui.NaviFragment
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The navigation fragment, hosted in a plain activity. */
/** A private field of a map stand-in (its markers, lines and their positions have no getters). */
fun Any.stubField(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

class NaviFragmentTest : AppTest() {
    private val heard = ArrayList<String>()

    /** A fresh engine, as a newly started app has, telling this test what it reports; then the fragment on [host]. */
    private fun show(host: FragmentActivity): NaviFragment {
        // Drops the engine singleton, so getInstance builds a new one and no listener left by an
        // earlier test hears this test's reports.
        AMapNavi.destroy()
        // Each callback records its method name and answers null; equals answers by identity, so
        // the engine can find this listener among its own.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).addAMapNaviListener(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(AMapNaviListener::class.java)) { p, m, a -> if (m.name == "equals") p === a!![0] else null.also { heard += m.name } } as AMapNaviListener)
        return NaviFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    @Test
    fun aRouteBackBeforeTheMapHasLoadedStillStartsGuidance() {
        // Created and started only, never resumed, so the map view is not laid out when the route
        // comes back.
        show(Robolectric.buildActivity(FragmentActivity::class.java).create().start().get()) // not laid out
        until(advanceMs = 500) { "onStartNavi" in heard }
    }

    @Test
    fun drawsTheRouteAndStartsGuidance() {
        val f = show(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        until(advanceMs = 500) { "onNaviInfoUpdate" in heard }
        assertTrue("onStartNavi" in heard)
        val map = f.requireView().findViewById<TextureMapView>(R.id.mapView).map
        val line = (map.stubField("polylines") as List<*>).single()!!.stubField("points") as List<*>
        // The line runs from the route's start to its end, in that order.
        assertEquals(listOf(30.291122 to 120.114807, 39.917337 to 116.397056), line.map { (it as LatLng).latitude to it.longitude })
        val (car, end) = (map.stubField("markers") as List<*>).map { it!! }
        assertEquals(30.291122, (car.stubField("position") as LatLng).latitude, 0.0)
        // Beijing lies north-north-west of Hangzhou: 343.5° along the great circle
        assertEquals(343.5, (car.stubField("rotateAngle") as Float).toDouble(), 0.1)
        assertEquals(39.917337, (end.stubField("position") as LatLng).latitude, 0.0)
    }
}
