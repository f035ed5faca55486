/*
 * Runs the start-up and login flows through Robolectric activities. Each step clicks a view and
 * reads the latest toast, or polls the shadow's queue of started activities until the expected
 * screen appears. Tests share state through SharedPrefs, mainly the token and the
 * privacy-agreement flag, and reach the server through stub paths. Network calls go through
 * RealCallback, and call waits until one of its two callbacks has filled the result.
 */
package com.sollevio.gowithme.driver

import activity.ForegroundTracker
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import app.state.SessionConfig
import com.sollevio.gowithme.driver.activity.LoginActivity
import com.sollevio.gowithme.driver.activity.LoginPwdActivity
import com.sollevio.gowithme.driver.activity.MainActivity
import com.sollevio.gowithme.driver.activity.SetPwdActivity
import com.sollevio.gowithme.driver.base.BaseApplication
import com.sollevio.gowithme.driver.base.BaseResponse
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.request.LoginRequestBean
import com.sollevio.gowithme.driver.bean.response.DriverInfoBean
import network.RetrofitManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import utils.SharedPrefs
import java.time.Duration

/** The launcher, the privacy dialog, both logins, setting a password, the Application's parts, the network. */
class StartLoginTest : AppTest() {
    /**
     * This is the toast for a phone number the pattern rejects; smsLogin and phonePattern compare
     * against it.
     */
    private val badPhone = "请输入正确的手机号码"

    /**
     * The returned text is the latest toast overall, so a click that shows no toast returns
     * whatever an earlier one said; callers compare exact texts.
     */
    private fun click(a: android.app.Activity, id: Int): String? {
        a.findViewById<View>(id).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun type(a: android.app.Activity, vararg p: Pair<Int, String>) = p.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    /**
     * peek leaves the intent in the queue, so until can poll it as often as it needs.
     */
    private fun opened(a: android.app.Activity, cls: Class<*>) =
        until { shadowOf(a).peekNextStartedActivity()?.component?.className == cls.name }

    /**
     * With the agreement already stored, no privacy dialog appears. The click ticks the agreement
     * box, which tv_next requires, as phonePattern shows.
     */
    private fun agreedLogin(): LoginActivity {
        SharedPrefs.put(SessionConfig.PrefKeys.privacyAgreedKey, true)
        return open<LoginActivity>().also { it.findViewById<View>(R.id.cb_deal).performClick() }
    }

    /**
     * again defaults to pwd, so only callers that pass a different second value test a mismatch.
     */
    private fun setPwd(a: SetPwdActivity, pwd: String, again: String = pwd): String? {
        type(a, R.id.editPwd to pwd, R.id.editPwdConfirm to again)
        return click(a, R.id.tv_next)
    }

    /** Answers the data (Unit when none) or the error code, as RealCallback reports them. */
    private fun <T> call(c: Call<BaseResponse<T>>): Any? {
        // r stays null until a callback fires. A success without data stores Unit, so the wait can
        // tell "answered with nothing" apart from "not answered yet", while an error stores its
        // Int code.
        var r: Any? = null
        c.enqueue(object : RealCallback<T>() {
            override fun onSuccess(t: T?, empty: Boolean) { r = t ?: Unit }
            override fun onError(error: String, errorCode: Int) { r = errorCode }
        })
        until { r != null }
        return r
    }

    @Test fun start() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        assertSame(app, BaseApplication.getAppContext())
        val a = open<android.app.Activity>()
        assertTrue(a is LoginActivity)
        assertTrue(texts(a.window.decorView).containsAll(listOf("获取验证码", "登录", "密码登录")))
    }

