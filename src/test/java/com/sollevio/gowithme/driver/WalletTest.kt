/*
 * Tests of the wallet, its transaction list and Alipay binding against the app's back end. Each
 * test logs a driver in, in some tests with an Alipay account already set, and often places a paid
 * order to give a balance. It then opens a screen and compares what it shows with what the back
 * end returns. The last test calls the account check directly on an unstarted activity.
 */
package com.sollevio.gowithme.driver

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollevio.gowithme.driver.activity.BindAliPayActivity
import com.sollevio.gowithme.driver.activity.WalletActivity
import com.sollevio.gowithme.driver.activity.WalletDetailActivity
import com.sollevio.gowithme.driver.activity.WithDrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WalletTest : AppTest() {
    @Test
    fun walletShowsBalanceAndAccountAndSendsAnUnboundDriverToBinding() {
        val phone = loggedInDriver()
        order(phone, 6)
        val c = Robolectric.buildActivity(WalletActivity::class.java).setup()
        val a = c.get()
        val balance = stub("stub/driver?phone=$phone")!!.asJsonObject["balance"]
        until { a.findViewById<TextView>(R.id.earnings).text == yuan(balance) }
        assertEquals("未绑定", a.findViewById<TextView>(R.id.tv_alipay).text)
        a.findViewById<TextView>(R.id.tv_withdraw).performClick()
        // The confirm button in the dialog that the withdraw tap opened sends an unbound driver to
        // binding.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        assertEquals(BindAliPayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // back from binding, the account shows and withdraw opens its screen
        stub("v1/drv/accounts/alipay/binding", """{"alipayLoginId":"13912345678"}""", token())
        // Cycling the same activity back to resumed stands for returning from binding; the account
        // shows only after this, so the screen rereads it then.
        c.pause().stop().restart().start().resume()
        until { a.findViewById<TextView>(R.id.tv_alipay).text == "13912345678" }
        a.findViewById<TextView>(R.id.tv_withdraw).performClick()
        assertEquals(WithDrawActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun walletDetailListsAPaidOrderInAndAWithdrawalOut() {
        val phone = loggedInDriver(""","alipay":"13912345678"""")
        val paid = order(phone, 6)["totalAmount"]
        // Funds are in cents: this 300 appears as 3.00 in the list.
        stub("v1/drv/withdraw/apply", """{"withdrawType":"1","funds":"300"}""", token())
        // Times come from the back end's own list so the rows can be compared exactly; the
        // withdrawal comes first, in the back end's order.
        val times = stub("v1/drv/accounts/transactions?pageNum=1", token = token())!!.asJsonObject["list"].asJsonArray.map { it.asJsonObject["produceAt"].asString }
        val list = Robolectric.buildActivity(WalletDetailActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycleview)
        until(20) { list.childCount == 2 }
        assertEquals(listOf(listOf("出账", times[0], "3.00"), listOf("入账", times[1], yuan(paid))), rows(list))
    }

    @Test
    fun bindingRefusesABadAccountAndBindsAnEmail() {
        val phone = loggedInDriver()
        val a = Robolectric.buildActivity(BindAliPayActivity::class.java, Intent().putExtra("alipaycount", "未绑定")).setup().get()
        val field = a.findViewById<EditText>(R.id.et_alipay)
        field.setText("12345")
        a.findViewById<TextView>(R.id.tv_bind).performClick()
        // A five-digit number is neither a mobile nor an email, so a toast refuses it and the
        // screen stays open.
        assertEquals("请输入正确的支付宝账户或者手机号", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        field.setText("li.ming-1@mail.example.com")
        a.findViewById<TextView>(R.id.tv_bind).performClick()
        until { a.isFinishing }
        assertEquals("li.ming-1@mail.example.com", stub("stub/driver?phone=$phone")!!.asJsonObject["alipay"].asString)
    }

    @Test
    fun alipayAccountsAreMobilesOfTheAllowedPrefixesOrEmails() {
        val a = BindAliPayActivity()
        // Eleven-digit mobiles with these prefixes pass, as do emails whose dot-separated domain
        // ends in two or more letters.
        listOf("13012345678", "14512345678", "14712345678", "15312345678", "15512345678", "17712345678", "18312345678",
            "18912345678", "ab@x.cn", "a.b-c@mail-1.example.com").forEach { assertTrue(it, a.isValidAccount(it)) }
        // Prefixes 144, 154, 184 and 176 fail, as do 10 and 12 digits, a one-letter or missing top
        // level, an empty local part, a space, and a domain opening with a hyphen.
        listOf("14412345678", "15412345678", "18412345678", "17612345678", "1381234567", "138123456789",
            "ab@x.c", "ab@x", "@x.com", "a b@x.com", "ab@-x.com").forEach { assertFalse(it, a.isValidAccount(it)) }
    }
}
