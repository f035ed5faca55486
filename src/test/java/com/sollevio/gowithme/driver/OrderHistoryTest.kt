package com.sollevio.gowithme.driver

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sollevio.gowithme.driver.activity.OrderHistoryActivity
import com.sollevio.gowithme.driver.activity.WalletDetailActivity
import com.sollevio.gowithme.driver.activity.WithDrawHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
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
    // Each driver gets a latitude from the last five digits of its phone, e.g. 13912345678 gives
    // 43 + 45678 / 1e6 = 43.045678, so the order placed there falls near this driver.
    val t = token(); val lat = 43 + phone.toLong() % 100000 / 1e6
    fun drv(path: String, body: String) = stub("v1/drv/$path", body, t)
    // Online at that spot before the order is placed, so dispatch can hand the order to this
    // driver.
    drv("car_report", """{"reportType":"ONLINE","lat":"$lat","lon":"87.6"}""")
    // The trip starts where the driver stands and ends 0.01° further east.
    val no = stub("stub/order", """{"passengerPhone":"13900000000","startLat":$lat,"startLon":87.6,"startAddr":"起点$n","endLat":$lat,"endLon":87.61,"endAddr":"终点$n"}""")!!.asJsonObject["orderNo"].asString
    while (true) { // an older order still pending may fall to this driver first: it is cancelled
        val got = drv("dispatch/new_order", "{}")!!.asJsonObject["orderNo"].asString
        // The loop ends only once dispatch hands over the order just placed.
        if (got == no) break else drv("orders/cancelOrder", """{"orderNo":"$got"}""")
    }
    drv("car_report", """{"reportType":"OFFLINE"}""")
    if (status == 9) drv("orders/cancelOrder", """{"orderNo":"$no"}""")
    if (status in 5..6) {
        // Statuses 2 to 4 are walked in order before the fare is submitted.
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
        // All four events share the down time t, so the view takes them as one gesture.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (a, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0)) }
    }

    /** The [key]s of the rows on the server's pages 1 and 2 of [path]. */
    private fun keys(path: String, key: String) =
        (1..2).flatMap { stub("v1/drv/$path?pageNum=$it", token = token())!!.asJsonObject["list"].asJsonArray.map { r -> r.asJsonObject[key].asString } }

    /**
     * On [a]'s list, whose rows [shown] names: load-more adds page 2 to page 1, a refresh shows page 1 again, load-more adds
     * page 2 again; a refused refresh ends with its error and keeps the rows.
     */
    private fun pages(a: Activity, all: List<String>, shown: () -> List<String?>) {
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        val smart = a.findViewById<View>(R.id.smart)
        // translationY back at 0 means the pulled header has gone back after loading.
        fun shows(n: Int) = until(20) { shown() == all.take(n) && list.adapter!!.itemCount == n && list.translationY == 0f }
        fun more() {
            // Row 9 is the last of page 1; the pull starts only once the list cannot scroll
            // further down, so the drag loads more instead of scrolling.
            list.scrollToPosition(9)
            until(20) { !list.canScrollVertically(1) }
            pull(smart, 300f, 50f)
            shows(all.size)
        }
        fun refresh() {
            list.scrollToPosition(0)
            // The same at the top: a pull down refreshes only when the list cannot scroll up.
            until(20) { !list.canScrollVertically(-1) }
            pull(smart, 50f, 300f)
        }
        shows(10)
        more()
        refresh()
        shows(10)
        more()
        val t = token()
        // A token the server never issued makes the refresh fail with 401, while both pages stay
        // shown.
        SharedPrefs.put("token", "not-issued")
        refresh()
        until(20) { ShadowToast.getTextOfLatestToast() == "请求失败:401" && list.translationY == 0f }
        shows(all.size)
        // Puts the real token back for the calls that follow.
        SharedPrefs.put("token", t)
    }

    @Test
    fun historyShowsItsRowsLoadsTheNextPageAfterThemAndRefreshesToTheFirst() {
        val phone = loggedInDriver()
        // Order 12 is serving, 11 to pay, 10 paid, 1 to 9 cancelled; twelve rows fill page 1 and
        // start page 2.
        val o = (1..12).map { order(phone, when (it) { 12 -> 1; 11 -> 5; 10 -> 6; else -> 9 }, it) }
        val a = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        until(20) { list.childCount >= 3 }
        // The row shows 今天 for the day, then the publish time after its first 11 characters.
        assertEquals(listOf("今天", o[11]["publishOrderTime"].asString.substring(11), "行程中", "起点12", "终点12"), rows(list)[0])
        // The first two texts of each row are dropped before comparing status, places and amount.
        assertEquals(listOf(listOf("待支付", "起点11", "终点11", "¥" + yuan(o[10]["totalAmount"])),
            listOf("已完成", "起点10", "终点10", "¥" + yuan(o[9]["totalAmount"]))), rows(list).subList(1, 3).map { it.drop(2) })
        // The list shows the newest order first, so the placed orders are reversed.
        pages(a, o.reversed().map { it["orderNo"].asString }) { a.mOrderList.map { it.orderNo } }
    }

    @Test
    fun walletDetailAndWithdrawHistoryLoadTheNextPageAfterTheFirstAndRefreshToIt() {
        // The driver has an alipay account and one paid order, so withdrawals can be applied for.
        order(loggedInDriver(""","alipay":"13912345678""""), 6)
        // Eleven withdrawals, so the second page is not empty.
        repeat(11) { stub("v1/drv/withdraw/apply", """{"withdrawType":"1","funds":"1"}""", token()) }
        val w = Robolectric.buildActivity(WalletDetailActivity::class.java).setup().get()
        pages(w, keys("accounts/transactions", "transactionsNo")) { w.transactions.map { it.transactionsNo } }
        val h = Robolectric.buildActivity(WithDrawHistoryActivity::class.java).setup().get()
        pages(h, keys("withdraw/page", "withdrawNo")) { h.items.map { it.withdrawNo } }
    }
}
