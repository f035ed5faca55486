/*
 * Drives the home screen against the stub server with simulated GPS fixes. It covers the totals
 * and the redirect on a refused token, and going on and off duty. It also covers keeping one
 * location listener across restarts and none after destroy, and an upload for each fix. The last
 * cases are the order dialog with its countdown and reopening a trip already under way. onDuty is
 * the shared setup: log in, give a fix, wait for the upload, then go on duty.
 */
package com.sollevio.gowithme.driver

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import app.state.SessionConfig
import com.sollevio.gowithme.driver.activity.LoginActivity
import com.sollevio.gowithme.driver.activity.MainActivity
import com.sollevio.gowithme.driver.activity.TripTakingActivity
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean
import com.sollevio.gowithme.driver.view.MyViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import utils.SharedPrefs
import java.time.Duration

/** The home screen: its totals, going on and off duty, the location it uploads, the orders it is dispatched. */
class HomeDutyTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns the server's record of the driver, whose lat field may be JSON null before any
     * upload.
     */
    private fun driver(phone: String) = stub("stub/driver?phone=$phone")!!.asJsonObject
    private fun work(a: MainActivity) = a.findViewById<TextView>(R.id.tv_work).text.toString()

    private fun screen(): ActivityController<MainActivity> {
        // Grants the app's listed permissions before the screen is built, so it starts with them
        // already held.
        shadowOf(app).grantPermissions(*SessionConfig.permissions)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun home() = screen().get()

    /**
     * Counts fixes for their timestamps. It starts from 0 in each test, because JUnit builds a new
     * instance per test.
     */
    private var fixes = 0L
    /** A GPS fix, stamped 20 s after the last one (the client asks for one each 15 s). */
    private fun fix(lat: Double, lon: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = ++fixes * 20_000_000_000 })

    /** A driver on the home screen, located at [lat],[lon] and gone on duty there: the screen and the driver's phone. */
    private fun onDuty(lat: Double, lon: Double): Pair<ActivityController<MainActivity>, String> {
        val phone = loggedInDriver()
        val c = screen()
        val a = c.get()
        fix(lat, lon)
        // Waits until the server holds the fix. The lat field may be absent or JSON null before
        // that, hence the checks.
        until { driver(phone)["lat"]?.takeIf { !it.isJsonNull }?.asDouble == lat }
        a.findViewById<TextView>(R.id.tv_work).performClick()
        // Both the server and the button text must agree before this returns.
        until { driver(phone)["duty"].asString == "ONLINE" && work(a) == "收车" }
        return c to phone
    }

    /**
     * Creates a waiting order whose end is 0.05° north of its start, and returns its order number.
     */
    private fun order(lat: Double, lon: Double) = stub("stub/order", """{"passengerPhone":"13700001111","startLat":$lat,"startLon":$lon,
        "startAddr":"体育中心","endLat":${lat + 0.05},"endLon":$lon,"endAddr":"火车东站"}""")!!.asJsonObject["orderNo"].asString

    /** Lets answers still on their way arrive. */
    private fun settle() { Thread.sleep(300); until { true } }

    /**
     * Reads a text from the dialog shown last.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsServerTotalsAnd401SendsToLogin() {
        val b = dispatchedOrder(24.011, 113.011)
        // Moves the order through statuses 2, 3 and 4, then adds a road fare of 234 and pays.
        for (s in 2..4) moveOrder(b.orderNo, s)
        stub("v1/drv/orders/submitOtherFee", """{"orderNo":"${b.orderNo}","roadFare":234}""", token())
        val paid = stub("stub/pay", """{"orderNo":"${b.orderNo}"}""")!!.asJsonObject["totalAmount"].asLong
        val a = home()
        until { a.findViewById<TextView>(R.id.all_order).text == "1" }
        // The home total shows the paid amount divided by 100 as Double text, e.g. 7540 → "75.4".
        assertEquals((paid / 100.0).toString(), a.findViewById<TextView>(R.id.tv_money).text.toString())

        // Uses a token the server never issued. The home screen must send the driver to login,
        // clearing the task and the stored token.
        SharedPrefs.put("token", "not-issued")
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { shadowOf(c).peekNextStartedActivity() != null }
        val i = shadowOf(c).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, i.component!!.className)
        // The intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, i.flags)
        assertEquals("", SharedPrefs.getString("token"))
    }

    @Test
    fun goingOnAndOffDuty() {
        val (c, phone) = onDuty(24.101, 113.101)
        val a = c.get()
        // A second fix while on duty must be uploaded and must leave the duty state at ONLINE.
        fix(24.102, 113.101)
        until { driver(phone)["lat"].asDouble == 24.102 }
        settle()
        assertEquals("ONLINE", driver(phone)["duty"].asString)
        a.findViewById<TextView>(R.id.tv_work).performClick()
        // Going off duty is again awaited on both the server and the button text.
        until { driver(phone)["duty"].asString == "OFFLINE" && work(a) == "立即出车" }
    }

    @Test
    fun comingBackKeepsOneLocationClientAndLeavingStopsItAndThePolling() {
        val (c, _) = onDuty(24.601, 113.601)
        // A full trip to the background and back must not register a second GPS listener.
        c.pause().stop().restart().start().resume()
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        c.pause().stop().destroy()
        assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        val no = order(24.602, 113.601)
        // Moves the main clock 16 s so that any timer still scheduled would fire. The order's
        // status stays "0", so nothing moved it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        settle()
        assertEquals("0", stub("stub/order?orderNo=$no")!!.asJsonObject["orderStatus"].asString)
    }

    @Test
    fun eachFixUploadsTheLocation() {
        val phone = loggedInDriver()
        home()
        for ((lat, lon) in listOf(24.201 to 113.201, 24.203 to 113.204)) {
            fix(lat, lon)
            // advanceMs moves the main clock 1 s each round so delayed work can run, and both
            // coordinates must match the fix.
            until(advanceMs = 1000) { driver(phone).let { it["lat"]?.takeIf { v -> !v.isJsonNull }?.asDouble == lat && it["lon"].asDouble == lon } }
        }
    }

    @Test
    fun dispatchedOrderComesUpAndItsCountdownOpensTheTrip() {
        // The order is created before going on duty, 0.02° north of the driver (about 2.2 km), and
        // the dialog shows "2km".
        val no = order(24.321, 113.301)
        val a = onDuty(24.301, 113.301).first.get()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("2km", dialogText(R.id.tv_distance))
        assertEquals("体育中心", dialogText(R.id.tv_start))
        assertEquals("火车东站", dialogText(R.id.tv_end))
        // The countdown needs the clock moved 1 s a round until the trip screen starts without any
        // click.
        until(advanceMs = 1000) { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(TripTakingActivity::class.java.name, i.component!!.className)
        assertEquals(no, (i.getSerializableExtra("bean") as OrderStatusBean).orderNo)
        // Starting the trip must also close the dialog.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun nearOrderDistanceShownInMetres() {
        // The order is 0.004° north, about 450 m away. Under a kilometre, the dialog shows the
        // server's distance with "m" appended.
        val no = order(24.405, 113.401)
        onDuty(24.401, 113.401)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(stub("stub/order?orderNo=$no")!!.asJsonObject["distance"].asString + "m", dialogText(R.id.tv_distance))
    }

    @Test
    fun orderInProgressReopensTheTripAtItsStep() {
        val b = dispatchedOrder(24.501, 113.501)
        // This leaves the order at status 3, in progress.
        for (s in 2..3) moveOrder(b.orderNo, s)
        val a = home()
        fix(24.502, 113.501)
        // Once a fix is given, the home screen starts the trip screen without any click.
        until { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals("收车", work(a))
        val trip = Robolectric.buildActivity(TripTakingActivity::class.java, i).setup().get()
        settle()
        // Status 3 opens page index 2 of the step pager, and reopening the trip does not move the
        // server's status.
        assertEquals(2, trip.findViewById<MyViewPager>(R.id.countdownPager).currentItem)
        assertEquals("去送乘客", trip.findViewById<TextView>(R.id.actionButton).text.toString())
        assertEquals("3", stub("stub/order?orderNo=${b.orderNo}")!!.asJsonObject["orderStatus"].asString)
    }
}