    /**
     * Cancel finishes the screen. A second open builds a new dialog, and OK closes it and ticks
     * the agreement box. A third open shows no dialog at all, because the shown count stays the
     * same.
     */
    @Test fun privacyDialog() {
        val a = open<LoginActivity>()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("温馨提示", d.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        d.findViewById<View>(R.id.tv_cancle).performClick()
        assertTrue(a.isFinishing && !d.isShowing)
        val b = open<LoginActivity>()
        val e = ShadowDialog.getLatestDialog()
        assertNotSame(d, e)
        e.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(!e.isShowing && b.findViewById<android.widget.CheckBox>(R.id.cb_deal).isChecked)
        val shown = ShadowDialog.getShownDialogs().size
        open<LoginActivity>()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test fun smsLogin() {
        val a = agreedLogin()
        type(a, R.id.et_phone to "12345678901")
        assertEquals(badPhone, click(a, R.id.tv_getverfycode))
        val phone = newPhone()
        type(a, R.id.et_phone to phone)
        click(a, R.id.tv_getverfycode)
        val get = a.findViewById<TextView>(R.id.tv_getverfycode)
        // The countdown starts at 59s after the tap. One idle second moves it to 58s.
        until { get.text.toString() == "59s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("58s", get.text.toString())
        click(a, R.id.tv_getverfycode) // again while it counts: no second code, the same pace
        // This gives any request from the second tap real time to reach the server. The count then
        // still reads 57s after one more second, and the server holds exactly one code.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("57s", get.text.toString())
        assertEquals(1, stub("stub/sms?phone=$phone")!!.asJsonArray.size())
        type(a, R.id.et_verfycode to stub("stub/sms?phone=$phone")!!.asJsonArray.last().asString)
        click(a, R.id.tv_next)
        opened(a, MainActivity::class.java)
        assertTrue(a.isFinishing && SharedPrefs.getString("token").isNotEmpty())
    }

    @Test fun passwordLogin() {
        val phone = newPhone()
        stub("stub/driver", """{"phone":"$phone","name":"李师傅","carNo":"浙A1","password":"Abc12345"}""")
        val login = open<LoginActivity>()
        login.findViewById<View>(R.id.tvToPwd).performClick()
        val a = open<LoginPwdActivity>(shadowOf(login).nextStartedActivity)
        type(a, R.id.editPhone to phone, R.id.editPwd to "Abc1234")
        // A password one character short is refused by the server with "密码错误". Login only goes
        // through after the correct password is typed and the agreement box is ticked.
        assertEquals("密码错误", click(a, R.id.tvLogin))
        type(a, R.id.editPwd to "Abc12345")
        a.findViewById<View>(R.id.cb_deal).performClick()
        click(a, R.id.tvLogin)
        opened(a, MainActivity::class.java)
    }

    @Test fun setPassword() {
        val phone = loggedInDriver()
        val a = Robolectric.buildActivity(SetPwdActivity::class.java).setup().get()
        // The checks run in this order: a mismatch first, then a length under 8, then a missing
        // upper-case letter. "Abcdefg1" passes all three.
        assertEquals("两次密码不一致", setPwd(a, "Abc12345", "Abc12346"))
        assertEquals("密码不能少于8位", setPwd(a, "Ab1"))
        assertEquals("密码不符合规范，必须包含大小写英文字母和数字，长度8位及以上", setPwd(a, "abcdefg1"))
        setPwd(a, "Abcdefg1")
        until { a.isFinishing }
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        // The server now accepts the new password, answering with code 0.
        val login = RetrofitManager().getService().loginByPassword(hashMapOf("phone" to phone, "password" to "Abcdefg1"))
        assertEquals(0, login.execute().body()!!.code)
    }

    @Test fun applicationParts() {
        // As in a new process: the host keeps one ProcessLifecycleOwner, counting the activities earlier tests left resumed.
        for ((f, v) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true))
            ProcessLifecycleOwner::class.java.getDeclaredField(f).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), v)
        val t = ForegroundTracker.getInstance()
        // The flag is cleared first, so the assertion after setup shows the tracker set it itself.
        t.resumed = false
        val a = Robolectric.buildActivity(SetPwdActivity::class.java).setup().get()
        val dm = a.resources.displayMetrics
        // Density is scaled so that 375 dp fill the screen width; for example, 1080 pixels wide
        // gives 2.88.
        assertEquals(dm.widthPixels / 375f, dm.density, 1e-4f)
        assertTrue(t.resumed)
        assertSame(a, t.activity)
        // Opening the login screen shows the log-in toast, and the tracker's resumed flag reads
        // false afterwards.
        open<LoginActivity>()
        assertEquals("请登录后继续使用", ShadowToast.getTextOfLatestToast())
        assertFalse(t.resumed)
    }

    /** A login that brings a token, a call that carries it, and a 401 without it. */
    @Test fun network() {
        val phone = newPhone()
        stub("stub/driver", """{"phone":"$phone","name":"王师傅","carNo":"浙A2"}""")
        val api = RetrofitManager().getService()
        // Sending a code returns no data, which call reports as Unit.
        assertEquals(Unit, call(api.sendSmsCode(phone)))
        val code = stub("stub/sms?phone=$phone")!!.asJsonArray.last().asString
        assertEquals(Unit, call(api.loginBySmsCode(LoginRequestBean().apply { this.phone = phone; smsCode = code })))
        assertTrue(SharedPrefs.getString("token").isNotEmpty())
        assertEquals("王师傅", (call(api.getDriver()) as DriverInfoBean).name)
        // With an empty token, the same request ends in onError with code 401.
        SharedPrefs.put("token", "")
        assertEquals(401, call(api.getDriver()))
    }

    /** The phone pattern, through the password login (it trims; the code button does not). */
    @Test fun phonePattern() {
        val a = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        fun check(phone: String) = type(a, R.id.editPhone to phone).let { click(a, R.id.tvLogin) }
        // The prefixes 147, 155, 166 and 176 pass the pattern and reach the server, which answers
        // with the wrong-password toast. The padded number passes too, because this screen trims
        // its input.
        for (p in listOf("14712345678", "15512345678", "16612345678", "17612345678", " 13812345678 "))
            assertEquals(p, "密码错误", check(p))
        // The prefixes 146, 154, 165 and 174 fail, and so do the 10-digit and 12-digit numbers.
        for (p in listOf("14612345678", "15412345678", "16512345678", "17412345678", "1381234567", "138123456789"))
            assertEquals(p, badPhone, check(p))
        val b = open<LoginActivity>()
        type(b, R.id.et_phone to " 13812345678")
        // The code button does not trim, so the padded number fails there. tv_next, tapped without
        // agreement, asks the user to agree.
        assertEquals(badPhone, click(b, R.id.tv_getverfycode))
        assertEquals("请阅读并同意《乘客端用户协议》和《隐私政策》", click(b, R.id.tv_next))
    }

    /** Each part of the password rule: a lower-case letter, a digit, ASCII letters and digits only. */
    @Test fun passwordRules() {
        val a = Robolectric.buildActivity(SetPwdActivity::class.java).setup().get()
        // Each password breaks exactly one part of the rule: the first has no lower-case letter,
        // the second no digit, and the third a character other than a letter or digit.
        for (p in listOf("ABCDEFG1", "Abcdefgh", "Abcdef1!"))
            assertEquals(p, "密码不符合规范，必须包含大小写英文字母和数字，长度8位及以上", setPwd(a, p))
    }
}
