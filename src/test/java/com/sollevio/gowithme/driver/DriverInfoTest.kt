/*
 * Follows a logged-in driver through the driver-info screen. It checks the links to the about and
 * set-password screens, then logging out and unregistering. Each of those must close the screen,
 * clear the stored token and start the login screen.
 */
package com.sollevio.gowithme.driver

import android.view.View
import android.widget.TextView
import com.sollevio.gowithme.driver.activity.AboutUsActivity
import com.sollevio.gowithme.driver.activity.DriverInfoActivity
import com.sollevio.gowithme.driver.activity.LoginActivity
import com.sollevio.gowithme.driver.activity.SetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.IOException

class DriverInfoTest : AppTest() {
    @Test
    fun driverInfoOpensAboutAndSetPasswordAndLogoutAndUnregisterReturnToLogin() {
        fun screen() = Robolectric.buildActivity(DriverInfoActivity::class.java).setup().get()
        fun next(a: DriverInfoActivity) = shadowOf(a).nextStartedActivity?.component?.className
        // next pops the started activity, so it is checked last, and && only reaches it once the
        // screen is finishing and the token is gone.
        fun loggedOut(a: DriverInfoActivity) = a.isFinishing && token() == "" && next(a) == LoginActivity::class.java.name
        loggedInDriver()
        val t = token()
        val a = screen()
        a.findViewById<View>(R.id.layout_about_us).performClick()
        assertEquals(AboutUsActivity::class.java.name, next(a))
        a.findViewById<View>(R.id.layout_set_pwd).performClick()
        assertEquals(SetPwdActivity::class.java.name, next(a))
        a.findViewById<TextView>(R.id.logout).performClick()
        until { loggedOut(a) }
        // The old token no longer works: reading the server's answer with it throws IOException.
        assertThrows(IOException::class.java) { stub("v1/drv/homepage", token = t) }
        // unregistering, after its dialog, removes the driver
        val phone = loggedInDriver()
        val b = screen()
        b.findViewById<View>(R.id.layout_unregist_account).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(0x7f080215).performClick()
        until { loggedOut(b) }
        // After unregistering, the server has no data for that phone.
        assertNull(stub("stub/driver?phone=$phone"))
    }
}
