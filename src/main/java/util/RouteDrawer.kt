/*
 * Turns a DrivePath into map overlays, and the calls have an order. prepare copies the path's
 * points, and the two setters choose the line style and whether through-point markers appear.
 * addToMap then draws the line and markers and keeps them, and removeFromMap takes all of them off
 * again. addToMap and zoomToSpan read only what prepare filled in, so without it the line has no
 * points.
 */
package util

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.sollevio.gowithme.driver.R
import kotlin.math.ln
import kotlin.math.max

/**
 * Draws a searched driving route: the path as one line, a marker at its start and at its end, and,
 * when node icons are shown, one at each point it passes through.
 */
class RouteDrawer(
    context: Context, private val aMap: AMap, private val drivePath: DrivePath,
    private val start: LatLonPoint, private val target: LatLonPoint,
    private val throughPoints: List<LatLonPoint>?, mode: Int
) {
    /**
     * prepare fills this list, and it stays empty until then.
     */
    private val points = ArrayList<LatLng>()
    /**
     * This holds every marker addToMap adds, so removeFromMap can take each one off.
     */
    private val markers = ArrayList<Marker>()
    private var line: Polyline? = null
    private var nodeIconVisible = true
    private var colorfulLine = true

    fun prepare() {
        points.clear()
        // The list is cleared first so that a second prepare replaces the points rather than
        // appending to them.
        drivePath.polyline.mapTo(points) { it.toLatLng() }
    }

    fun setNodeIconVisible(visible: Boolean) {
        nodeIconVisible = visible
    }

    fun setColorfulLine(colorful: Boolean) {
        colorfulLine = colorful
    }

    fun removeFromMap() {
        line?.remove()
        line = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    fun addToMap() {
        val options = PolylineOptions().addAll(points).width(25f)
        // In colourful mode the line is drawn with a texture image, otherwise it is plain blue.
        if (colorfulLine) options.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
        else options.color(Color.BLUE)
        line = aMap.addPolyline(options)
        markers += aMap.addMarker(MarkerOptions().position(start.toLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.car)))
        markers += aMap.addMarker(MarkerOptions().position(target.toLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)))
        // Through-point markers use the default icon, and a null list adds none.
        if (nodeIconVisible) throughPoints?.forEach { markers += aMap.addMarker(MarkerOptions().position(it.toLatLng())) }
    }

    /** Centres the camera on the route and zooms so that all of it fits. */
    fun zoomToSpan() {
        // Start and target are included so the fit still works when the path has no points, and
        // minOf never sees an empty list.
        val all = points + start.toLatLng() + target.toLatLng()
        val south = all.minOf { it.latitude }
        val north = all.maxOf { it.latitude }
        val west = all.minOf { it.longitude }
        val east = all.maxOf { it.longitude }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng((south + north) / 2, (west + east) / 2)))
        // The span is the larger of the latitude and longitude extents, in degrees.
        val span = max(north - south, east - west)
        // The zoom is log2(360 / span): zoom 0 shows 360° and each level halves that. For example,
        // a span of 0.1° gives log2(3600) ≈ 11.8. It is clamped to 3 through 19, and a span of 0
        // (all points equal) gives infinity, which becomes 19.
        aMap.moveCamera(CameraUpdateFactory.zoomTo((ln(360 / span) / ln(2.0)).toFloat().coerceIn(3f, 19f)))
    }

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)
}
