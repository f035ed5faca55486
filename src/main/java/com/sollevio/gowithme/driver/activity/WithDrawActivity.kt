/*
 * Lets the driver withdraw part or all of the balance to the bound payout account. The account
 * request fills in the account name, number and available amount and sets maxMoney. The text
 * watcher uses maxMoney to clamp input, and the withdraw-all button copies it into the field. On
 * confirm, the amount must be nonzero; it is then converted from yuan to cents and posted, and the
 * returned withdrawal number is passed to the detail screen. Account info is loaded in
 * preworkAfterInit and again on each onRestart.
 */
package com.sollevio.gowithme.driver.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.request.WithDrawBean
import com.sollevio.gowithme.driver.bean.response.RealBean
import com.sollevio.gowithme.driver.view.NoCopyCutShareEditText
import device.Navigator
import network.RetrofitManager

class WithDrawActivity : com.sollevio.gowithme.driver.base.BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.withdraw
    /**
     * Balance in yuan as text; null until the account response arrives, so nothing is clamped
     * until then.
     */
    var maxMoney: String? = null
    private fun loadAccountInfo() {
        RetrofitManager().getService()?.getAccountVerification()?.enqueue(object : RealCallback<RealBean>() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(bean: RealBean?, empty: Boolean) {
                findViewById<TextView>(R.id.tv_alipay_name).text = bean?.alipayRealName
                findViewById<TextView>(R.id.tv_alipay_id).text = bean?.alipayNo
                // remainingFunds is in cents, shown in yuan
                maxMoney = (((bean?.remainingFunds?.toLong())?.div(100.0)).toString())
                // Example: remainingFunds 8050 gives maxMoney "80.5", and the label shows that
                // amount between its two fixed texts.
                findViewById<TextView>(R.id.tv_total_money).text = "本次可提现" + maxMoney + "元"
            }

            // Errors are ignored and maxMoney keeps its value; while it is still null, the watcher
            // does no clamping.
            override fun onError(error: String, code: Int) {
            }
        })
    }

    /**
     * Example: input 12.34 becomes 12.34*100, which is rounded to 1234 and sent as "1234";
     * rounding instead of truncating keeps products that land just below a whole cent at the
     * intended value.
     */
    private fun submitWithdraw() {
        val withDraw = WithDrawBean()
        // amount is sent in cents
        withDraw.funds = Math.round(findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).text.toString().toDouble()*100).toInt().toString()
        RetrofitManager().getService()?.applyWithdraw(withDraw)?.enqueue(object : RealCallback<String>() {
            // The response body is taken as the withdrawal number. The field is cleared before
            // navigating, so the amount is gone when the user returns.
            override fun onSuccess(bean: String?, empty: Boolean) {
                findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText("")
                Navigator().startActivityWithExtras(this@WithDrawActivity, WithDrawDetailActivity::class.java, hashMapOf("withdrawNo" to bean, "isHistory" to false))
            }

            // Failures show nothing and keep the typed amount.
            override fun onError(error: String, code: Int) {
            }
        })
    }
    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_head).text = "提现"
        // The header's tv_cancle view is reused as the link to the withdrawal history, and its
        // click is wired in preworkAfterInit.
        findViewById<TextView>(R.id.tv_cancle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_cancle).text = "提现记录"
    }
    override fun onRestart() {
        super.onRestart()
        loadAccountInfo()
    }
    override fun preworkAfterInit() {
        loadAccountInfo()
        findViewById<TextView>(R.id.tv_withdraw_all).setOnClickListener {
            // setText here triggers the watcher, so the copied balance passes through the same
            // two-decimal trim and the comparison with maxMoney.
            findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText(maxMoney)
        }
        findViewById<TextView>(R.id.tv_sure_withdraw).setOnClickListener {
            // Empty input does nothing, so the parse below only runs on text that has content.
            if(findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).text!!.isEmpty()){
                return@setOnClickListener
            }
            // Any zero amount is rejected, "0.0" and "00" as well.
            if (findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).text.toString().toDouble() == 0.0) {
                Toast.makeText(this, "提现金额不得为0",Toast.LENGTH_LONG).show()
            } else {
                submitWithdraw()
            }
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            Navigator().startActivity(this,WithDrawHistoryActivity::class.java)
        }
        findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // keep at most two decimal places
                if (s.contains(".")) {
                    // Example: in "12.345" the tail from the dot is ".345", of length 4 > 3, so
                    // the text is cut to "12.34" and the cursor is moved to its end.
                    if (s.toString().substring(s.toString().indexOf("."), s.length).length > 3) {
                        // setText re-enters this watcher with the shortened text, where this check
                        // no longer matches.
                        findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText(s.toString().substring(0, s.toString().indexOf(".") + 3))
                        findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setSelection(findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).text.toString().length)
                    }
                }
                // clamp to the available balance; unparsable input becomes 0, an empty field stays empty
               try {
                   // Uses an exception for flow: text that does not parse falls into the catch and
                   // resets the field to "0".
                   if (maxMoney != null && s.toString().toDouble() > maxMoney!!.toDouble()) {
                       findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText(maxMoney)
                   }
                   // Reached only for text that parses; a negative value is reset to "0".
                   if (s.toString().toDouble() < 0) {
                       findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText("0")
                   }
               } catch (e:Exception) {
                   if (s.isNotEmpty()) findViewById<NoCopyCutShareEditText>(R.id.et_withdraw_money).setText("0")
               }
                // The confirm button looks enabled for any non-empty text, including "0"; the
                // click handler rejects a zero amount separately.
                findViewById<TextView>(R.id.tv_sure_withdraw).setBackgroundResource(if (s.isNotEmpty()) R.drawable.enable_login_bt else R.drawable.unable_login_bt)
            }
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })
    }
}
