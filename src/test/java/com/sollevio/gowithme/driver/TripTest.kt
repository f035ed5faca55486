/*
 * End-to-end tests of the trip screen against the app's back end. dispatchedOrder sets up an
 * online driver with a freshly dispatched order and returns its bean. openTrip builds
 * TripTakingActivity on that bean through trip and waits for the route title, while moveOrder
 * moves an order on in the back end alone. The tests drive the step pager, the cancel dialog, the
 * fee fields, a recreation and a cancel sent from the back end, then check the status the back end
 * holds. Tests that check events register the class with EventBus around their steps, so each
 * WorkStatusBean posted meanwhile lands in posted.
 */
package com.sollevio.gowithme.driver

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.navi.ui.CountdownFragment
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNavi
import com.google.gson.Gson
import com.sollevio.gowithme.driver.activity.TripTakingActivity
import com.sollevio.gowithme.driver.bean.eventbus.WorkStatusBean
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean
import com.sollevio.gowithme.driver.view.MyViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A new driver on duty at [lat],[lon] and dispatched an order picked up 0.01° north of there, to 0.03° north: its bean as the home screen hands it on. */
fun AppTest.dispatchedOrder(lat: Double, lon: Double): OrderStatusBean {
    loggedInDriver()
    val t = token()
    // The driver goes online at (lat, lon), the same point the returned bean carries as nowLat and
    // nowLon.
    stub("v1/drv/car_report", """{"reportType":"ONLINE","lat":$lat,"lon":$lon}""", t)
    // 0.01° of latitude is about 1.1 km, the 剩余1.1km the first test expects from driver to
    // pick-up, and pick-up to destination, 0.02°, is about 2.2 km; the order number is kept to
    // check the dispatch against.
    val no = stub("stub/order", """{"passengerPhone":"13912345678","startLat":${lat + 0.01},"startLon":$lon,"startAddr":"西湖文化广场",
        "endLat":${lat + 0.03},"endLon":$lon,"endAddr":"杭州东站"}""")!!.asJsonObject["orderNo"].asString
    return Gson().fromJson(stub("v1/drv/dispatch/new_order", "", t), OrderStatusBean::class.java)
        .apply { assertEquals(no, orderNo); nowLat = "$lat"; nowLon = "$lon" }
}

/** Moves the driver's order [no] on to [status] as the trip screen would, with [extra] JSON fields. */
fun AppTest.moveOrder(no: String?, status: Int, extra: String = "") =
    stub("v1/drv/orders/updateOrderStatus", """{"orderNo":"$no","orderStatus":"$status"$extra}""", token())

/** The trip screen on [b], not started yet. */
fun trip(b: OrderStatusBean): ActivityController<TripTakingActivity> {
    val app = RuntimeEnvironment.getApplication()
    // The order rides under the extra key "bean"; the controller comes back unstarted, so a test
    // can stop after create().
    return Robolectric.buildActivity(TripTakingActivity::class.java, Intent(app, TripTakingActivity::class.java).putExtra("bean", b))
}

/** The trip screen opened on [b], its map laid out. */
fun AppTest.openTrip(b: OrderStatusBean): TripTakingActivity {
    val a = trip(b).setup().get()
    // Each round advances the clock 1100 ms, past the 1000 ms after which the AMapNavi here
    // reports a calculated route.
    until(advanceMs = 1100) { a.findViewById<TextView>(R.id.leftTopTitle).text.isNotEmpty() }
    return a
}

