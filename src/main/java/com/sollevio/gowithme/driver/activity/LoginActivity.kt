/*
 * Runs the driver's SMS login: the phone field is checked against phonePattern, a code request
 * starts a 60-second countdown on handler, and the login request carries the phone, code and
 * device details before switching to MainActivity. Until the privacy flag is stored in
 * SharedPrefs, init shows an agreement dialog. Agreeing stores the flag, ticks the agreement
 * checkbox, reports consent to ServiceSettings and DeviceUtils, and fetches the home config. That
 * config can replace the default agreement URLs and customer phone; the URLs are what the
 * agreement links pass to ProtocolActivity.
 */
package com.sollevio.gowithme.driver.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.amap.api.services.core.ServiceSettings
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.EmptyBean
import com.sollevio.gowithme.driver.bean.request.LoginRequestBean
import com.sollevio.gowithme.driver.bean.response.HomeConfigBean
import com.sollevio.gowithme.driver.view.NoCopyCutShareEditText
import app.state.SessionConfig
import java.util.HashMap
import java.util.regex.Pattern
import lock.LockManager
import network.RetrofitManager
import utils.AvatarUtils
import utils.DeviceUtils
import device.Navigator
import utils.NoUnderlineSpan
import utils.SharedPrefs

class LoginActivity : BaseActivity() {

    /**
     * Doubles as the countdown state: 60 means idle and anything lower means a countdown is
     * running, which onSendCodeClick uses to block resends.
     */
    private var countdownSeconds = 60
    /**
     * Created in preworkAfterInit; each run calls onCountdownTick, which reposts it until the
     * count reaches zero.
     */
    var countdownRunnable: Runnable? = null
    val handler = Handler()
    var cooperationProtocolUrl: String? = null
    var privacyProtocolUrl: String? = null
    private val layoutResId: Int = R.layout.login
    /**
     * Matches 11-digit numbers: a 1, a second digit from the listed prefix groups, then eight
     * digits. For example, 13812345678 passes (1, 38, 12345678), while 12012345678 fails because 2
     * is not an allowed second digit.
     */
    private val phonePattern: String = "^1(3[0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|8[0-9]|9[0-9])\\d{8}$"
    private val agreementText: String =
        "感谢您信任并使用顺我行司机版，我们依据最新法律法规、监管要求及业务实际情况，更新了《司机端用户协议》《隐私协议》，特向您推送本提示。\n\n\n请您务必仔细阅读，并透彻理解相关条款内容，在确认充分理解并同意后使用顺我行司机版相关产品或服务。\n\n\n点击同意即代表您已阅读并同意《司机端用户协议》《隐私协议》，如不同意，将有可能影响使用顺我行司机版相关产品或服务。"

