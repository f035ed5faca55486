/*
 * Shows the driver's balance and payout account, and links to the bill list, the withdrawal screen
 * and the account binding screen. The balance request is sent from preworkAfterInit and again on
 * every onRestart, so the values refresh when the user comes back from another screen. Its success
 * handler writes the balance text and the account text, and sets the alipayBound flag. The
 * withdraw button reads that flag to choose between the bind dialog and the withdrawal screen.
 */
package com.sollevio.gowithme.driver.activity

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.RealBean
import device.Navigator
import network.RetrofitManager

class WalletActivity : com.sollevio.gowithme.driver.base.BaseActivity() {
    /**
     * False until a balance response carries a non-empty alipayNo; a later response with an empty
     * one does not clear it, because only setAlipayBound(true) is ever called.
     */
    private var alipayBound = false
    override fun getLayoutResId(): Int = R.layout.wallet
    private fun loadBalance() {
        RetrofitManager().getService()?.getAccountVerification()?.enqueue(object : RealCallback<RealBean>() {
            // Example: remainingFunds 12345 is shown as 123.45 and 500 as 5.0; when bean or
            // remainingFunds is null the safe-call chain yields null, and its toString() puts
            // "null" in the view.
            override fun onSuccess(bean: RealBean?, empty: Boolean) {
                // remainingFunds is in cents, shown in yuan
                findViewById<TextView>(R.id.earnings).text = (((bean?.remainingFunds?.toLong())?.div(100.0)).toString())
                if (!bean?.alipayNo.isNullOrEmpty()) {
                    setAlipayBound(true)
                    findViewById<TextView>(R.id.tv_alipay).text = bean?.alipayNo
                } else {
                    findViewById<TextView>(R.id.tv_alipay).text = "未绑定"
                }
            }

            // Failures are dropped, so the previous balance text and flag stay as they are.
            override fun onError(error: String, code: Int) {
            }
        })
    }

    fun setAlipayBound(bound: Boolean) {
        alipayBound = bound
    }

    /**
     * Non-cancelable prompt that closes only through its two buttons; confirm opens the binding
     * screen without extras, unlike the account row, which passes the current account text.
     */
    private fun showBindAlipayDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val rootView =
            LayoutInflater.from(this).inflate(R.layout.dialog_bind_alipay, null)
        builder.setView(rootView)
        val cancel: TextView = rootView.findViewById(R.id.tv_cancle)
        val ok: TextView = rootView.findViewById(R.id.tv_ok)
        // show() creates, displays and returns the dialog, so both listeners below dismiss that
        // same instance.
        val dialog = builder.show()
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        ok.setOnClickListener {
            dialog.dismiss()
            Navigator().startActivity(this, BindAliPayActivity::class.java)
        }
    }
    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_head).text = "钱包"
        findViewById<RelativeLayout>(R.id.layout_bill_detail).setOnClickListener {
            Navigator().startActivity(this, WalletDetailActivity::class.java)
        }
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
    }

    /**
     * Reloads when the activity returns to the foreground, for example after binding an account,
     * so alipayBound and the balance follow the server.
     */
    override fun onRestart() {
        super.onRestart()
        loadBalance()
    }
    override fun preworkAfterInit() {
        loadBalance()
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            if (!alipayBound) {
                showBindAlipayDialog()
            } else {
                Navigator().startActivity(this, WithDrawActivity::class.java)
            }
        }
        findViewById<RelativeLayout>(R.id.layout_alipay).setOnClickListener {
            // Passes whatever tv_alipay currently shows under alipaycount: the bound account, or
            // the unbound placeholder when none is set.
            Navigator().startActivityWithExtras(this, BindAliPayActivity::class.java, hashMapOf("alipaycount" to findViewById<TextView>(R.id.tv_alipay).text.toString()))
        }
    }
}
