/*
 * Drives RealCallback by hand with built responses and records each outcome as a string in call
 * order, so a single list comparison covers every code path. It also checks UserSession's md5
 * against a fixed digest and that its sign follows the stored driver id. Navigator is checked
 * through the started-intent queue of the application or of an activity.
 */
package com.sollevio.gowithme.driver

import android.app.Activity
import android.content.Intent
import app.state.SessionConfig
import com.sollevio.gowithme.driver.activity.LoginActivity
import com.sollevio.gowithme.driver.base.BaseResponse
import com.sollevio.gowithme.driver.base.RealCallback
import device.Navigator
import device.UserSession
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import utils.SharedPrefs
import java.io.IOException

/** The rules under the jobs: RealCallback's codes, UserSession's md5 and sign, Navigator's extras. */
class RulesTest : AppTest() {
    @Test fun realCallback() {
        val got = mutableListOf<String>()
        val cb = object : RealCallback<String>() {
            override fun onError(error: String, errorCode: Int) { got += "$errorCode $error" }
            override fun onSuccess(t: String?, empty: Boolean) { got += "ok $t $empty" }
        }
        fun body(code: Int, msg: String? = null, data: String? = null) =
            Response.success(BaseResponse<String>().apply { this.code = code; this.msg = msg; this.data = data })
        // The order matches the expected list entry by entry. Code 0 with data gives "ok x false",
        // and without data it gives "ok null true". Codes 998, 999, 400 and 401 get fixed texts.
        // Code 7 uses its msg when one is set and otherwise "请求失败:7". A success with a null body
        // gives -1, a null response gives -1 with "null", and the failure below gives -2.
        for (r in listOf(body(0, data = "x"), body(0), body(998), body(999), body(400), body(401), body(7, "停运"), body(7), Response.success<BaseResponse<String>>(null), null))
            cb.onResponse(null, r)
        cb.onFailure(null, IOException())
        assertEquals(listOf("ok x false", "ok null true", "998 您的账号登录信息已过期，请重新登录。", "999 您的账号在其他设备登录，如有疑问，请联系客服。",
            "400 请求格式不符合接口规范", "401 参数签名校验失败", "7 停运", "7 请求失败:7", "-1 数据加载失败", "-1 请求失败:null", "-2 网络错误,请检查网络"), got)
    }

    @Test fun md5AndSign() {
        val s = UserSession.getInstance()!!
        assertEquals("00b195ab9fdae0accc98190a7b7e8ee9", s.md5("d198"))
        // The sign is md5 of the driver id read from this preference, so the id must be stored
        // before sign is read.
        SharedPrefs.put(SessionConfig.PrefKeys.driverIdKey, "D10012345")
        assertEquals(s.md5("D10012345"), s.sign)
    }

    @Test fun navigatorExtras() {
        val app = RuntimeEnvironment.getApplication()
        // The null value under "n" puts no key into the extras at all. Because an application
        // context starts the activity, the intent carries only FLAG_ACTIVITY_NEW_TASK.
        Navigator().startActivityWithExtras(app, LoginActivity::class.java,
            hashMapOf("s" to "a", "b" to true, "i" to 1, "f" to 1.5f, "d" to 2.5, "l" to 3L, "n" to null))
        val i = shadowOf(app).nextStartedActivity
        val e = i.extras!!
        assertEquals(listOf<Any?>("a", true, 1, 1.5f, 2.5, 3L, false), listOf(e.getString("s"), e.getBoolean("b"), e.getInt("i"),
            e.getFloat("f"), e.getDouble("d"), e.getLong("l"), e.containsKey("n")))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.flags)
        Navigator().startActivityClearTask(app, LoginActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(app).nextStartedActivity.flags)
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This variant starts the activity from the given one and then finishes that caller.
        Navigator().startActivityWithExtrasAndFinish(a, LoginActivity::class.java, hashMapOf("l" to 3L))
        assertEquals(3L, shadowOf(a).nextStartedActivity.getLongExtra("l", 0))
        assertTrue(a.isFinishing)
    }
}
