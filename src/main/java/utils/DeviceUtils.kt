/*
 * Gathers device details for the login request. The IPv4 address and MAC come from the active
 * network interfaces, the IMSI and IMEI from the telephony service, and the city from
 * reverse-geocoding the last GPS fix. Each getter catches its own failure, and this object also
 * records the location SDK's privacy consent.
 */
package utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.telephony.TelephonyManager
import com.amap.api.location.AMapLocationClient
import com.sollevio.gowithme.driver.base.BaseApplication
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Device details for the login request; a value Android refuses to give is "".
 */
object DeviceUtils {
    /**
     * Tells the location SDK that the privacy notice was shown and agreed, using the application
     * context.
     */
    fun applyPrivacyAgreement() {
        AMapLocationClient.updatePrivacyShow(BaseApplication.getAppContext(), true, true)
        AMapLocationClient.updatePrivacyAgree(BaseApplication.getAppContext(), true)
    }

    /**
     * Lists the interfaces that are up and not loopback. Any exception while listing gives an
     * empty list, which makes the callers below return "".
     */
    private fun interfaces() = try {
        NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Takes the first IPv4 address across those interfaces in their listed order, and skips IPv6
     * addresses.
     */
    fun getIpAddress(): String = interfaces().flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address }?.hostAddress ?: ""

    // A device has no port of its own to report.
    fun getIpPort(): String = ""

    /**
     * Takes the first interface with a hardware address and writes it as lower-case hex pairs
     * joined by colons, e.g. bytes 0x0a, 0x1b → "0a:1b".
     */
    fun getMac(): String = interfaces().mapNotNull { it.hardwareAddress }.firstOrNull()
        ?.joinToString(":") { "%02x".format(it) } ?: ""

    /**
     * The cast and the call sit inside try, so a SecurityException without the phone permission
     * yields "".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: Exception) {
        ""
    }

    // The city of the last known position, when the location permission and a geocoder allow it.
    @SuppressLint("MissingPermission")
    fun getCityName(): String = try {
        val context = BaseApplication.getAppContext()
        val location = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
        // A null last fix, no address or no locality falls through to "", and only one address is
        // asked for.
        location?.let { Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()?.locality } ?: ""
    } catch (e: Exception) {
        ""
    }
}
