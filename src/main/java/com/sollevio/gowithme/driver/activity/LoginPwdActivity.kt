/*
 * Drives a password login screen: the base-class hooks fetch home configuration for a fixed city
 * code, wire the click and check listeners, and underline the forgot-password text. The
 * configuration callback saves a customer phone in SharedPrefs and keeps two protocol links in
 * fields. Each protocol link passes its field to ProtocolActivity as the "Protocol" extra, with a
 * type of "1" or "2". Login reads the phone and password fields, validates them locally in a fixed
 * order and only then posts them; success opens MainActivity and failure shows the server's
 * message.
 */
package com.sollevio.gowithme.driver.activity

import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.EmptyBean
import com.sollevio.gowithme.driver.bean.response.HomeConfigBean
import com.sollevio.gowithme.driver.view.NoCopyCutShareEditText
import network.RetrofitManager
import device.Navigator
import utils.SharedPrefs
import java.util.regex.Pattern

class LoginPwdActivity : BaseActivity() {

    /**
     * Accepts exactly 11 digits: a leading 1, a two-character prefix from the listed groups, then
     * eight digits. For example 13512345678 matches through 3[0-9], while a 10-digit number or one
     * starting with 12 does not.
     */
    private val phonePattern: String = "^1(3[0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|8[0-9]|9[0-9])\\d{8}$"

    /**
     * Both links stay null until the home-config request succeeds, so a tap before that opens
     * ProtocolActivity with a null "Protocol" extra.
     */
    var cooperationProtocol: String? = null
    var privacyProtocol: String? = null

    // Loads the customer service phone and the protocol links
    private fun loadHomeConfig(cityCode: String) {

        RetrofitManager().getService()?.getHomeConfig(cityCode)?.enqueue(object : RealCallback<HomeConfigBean>(){

            override fun onSuccess(bean: HomeConfigBean?, empty: Boolean){
                // When the response or its phone field is null a fixed fallback string is stored
                // instead, so the key is written on every successful response.
                SharedPrefs.put("customerPhone", bean?.customerPhone ?: "000-00000000")
                cooperationProtocol = bean?.cooperationProtocol
                privacyProtocol = bean?.privacyProtocol
            }

            override fun onError(error: String, code: Int) {
            }
        })
    }

    override fun init() {
        loadHomeConfig("0571")
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_cooperationProtocol).setOnClickListener { v -> openCooperationProtocol(v) }
        findViewById<TextView>(R.id.tv_privacyProtocol).setOnClickListener { v -> openPrivacyProtocol(v) }
        findViewById<CheckBox>(R.id.cb_deal).setOnCheckedChangeListener { b, v -> onDealCheckChanged(b, v) }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener { b -> onLoginClick(b) }
    }

    private fun openCooperationProtocol(v: View) {
        val params = HashMap<String, String?>()
        params.put("Protocol", cooperationProtocol)
        params.put("type", "1")
        Navigator().startActivityWithExtras(this@LoginPwdActivity, ProtocolActivity::class.java, params)
    }

    private fun openPrivacyProtocol(v: View) {
        val params = HashMap<String, String?>()
        params.put("Protocol", privacyProtocol)
        params.put("type", "2")
        Navigator().startActivityWithExtras(this@LoginPwdActivity, ProtocolActivity::class.java, params)
    }

    /**
     * Gates the login button on the agreement box: unchecking makes the button unclickable and
     * swaps in the disabled background.
     */
    private fun onDealCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        findViewById<TextView>(R.id.tvLogin).setClickable(isChecked)
        findViewById<TextView>(R.id.tvLogin).setBackgroundResource(if (isChecked) R.drawable.enable_login_bt else R.drawable.unable_login_bt)
    }

    private fun onLoginClick(b: View) {
        login()
    }

    private fun login(){
        val phone = findViewById<NoCopyCutShareEditText>(R.id.editPhone).text.toString().trim()
        val pwd = findViewById<NoCopyCutShareEditText>(R.id.editPwd).text.toString().trim()

        // Checks run in order (phone format, password length, agreement), and the first failure
        // shows a toast and returns before any request is sent. For example, a valid phone with a
        // 7-character password stops at the length check.
        if (!Pattern.matches(phonePattern, phone)) {
            Toast.makeText(this@LoginPwdActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            return
        }
            
        if (pwd.length < 8) {
            Toast.makeText(this@LoginPwdActivity, "密码错误", Toast.LENGTH_SHORT).show()
            return
        }

        // The agreement is checked again here even though the listener also disables the button,
        // so login() refuses without it however it is reached.
        if (!findViewById<CheckBox>(R.id.cb_deal).isChecked) {
            Toast.makeText(this@LoginPwdActivity, "请阅读并同意《乘客端用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show()
            return
        }

        // Both values are the trimmed field text, so leading and trailing spaces are never sent as
        // part of the password.
        val hashMap = HashMap<String, String>()
        hashMap.put("phone", phone)
        hashMap.put("password", pwd)

        RetrofitManager().getService()?.loginByPassword(hashMap)?.enqueue(object : RealCallback<EmptyBean>(){
            override fun onSuccess(body: EmptyBean?, empty: Boolean){
                Navigator().startActivity(this@LoginPwdActivity, MainActivity::class.java)
            }
            override fun onError(error: String, code: Int) {
                Toast.makeText(this@LoginPwdActivity, error, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.activity_login_pwd

    override fun preworkAfterInit() {
        // Setting the underline flag on the label's paint draws the forgot-password text
        // underlined.
        findViewById<TextView>(R.id.tvForgetPwd).paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
    }
}
