/*
 * Binds a payment account. The input's hint shows the current account from the intent extra
 * "alipaycount", and the bind button's background changes with whether any text is entered.
 * Tapping bind does nothing on empty input. Input that fails isValidAccount gets a toast and no
 * request. Otherwise the account goes to bindAlipay: a true reply closes the screen, and any other
 * reply shows the same toast as invalid input.
 */
package com.sollevio.gowithme.driver.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.request.BindAliPayRequesBean
import com.sollevio.gowithme.driver.view.NoCopyCutShareEditText
import network.RetrofitManager
import java.util.regex.Matcher
import java.util.regex.Pattern

class BindAliPayActivity : BaseActivity() {

    private val layoutResId: Int = R.layout.bind_alipay

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private fun submitBindRequest() {
        val aliPayAccount: String = findViewById<NoCopyCutShareEditText>(R.id.et_alipay).text.toString()
        // Validation happens here, before any request object is built, so rejected input never
        // reaches the network.
        if (!isValidAccount(aliPayAccount)) {
            Toast.makeText(this, "请输入正确的支付宝账户或者手机号", Toast.LENGTH_LONG).show()
            return
        }
        val bindRequest: BindAliPayRequesBean = BindAliPayRequesBean()
        bindRequest.alipayLoginId = aliPayAccount
        RetrofitManager().getService()?.bindAlipay(bindRequest)?.enqueue(object : RealCallback<Boolean>() {
            override fun onSuccess(bind: Boolean?, empty: Boolean) {
                // A null reply counts as false and shows the toast.
                if (bind == true) {
                    finish()
                } else {
                    Toast.makeText(this@BindAliPayActivity, "请输入正确的支付宝账户或者手机号", Toast.LENGTH_LONG).show()
                }
            }

            override fun onError(error: String, code: Int) {
            }
        })
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onBindClicked(view: View?) {
        // Empty text returns before validation, so no toast appears. The button stays clickable,
        // because its background change is only visual.
        if (findViewById<NoCopyCutShareEditText>(R.id.et_alipay).text!!.length == 0) {
            return
        }
        submitBindRequest()
    }

    override fun init() {
        val ivHead: ImageView = findViewById(R.id.iv_head)
        ivHead.setImageResource(R.mipmap.ic_back)
        ivHead.setOnClickListener { view -> onBackClicked(view) }
        findViewById<TextView>(R.id.tv_head).setText("绑定支付宝")
    }

    override fun preworkAfterInit() {
        val alipayCount: String? = getIntent().getStringExtra("alipaycount")
        // A null or empty extra shows a fixed placeholder hint instead of an account.
        findViewById<NoCopyCutShareEditText>(R.id.et_alipay).setHint(if (alipayCount == null || alipayCount.length == 0) "未绑定" else alipayCount)
        findViewById<TextView>(R.id.tv_bind).setOnClickListener { view -> onBindClicked(view) }
        findViewById<NoCopyCutShareEditText>(R.id.et_alipay).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The enabled background appears as soon as one character is present, whether or
                // not the text is valid.
                findViewById<TextView>(R.id.tv_bind).setBackgroundResource(if (s.length > 0) R.drawable.enable_login_bt else R.drawable.unable_login_bt)
            }
        })
    }

    // Accepts either a mobile number or an e-mail address
    fun isValidAccount(alipayCount: String): Boolean {
        // Mobile: eleven digits made of a listed three-digit prefix (13x, 145, 147, 15x except
        // 154, 18x except 184, or 177) followed by eight digits. For example, "13800000000"
        // matches.
        val mobilePattern: Pattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,1,2,3,5-9])|(177))\\d{8}$")
        val mobileMatcher: Matcher = mobilePattern.matcher(alipayCount)
        if (mobileMatcher.matches()) {
            return true
        }
        val emailPattern: Pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
        return emailPattern.matcher(alipayCount).matches()
    }
}
