package com.sollevio.gowithme.driver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import utils.SharedPrefs
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Plays the host for the tests: the server's stand-in, the lifecycle provider, and a main looper let run. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * The server starts once per JVM. The base URL is set as a system property before the app
         * first uses it.
         */
        val server: StubServer by lazy { StubServer.start().also { System.setProperty("api.baseUrl", it.baseUrl()) } }
        /**
         * The counter starts between 13800000000 and 13899999000 in steps of 1000 and rises by one
         * per call. For example, a remainder of 42 gives a first number of 13800042001.
         */
        private var phones = 13800000000L + (System.nanoTime() % 100000) * 1000
        /** A phone number no other test has used. */
        fun newPhone(): String = (++phones).toString()
    }

    @Before
    fun host() {
        // Touching the lazy value starts the server before any activity is built.
        server
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID keeps the device's identity the same in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // ProcessLifecycleOwner tracks the process only after its initializer provider has run, so
        // it is set up here under the manifest's authority.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.sollevio.gowithme.driver.lifecycle-process")
    }

    /** Runs the main looper (moving its clock by [advanceMs] a round) until [done] holds. */
    fun until(advanceMs: Long = 0, timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        // The condition is checked before any idling, so a condition that already holds costs only
        // the final idle.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Moving the looper clock lets delayed posts and timers fire; without it only due
            // tasks run.
            if (advanceMs > 0) looper.idleFor(Duration.ofMillis(advanceMs)) else looper.idle()
            // The real-time sleep lets background network threads make progress between rounds.
            Thread.sleep(10)
        }
        // This runs the tasks that the last round's answers posted.
        looper.idle()
    }

    /** Calls one of the server's routes, as a passenger, the operator or the tests do; answers its `data`. */
    fun stub(path: String, body: String? = null, token: String? = null): JsonElement? {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", it) }
        // A body makes the call a JSON POST; otherwise it is a GET.
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // For an error status, inputStream throws IOException, which tests use to see a rejected
        // call.
        val json = JsonParser().parse(c.inputStream.bufferedReader().readText()).asJsonObject
        // This is null when the answer has no data field.
        return json.get("data")
    }

    /** A driver the server knows, logged in on this device: the app's stored token is its own. */
    fun loggedInDriver(extra: String = ""): String {
        val phone = newPhone()
        // extra is spliced in after carNo, so it must begin with a comma.
        stub("stub/driver", """{"phone":"$phone","name":"张师傅","carNo":"浙A12345"$extra}""")
        stub("v1/drv/login/send_sms_code?phone=$phone")
        // The last code sent is the one the login accepts.
        val code = stub("stub/sms?phone=$phone")!!.asJsonArray.last().asString
        // The login uses a raw connection because the token comes back in the Authorization
        // header, not in data.
        val c = URL(server.baseUrl() + "v1/drv/login/by_sms_code").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"phone":"$phone","smsCode":"$code"}""".toByteArray()) }
        c.inputStream.close()
        // The token is stored under the key the app reads.
        SharedPrefs.put("token", c.getHeaderField("Authorization"))
        return phone
    }

    /** The texts of the shown TextViews under [v]. */
    fun texts(v: View): List<String> = when {
        // A hidden view hides its whole subtree, even children that are themselves VISIBLE.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Brings up to resumed the activity [i] names, or without one the launcher the manifest names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(i: Intent? = null): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = i ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }
}
