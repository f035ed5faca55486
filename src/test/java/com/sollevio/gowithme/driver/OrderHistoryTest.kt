package com.sollevio.gowithme.driver

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sollevio.gowithme.driver.activity.OrderHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import utils.SharedPrefs
import java.math.BigDecimal

/** The token of the driver logged in on this device. */
fun token() = SharedPrefs.getString("token")

/** Cents as the server counts them, in yuan. */
fun yuan(cents: JsonElement) = BigDecimal(cents.asString).movePointLeft(2).toPlainString()

/** The texts of each laid-out row of [list]. */
fun AppTest.rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

/**
 * A new order of driver [phone], placed where it stands (a spot of its own), walked to [status]: 1 serving,
 * 5 to pay or 6 paid (both with 5 cents of road fare), 9 cancelled. Answers the order as the server shows it.
 */
fun AppTest.order(phone: String, status: Int, n: Int = 0): JsonObject {
    val t = token(); val lat = 43 + phone.toLong() % 100000 / 1e6
    fun drv(path: String, body: String) = stub("v1/drv/$path", body, t)
    drv("car_report", """{"reportType":"ONLINE","lat":"$lat","lon":"87.6"}""")
    val no = stub("stub/order", """{"passengerPhone":"13900000000","startLat":$lat,"startLon":87.6,"startAddr":"起点$n","endLat":$lat,"endLon":87.61,"endAddr":"终点$n"}""")!!.asJsonObject["orderNo"].asString
    while (true) { // an older order still pending may fall to this driver first: it is cancelled
        val got = drv("dispatch/new_order", "{}")!!.asJsonObject["orderNo"].asString
        if (got == no) break else drv("orders/cancelOrder", """{"orderNo":"$got"}""")
    }
    drv("car_report", """{"reportType":"OFFLINE"}""")
    if (status == 9) drv("orders/cancelOrder", """{"orderNo":"$no"}""")
    if (status in 5..6) {
        for (s in 2..4) moveOrder(no, s)
        drv("orders/submitOtherFee", """{"orderNo":"$no","roadFare":5}""")
        if (status == 6) stub("stub/pay", """{"orderNo":"$no"}""")
    }
    return stub("stub/order?orderNo=$no")!!.asJsonObject
}

class OrderHistoryTest : AppTest() {
    /** A finger put down at [from] and drawn to [to] on [v]. */
    private fun pull(v: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (a, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0)) }
    }

    @Test
    fun historyShowsTheFirstPageLoadsTheNextAndRefreshesThePageItIsOn() {
        val phone = loggedInDriver()
        val o = (1..12).map { order(phone, when (it) { 12 -> 1; 11 -> 5; 10 -> 6; else -> 9 }, it) }
        val a = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        val smart = a.findViewById<View>(R.id.smart)
        until(20) { list.childCount >= 3 }
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(listOf("今天", o[11]["publishOrderTime"].asString.substring(11), "行程中", "起点12", "终点12"), rows(list)[0])
        assertEquals(listOf(listOf("待支付", "起点11", "终点11", "¥" + yuan(o[10]["totalAmount"])),
            listOf("已完成", "起点10", "终点10", "¥" + yuan(o[9]["totalAmount"]))), rows(list).subList(1, 3).map { it.drop(2) })
        // pulled up at the list's end: the next page replaces the first
        list.scrollToPosition(9)
        until(20) { !list.canScrollVertically(1) }
        pull(smart, 300f, 50f)
        until(20) { rows(list).firstOrNull()?.drop(2) == listOf("已取消", "起点2", "终点2") }
        // a newer order shifts the pages by one; pulled down, the screen fetches again the page it is on (page 2)
        stub("v1/drv/orders/cancelOrder", """{"orderNo":"${o[11]["orderNo"].asString}"}""", token())
        order(phone, 9, 13)
        pull(smart, 50f, 300f)
        until(20) { rows(list).firstOrNull()?.get(3) == "起点3" && list.translationY == 0f }
    }
}
