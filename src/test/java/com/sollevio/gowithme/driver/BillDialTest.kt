/*
 * Checks against the stub server that the bill detail screen shows each fare line the server
 * worked out for a finished trip. It also checks that the trip, home and safety screens start dial
 * intents with the expected numbers.
 */
package com.sollevio.gowithme.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.sollevio.gowithme.driver.activity.BillDetailActivity
import com.sollevio.gowithme.driver.activity.MainActivity
import com.sollevio.gowithme.driver.activity.SafeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.SharedPrefs

/** The bill detail screen and the numbers a driver dials. */
class BillDialTest : AppTest() {
    @Test
    fun billDetailShowsTheFareLinesTheServerComputed() {
        val b = dispatchedOrder(26.101, 115.101)
        moveOrder(b.orderNo, 2)
        // The start and stop times given here are 2 h 15 min apart.
        moveOrder(b.orderNo, 3, ""","tripStartTime":"2024-05-01 08:00:00"""")
        moveOrder(b.orderNo, 4, ""","tripStopTime":"2024-05-01 10:15:00","tripEndLat":26.151""")
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(BillDetailActivity::class.java, Intent(app, BillDetailActivity::class.java).putExtra("orderNo", b.orderNo)).setup().get()
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // Waits for the total, which is filled once the server answers, before reading any line.
        // The total is 75.4 = 10.0 + 2.9 + 62.5. For time, 135 min less the 10 included leaves 125
        // min × 0.5 = 62.5. For distance, 1448 m × 2 = 2.896, shown as 2.9, while the label reads
        // 1 km.
        until { text(R.id.tv_driveramount).isNotEmpty() }
        // 10元 start (3 km, 10 min) + 1448 m at 2元/km + 125 min at 0.5元/min
        assertEquals(listOf("75.4", "10.0元", "含3公里，10分钟", "里程费（1公里）", "2.9元", "起步里程3公里", "计费里程1公里", "2.9元",
            "时长费（2小时15分钟）", "62.5元", "起步时长10分钟", "计费时长2小时5分钟", "62.5元"),
            listOf(R.id.tv_driveramount, R.id.tv_startfare, R.id.tv_start_info, R.id.tv_totalmile, R.id.tv_mileagefare, R.id.tv_startmile,
                R.id.tv_calculatemile, R.id.tv_mileagefare2, R.id.tv_totalminute, R.id.tv_timefare, R.id.tv_startminute,
                R.id.tv_calculateminute, R.id.tv_timefare2).map(text))
    }

    @Test
    fun passengerCustomerServiceAndSafetyCentreAreDialled() {
        // Clicks the view and takes the activity the click started. It requires a dial intent and
        // returns its tel: URI.
        val dialled = { a: Activity, id: Int ->
            a.findViewById<View>(id).performClick()
            shadowOf(a).nextStartedActivity.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString
        }
        assertEquals("tel:13912345678", dialled(openTrip(dispatchedOrder(26.201, 115.201)), R.id.dialButton))
        // The customer phone is stored from the server's home config before the home screen is
        // built, and the number its service button dials must match it.
        SharedPrefs.put("customerPhone", stub("v1/drv/homeConfig?cityCode=")!!.asJsonObject["customerPhone"].asString)
        assertEquals("tel:400-000-0000", dialled(Robolectric.buildActivity(MainActivity::class.java).setup().get(), R.id.tv_service))
        val safe = Robolectric.buildActivity(SafeActivity::class.java).setup().get()
        assertEquals("tel:110", dialled(safe, R.id.call_110))
        assertEquals("tel:400-000-0000", dialled(safe, R.id.call_safe))
    }
}