    /**
     * Shown from init when consent has not been stored. Because it cannot be cancelled, the driver
     * must pick one of the two buttons. LinkMovementMethod is needed for the ClickableSpans in the
     * content to react to taps.
     */
    private fun showPrivacyDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setCancelable(false)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null)
        dialogBuilder.setView(view)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancle)
        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_ok)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.setTextSize(16f)
        val dialog = dialogBuilder.show()
        tvTitle.setVisibility(View.VISIBLE)
        tvTitle.setText("温馨提示")
        tvContent.setGravity(Gravity.LEFT)
        tvContent.setMovementMethod(LinkMovementMethod.getInstance())
        tvContent.setText(buildAgreementText(agreementText))
        tvConfirm.setText("同意")
        tvCancel.setText("不同意")
        tvCancel.setOnClickListener { v -> onDisagreeClick(dialog, v) }
        tvConfirm.setOnClickListener { v -> onAgreeClick(dialog, v) }
    }

    /**
     * Declining closes the login screen and stores nothing, so the dialog appears again the next
     * time init runs.
     */
    private fun onDisagreeClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        finish()
    }

    /**
     * Ticking cb_deal fires onDealCheckedChanged, which makes the next button clickable.
     */
    private fun onAgreeClick(dialog: AlertDialog, view: View) {
        SharedPrefs.put(SessionConfig.PrefKeys.privacyAgreedKey, true)
        dialog.dismiss()
        findViewById<CheckBox>(R.id.cb_deal).setChecked(true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
        DeviceUtils.applyPrivacyAgreement()
        fetchHomeConfig()
    }

    // The clickable ranges cover the first 《司机端用户协议》 and 《隐私协议》 in the text
    private fun buildAgreementText(text: String): SpannableString {
        val span = SpannableString(text)
        // The offsets 41, 50 and 56 are character indexes into agreementText. Editing that text,
        // even before the first 《, moves the links off the titles.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val params = HashMap<String, String?>()
                // The URL is read when the link is tapped, so a config that arrives after the
                // dialog opened is still used.
                params["Protocol"] = cooperationProtocolUrl
                params["type"] = "1"
                Navigator().startActivityWithExtras(this@LoginActivity, ProtocolActivity::class.java, params)
            }
        }, 41, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(NoUnderlineSpan(), 41, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val params = HashMap<String, String?>()
                params["Protocol"] = privacyProtocolUrl
                params["type"] = "2"
                Navigator().startActivityWithExtras(this@LoginActivity, ProtocolActivity::class.java, params)
            }
        }, 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(NoUnderlineSpan(), 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * onAgreeClick calls this without an argument, so it requests the "0571" default. A null bean
     * or a missing customerPhone writes the same placeholder that init stores.
     */
    private fun fetchHomeConfig(cityCode: String = "0571") {
        RetrofitManager().getService()?.getHomeConfig(cityCode)?.enqueue(object : RealCallback<HomeConfigBean>() {
            override fun onSuccess(bean: HomeConfigBean?, empty: Boolean) {
                val phone = bean?.customerPhone ?: "000-00000000"
                SharedPrefs.put("customerPhone", phone)
                // These replace the default URLs from init; a bean without them keeps the defaults.
                cooperationProtocolUrl = bean?.cooperationProtocol ?: cooperationProtocolUrl
                privacyProtocolUrl = bean?.privacyProtocol ?: privacyProtocolUrl
            }
            override fun onError(msg: String, code: Int) {}
        })
    }

    private fun onPwdLoginClick(view: View) {
        startActivity(Intent(this, LoginPwdActivity::class.java))
    }

    /**
     * Worked trace: starting from 60, the first tick shows 59s and reposts after 1000 ms. The
     * sixtieth tick reaches 0, shows the resend text, resets the count to 60 and removes pending
     * runs, which lets onSendCodeClick send again.
     */
    private fun onCountdownTick() {
        countdownSeconds -= 1
        when {
            countdownSeconds == 0 -> {
                findViewById<TextView>(R.id.tv_getverfycode).setText("重新获取")
                countdownSeconds = 60
                handler.removeCallbacks(countdownRunnable)
            }
            else -> {
                findViewById<TextView>(R.id.tv_getverfycode).setText("${countdownSeconds}s")
                handler.postDelayed(countdownRunnable, 1000L)
            }
        }
    }

    /**
     * Unlike onNextClick, this does not trim the phone, so surrounding spaces make the pattern
     * fail. The countdown starts only after the server accepts the request; an error shows the
     * server's message.
     */
    private fun onSendCodeClick(view: View) {
        // While the countdown runs, a tap sends no second code.
        if (countdownSeconds < 60) return
        val phone = findViewById<NoCopyCutShareEditText>(R.id.et_phone).getText().toString()
        if (Pattern.matches(phonePattern, phone)) {
            RetrofitManager().getService()?.sendSmsCode(phone)?.enqueue(object : RealCallback<String>() {
                override fun onSuccess(bean: String?, empty: Boolean) {
                    handler.post(countdownRunnable)
                }
                override fun onError(msg: String, code: Int) {
                    Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                }
            })
        } else {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only the phone format and the checkbox are checked locally; the code is sent to the server
     * as trimmed. The checkbox test repeats the gate that onDealCheckedChanged sets on the button.
     */
    private fun onNextClick(view: View) {
        val phone = findViewById<NoCopyCutShareEditText>(R.id.et_phone).getText().toString().trim()
        val code = findViewById<NoCopyCutShareEditText>(R.id.et_verfycode).getText().toString().trim()
        when {
            !Pattern.matches(phonePattern, phone) -> {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            }
            !findViewById<CheckBox>(R.id.cb_deal).isChecked -> {
                Toast.makeText(this, "请阅读并同意《乘客端用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Besides the phone and code, the request carries the IP address and port, MAC,
                // IMSI, IMEI, city name and avatar, taken from DeviceUtils and AvatarUtils.
                val loginRequest = LoginRequestBean().apply {
                    this.phone = phone
                    this.smsCode = code
                    this.ipaddress = DeviceUtils.getIpAddress()
                    this.ipport = DeviceUtils.getIpPort()
                    this.mac = DeviceUtils.getMac()
                    this.imsi = DeviceUtils.getImsi(this@LoginActivity)
                    this.imei = DeviceUtils.getImei(this@LoginActivity)
                    this.cityname = DeviceUtils.getCityName()
                    this.avator = AvatarUtils.getAvatar()
                }
                RetrofitManager().getService()?.loginBySmsCode(loginRequest)?.enqueue(object : RealCallback<EmptyBean>() {
                    override fun onSuccess(bean: EmptyBean?, empty: Boolean) {
                        // startActivityAndFinish removes login from the back stack after a successful
                        // SMS login.
                        Navigator().startActivityAndFinish(this@LoginActivity, MainActivity::class.java)
                    }
                    // The server's message is shown and the driver stays on this screen.
                    override fun onError(msg: String, code: Int) {
                        Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                    }
                })
            }
        }
    }

    private fun onCooperationProtocolClick(view: View) {
        val params = HashMap<String, String?>()
        params["Protocol"] = cooperationProtocolUrl
        params["type"] = "1"
        Navigator().startActivityWithExtras(this, ProtocolActivity::class.java, params)
    }

    private fun onPrivacyProtocolClick(view: View) {
        val params = HashMap<String, String?>()
        params["Protocol"] = privacyProtocolUrl
        params["type"] = "2"
        Navigator().startActivityWithExtras(this, ProtocolActivity::class.java, params)
    }

    /**
     * setClickable(false) stops tv_next from handling taps, and the background switches between
     * the enabled and disabled drawables.
     */
    private fun onDealCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        findViewById<TextView>(R.id.tv_next).setClickable(isChecked)
        findViewById<TextView>(R.id.tv_next).setBackgroundResource(
            if (isChecked) R.drawable.enable_login_bt else R.drawable.unable_login_bt
        )
    }

    private fun onToPwdClick(view: View) {
        startActivity(Intent(this, LoginPwdActivity::class.java))
    }

    override fun getLayoutResId(): Int = layoutResId

    /**
     * A placeholder customer phone and the default agreement URLs are stored first, so the links
     * and the customerPhone entry have values before fetchHomeConfig answers, or if it fails.
     */
    @SuppressLint("SetTextI18n")
    override fun init() {
        SharedPrefs.put("customerPhone", "000-00000000")
        cooperationProtocolUrl = "https://docs.example/protocol/driver_protocol.html"
        privacyProtocolUrl = "https://docs.example/protocol/driver_privacy_protocol.html"
        if (!SharedPrefs.getBoolean(SessionConfig.PrefKeys.privacyAgreedKey)) {
            showPrivacyDialog()
        }
        findViewById<TextView>(R.id.tvToPwd).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(R.id.tvToPwd).setOnClickListener { v -> onPwdLoginClick(v) }
    }

    /**
     * Removing pending runs keeps a running countdown from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(countdownRunnable)
    }

    /**
     * onStart runs each time the screen becomes visible again, so LockManager is consulted on
     * every return, not only at creation.
     */
    override fun onStart() {
        super.onStart()
        if (LockManager.shouldPrompt()) {
            LockManager.prompt()
        }
    }

    override fun preworkAfterInit() {
        // Assigned before the send-code listener is attached, so any tap that posts it finds it
        // set.
        countdownRunnable = Runnable { onCountdownTick() }
        findViewById<TextView>(R.id.tv_getverfycode).setOnClickListener { v -> onSendCodeClick(v) }
        findViewById<TextView>(R.id.tv_next).setOnClickListener { v -> onNextClick(v) }
        findViewById<TextView>(R.id.tv_cooperationProtocol).setOnClickListener { v -> onCooperationProtocolClick(v) }
        findViewById<TextView>(R.id.tv_privacyProtocol).setOnClickListener { v -> onPrivacyProtocolClick(v) }
        findViewById<CheckBox>(R.id.cb_deal).setOnCheckedChangeListener { v, isChecked -> onDealCheckedChanged(v, isChecked) }
        // A view keeps one click listener, so this one replaces the tvToPwd listener from init if
        // init ran first; both open LoginPwdActivity.
        findViewById<TextView>(R.id.tvToPwd).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(R.id.tvToPwd).setOnClickListener { v -> onToPwdClick(v) }
    }
}
