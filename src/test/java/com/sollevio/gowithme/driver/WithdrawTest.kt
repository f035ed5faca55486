/*
 * Tests of withdrawing, a withdrawal's detail and the withdrawal history against the app's back
 * end, plus the shared money and time formatters. withdrawals sets up an Alipay-bound driver with
 * a paid order, applies for each amount in cents and returns the numbers the back end gives. Tests
 * then set statuses through stub/withdraw and open the screens on those numbers. at is one fixed
 * instant, used for the arrival time and in the formatter checks.
 */
package com.sollevio.gowithme.driver

import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollevio.gowithme.driver.activity.WithDrawActivity
import com.sollevio.gowithme.driver.activity.WithDrawDetailActivity
import com.sollevio.gowithme.driver.activity.WithDrawHistoryActivity
import com.sollevio.gowithme.driver.adapter.OrderHistoryAdapter
import com.sollevio.gowithme.driver.adapter.WalletDetailAdapter
import com.sollevio.gowithme.driver.adapter.WithDrawHistoryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

class WithdrawTest : AppTest() {
    /**
     * Parsed in the JVM's default zone, so getting the same text back in the last test needs the
     * formatters to use that zone too.
     */
    private val at = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2024/01/31 08:05:09")!!.time

    /** A driver bound to Alipay with a paid order, and its withdrawals of these cents: their numbers. */
    private fun withdrawals(vararg cents: Int): List<String> {
        order(loggedInDriver(""","alipay":"13912345678""""), 6)
        return cents.map { stub("v1/drv/withdraw/apply", """{"withdrawType":"1","funds":"$it"}""", token())!!.asString }
    }

    @Test
    fun withdrawClampsTheAmountRefusesZeroAndOpensTheDetailOfAGoodOne() {
        val phone = loggedInDriver(""","alipay":"13912345678"""")
        order(phone, 6)
        val a = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        val max = yuan(stub("stub/driver?phone=$phone")!!.asJsonObject["balance"])
        until { a.findViewById<TextView>(R.id.tv_total_money).text.toString() == "本次可提现${max}元" }
        val field = a.findViewById<EditText>(R.id.et_withdraw_money)
        field.setText("1.239")
        // Typing past two decimals cuts the rest off, so 1.239 becomes 1.23 rather than rounding
        // up to 1.24.
        assertEquals("1.23", field.text.toString())
        field.setText("")
        assertEquals("", field.text.toString())
        field.setText("99999")
        // An amount over the balance is replaced by the balance itself.
        assertEquals(max, field.text.toString())
        field.setText("0")
        a.findViewById<TextView>(R.id.tv_sure_withdraw).performClick()
        assertEquals("提现金额不得为0", ShadowToast.getTextOfLatestToast())
        field.setText("1.5")
        a.findViewById<TextView>(R.id.tv_sure_withdraw).performClick()
        // The detail opens only after the apply call answers; peekNextStartedActivity polls
        // without taking the intent, which nextStartedActivity then takes.
        until { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(WithDrawDetailActivity::class.java.name, i.component!!.className)
        assertFalse(i.getBooleanExtra("isHistory", true))
        // 1.5 yuan is sent as 150 cents.
        assertEquals("150", stub("v1/drv/withdraw/details/${i.getStringExtra("withdrawNo")}", token = token())!!.asJsonObject["funds"].asString)
    }

    @Test
    fun withdrawDetailStylesProcessingSuccessAndFailure() {
        val no = withdrawals(100, 200, 300)
        // The first withdrawal keeps its initial state, so the three show processing, success and
        // failure; arrivalTime is the instant in milliseconds.
        stub("stub/withdraw", """{"withdrawNo":"${no[1]}","status":"SUCCESS","arrivalTime":"$at"}""")
        stub("stub/withdraw", """{"withdrawNo":"${no[2]}","status":"ERROR","arrivalTime":"$at","remark":"账户异常"}""")
        val shown = no.map {
            val a = Robolectric.buildActivity(WithDrawDetailActivity::class.java, Intent().putExtra("withdrawNo", it).putExtra("isHistory", true)).setup().get()
            val status = a.findViewById<TextView>(R.id.tv_status)
            until { status.text.isNotEmpty() }
            listOf(a.findViewById<TextView>(R.id.tv_money).text, status.text, status.currentTextColor, a.findViewById<TextView>(R.id.tv_result).text,
                a.findViewById<TextView>(R.id.tv_remark).text).map { "$it" }
        }
        assertEquals(listOf(listOf("1.00", "处理中", "${Color.parseColor("#FF8207")}", "预计到账", ""),
            listOf("2.00", "交易完成", "${Color.parseColor("#78C06E")}", "交易成功", ""),
            listOf("3.00", "交易失败", "${Color.parseColor("#FF3B30")}", "交易失败", "账户异常")), shown)
    }

    @Test
    fun withdrawHistoryListsTheWithdrawalsAndATapOpensOne() {
        val no = withdrawals(100, 200)
        stub("stub/withdraw", """{"withdrawNo":"${no[0]}","status":"SUCCESS"}""")
        val a = Robolectric.buildActivity(WithDrawHistoryActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycleview)
        until(20) { list.childCount == 2 }
        // The rows come in reverse order of application: the 2.00 withdrawal, still processing,
        // then the 1.00 one marked successful; columns 0 and 2 are status and amount.
        assertEquals(listOf(listOf("处理中", "¥2.00"), listOf("提现成功", "¥1.00")), rows(list).map { listOf(it[0], it[2]) })
        assertEquals(Color.parseColor("#78C06E"), list.getChildAt(1).findViewById<TextView>(R.id.tv_status).currentTextColor)
        list.getChildAt(1).performClick()
        val i = shadowOf(a).nextStartedActivity
        // The history opens the detail with isHistory true, where a fresh withdrawal opened it
        // with false.
        assertEquals(listOf(WithDrawDetailActivity::class.java.name, no[0], true), listOf(i.component!!.className, i.getStringExtra("withdrawNo"), i.getBooleanExtra("isHistory", false)))
    }

    @Test
    fun moneyHasTwoHalfUpDecimalsWithoutGroupingAndTimesTheirPatterns() {
        val c = RuntimeEnvironment.getApplication()
        val h = OrderHistoryAdapter(listOf(), c); val w = WithDrawHistoryAdapter(listOf(), c); val d = WithDrawDetailActivity()
        listOf(h::formatMoney, WalletDetailAdapter(listOf(), c)::formatMoney, w::formatMoney, d::formatMoney)
            .forEach { assertEquals(listOf("0.13", "1234.50", "0.00"), listOf(it(0.125), it(1234.5), it(0.0))) }
        // The short date keeps only month and day, so 2023-04-05 gives 04-05.
        assertEquals(listOf("2024/01/31 08:05:09", "2024/01/31 08:05:09", "04-05"), listOf(d.formatTime(at), w.formatDateTime(at), h.formatShortDate("2023-04-05")))
    }
}
