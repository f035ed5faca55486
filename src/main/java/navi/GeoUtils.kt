/*
 * Provides map math helpers: the initial great-circle bearing between two points, and a distance
 * label in metres or kilometres.
 */
package navi

import com.amap.api.navi.model.NaviLatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object GeoUtils {
    /** The compass bearing in degrees (0 = north, clockwise) from one point to another. */
    @JvmStatic
    fun calculateBearing(from: NaviLatLng, to: NaviLatLng): Float {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        // atan2 gives a value from -180 to 180. Adding 360 and taking % 360 maps it to 0 to 360,
        // so -90 becomes 270.
        return ((Math.toDegrees(atan2(y, x)) + 360) % 360).toFloat()
    }

    @JvmStatic
    fun formatDistance(metres: Int): String =
        if (metres >= 1000) String.format("%.1f公里", metres / 1000.0) else "${metres}米"
}
