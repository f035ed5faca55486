/*
 * Checks that the login and about screens' protocol links start ProtocolActivity with a server URL
 * and a type, that ProtocolActivity shows the matching title and loads that URL, and that the
 * splash shows the logo. The link helper taps a view over and over until the intent it starts
 * points under the server's base URL, because a tap made before the home config arrives yields
 * some other target.
 */
package com.sollevio.gowithme.driver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.sollevio.gowithme.driver.activity.AboutUsActivity
import com.sollevio.gowithme.driver.activity.LoginActivity
import com.sollevio.gowithme.driver.activity.ProtocolActivity
import com.sollevio.gowithme.driver.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The protocol pages, the about screen and the splash. */
class ProtocolAboutTest : AppTest() {
    /** Taps the link until it leads to the server's page (the home config has come); answers the started intent. */
    private fun link(a: Activity, id: Int): Intent {
        var i: Intent? = null
        // Each pass clicks once and takes the intent that click queued, so a stale intent from an
        // earlier tap is never checked a second time.
        until {
            a.findViewById<View>(id).performClick()
            i = shadowOf(a).nextStartedActivity
            i!!.getStringExtra("Protocol")?.startsWith(server.baseUrl()) == true
        }
        return i!!
    }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tv_head).text.toString()

    @Test fun protocolPage() {
        val a = open<LoginActivity>()
        // The login screen opens with the privacy dialog, and it is accepted before the link is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        val i = link(a, R.id.tv_privacyProtocol)
        assertEquals("2", i.getStringExtra("type"))
        val p = open<ProtocolActivity>(i)
        assertEquals("隐私政策", title(p))
        assertEquals(server.baseUrl() + "stub/protocol/privacyProtocol", shadowOf(p.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test fun about() {
        // The about screen is built directly rather than through open, and its version line is
        // read straight from tv_app_info.
        val a = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("司机端 v1.0", a.findViewById<TextView>(R.id.tv_app_info).text.toString())
        // The user-protocol row gives type "1" and the privacy row gives type "2", as the list
        // below shows.
        val i = link(a, R.id.layout_protocol)
        val j = link(a, R.id.layout_privacy_policy)
        assertEquals(listOf(server.baseUrl() + "stub/protocol/cooperationProtocol", "1", server.baseUrl() + "stub/protocol/privacyProtocol", "2"),
            listOf(i, j).flatMap { listOf(it.getStringExtra("Protocol"), it.getStringExtra("type")) })
        assertEquals("司机端用户协议", title(open<ProtocolActivity>(i)))
    }

    @Test fun splash() {
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash has no id on its view, so the first child of the content frame is taken as
        // the logo image.
        val v = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        assertEquals(R.drawable.logo, shadowOf(v.drawable).createdFromResId)
    }
}