/** The trip screen: its steps, navigation, cancel, fees and bill. */
class TripTest : AppTest() {
    private fun status(no: String?) = stub("stub/order?orderNo=$no")!!.asJsonObject["orderStatus"].asString
    private fun text(a: TripTakingActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private val posted = ArrayList<WorkStatusBean>()
    @Subscribe fun on(e: WorkStatusBean) { posted += e }

    @Test
    fun stepsSendTheirStatusRefusedMoveGoesBackAndNavigationShowsWhatRemains() {
        val b = dispatchedOrder(25.101, 114.101)
        val a = openTrip(b)
        val pager = a.findViewById<MyViewPager>(R.id.countdownPager)
        assertEquals("剩余1.1km", text(a, R.id.leftTopTitle))
        // Pages count down as the trip moves on: page 3 sends status 2, page 2 status 3 and page 1
        // status 4.
        pager.currentItem = 3
        until { status(b.orderNo) == "2" }
        // skipping a step is refused: the pager goes back one, and that step sends its status
        pager.currentItem = 1
        until { pager.currentItem == 2 && status(b.orderNo) == "3" }
        // with the passenger aboard, the route runs from the pick-up point to the destination
        until(advanceMs = 1100) { text(a, R.id.leftTopTitle) == "剩余2.2km" }
        assertEquals("预计3分钟", text(a, R.id.leftTopRemain))
        assertEquals("2.2公里", text(a, R.id.tv_cur_step_distance))
        // AMap and Polyline keep these lists in private fields of these names, with no getters, so
        // they are read by field name; the last line drawn is the current route.
        val line = (a.findViewById<TextureMapView>(R.id.mapView).map.stubField("polylines") as List<*>).last()!!.stubField("points") as List<*>
        // The bean holds coordinates as strings, so the points' latitudes are compared through
        // toString.
        assertEquals(listOf(b.startLat, b.endLat), line.map { (it as LatLng).latitude.toString() })
        // From page 2 the move to page 1 is a single step, so the pager stays there and status 4
        // follows.
        pager.currentItem = 1
        until { status(b.orderNo) == "4" }
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun cancellingFromItsDialog() {
        val b = dispatchedOrder(25.201, 114.201)
        val a = openTrip(b)
        a.findViewById<TextView>(R.id.cancelButton).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("是否确定取消订单", d.findViewById<TextView>(R.id.message).text.toString())
        d.findViewById<TextView>(R.id.positiveButton).performClick()
        until { a.isFinishing }
        assertEquals("9", status(b.orderNo))
    }

    @Test
    fun feesReachTheBillAndTheCountdownGoesHome() {
        val b = dispatchedOrder(25.301, 114.301)
        moveOrder(b.orderNo, 2)
        // 08:00 to 10:10 is 2 h 10 min, which the bill shows below as 10 start minutes and 2 h
        // charged.
        moveOrder(b.orderNo, 3, ""","tripStartTime":"2024-05-01 08:00:00"""")
        moveOrder(b.orderNo, 4, ""","tripStopTime":"2024-05-01 10:10:00"""")
        b.orderStatus = "4"
        val a = openTrip(b)
        until { text(a, R.id.billAmount).isNotEmpty() }
        val before = text(a, R.id.billAmount).toDouble()
        // The typed fees total 5 + 3 + 2.5 = 10.5, which the total must add to the bill shown
        // before.
        a.findViewById<EditText>(R.id.et_highway_fee).setText("5")
        a.findViewById<EditText>(R.id.et_road_fee).setText("3")
        a.findViewById<EditText>(R.id.et_parking_fee).setText("2.5")
        EventBus.getDefault().register(this)
        a.findViewById<MyViewPager>(R.id.countdownPager).currentItem = 0
        until { text(a, R.id.totalFare).isNotEmpty() }
        assertEquals((before + 10.5).toString(), text(a, R.id.totalFare))
        // Each fee shows with one decimal, so a typed 3 becomes 3.0元, and the layouts are checked
        // in this order: road, highway, parking.
        assertEquals(listOf(listOf("路桥费", "3.0元"), listOf("高速费", "5.0元"), listOf("停车费", "2.5元")),
            listOf(R.id.tollsLayout, R.id.parkingLayout, R.id.otherFeeLayout).map { texts(a.findViewById(it)) })
        assertEquals("时长费（2小时10分钟）", text(a, R.id.timeFareLabel))
        assertEquals("起步时长10分钟", text(a, R.id.tv_start_time))
        assertEquals("计费时长2小时", text(a, R.id.tv_calc_time))
        until(advanceMs = 1000) { a.isFinishing }
        EventBus.getDefault().unregister(this)
        assertTrue(posted.single().isWork)
    }

    @Test
    fun aRouteBeforeTheMapLoadsARecreatedScreenKeepsItsStepAndTheOldOneStopsListening() {
        // Only create() runs, so the map view has had no layout and has not yet told its map it
        // loaded when the route arrives.
        val c = trip(dispatchedOrder(25.501, 114.501)).create()
        until(advanceMs = 1100) { text(c.get(), R.id.leftTopTitle).isNotEmpty() } // the map is not laid out yet
        val old = c.start().resume().visible().get()
        // recreate() destroys this activity and builds a new one from its saved state, so c.get()
        // now returns the new screen.
        c.recreate()
        assertTrue("到达约定地点" in texts(c.get().findViewById(R.id.countdownPager)))
        // AMapNavi keeps its listeners in a private list named listeners; the destroyed screen
        // must no longer be in it.
        assertTrue(old !in AMapNavi.getInstance(RuntimeEnvironment.getApplication()).stubField("listeners") as List<*>)
    }

    @Test
    fun refusingDuringTheCountdownPostsOnlyTheRefusal() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = CountdownFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        EventBus.getDefault().register(this)
        f.startCountdown(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        f.requireView().findViewById<TextView>(R.id.refuseButton).performClick()
        // Five more seconds pass, so any later post would reach posted; the refusal's false must
        // be the only event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        EventBus.getDefault().unregister(this)
        assertEquals(listOf(false), posted.map { it.isWork })
    }

    @Test
    fun passengersCancelClosesTheTrip() {
        val b = dispatchedOrder(25.401, 114.401)
        val a = openTrip(b)
        stub("stub/cancel", """{"orderNo":"${b.orderNo}"}""")
        until(advanceMs = 1000) { a.isFinishing }
        assertEquals("乘客已取消订单", ShadowToast.getTextOfLatestToast())
    }
}
