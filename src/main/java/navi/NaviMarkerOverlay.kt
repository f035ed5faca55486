/*
 * Keeps at most one car marker and one end marker on a map. The car marker is created on the first
 * position update, then moved, rotated and followed by the camera. The end marker is replaced on
 * each new end point, and reset removes both so the next update starts over.
 */
package navi

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.sollevio.gowithme.driver.R

/**
 * The car marker, which follows the driver and turns with the bearing, and the end marker.
 */
class NaviMarkerOverlay(context: Context?, private val mapView: TextureMapView) {
    private var carMarker: Marker? = null
    private var endMarker: Marker? = null

    fun updatePosition(map: AMap, latLng: LatLng, bearing: Float) {
        // The car marker is created only the first time, on the map passed in, and later calls
        // reuse it.
        val car = carMarker ?: map.addMarker(
            MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.car))
        ).also { carMarker = it }
        car.setPosition(latLng)
        car.setRotateAngle(bearing)
        // moveCamera jumps without animation and keeps the car at the centre.
        map.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    fun setEndPoint(latLng: LatLng) {
        endMarker?.remove()
        endMarker = mapView.map.addMarker(
            MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end))
        )
    }

    fun reset() {
        carMarker?.remove()
        endMarker?.remove()
        carMarker = null
        endMarker = null
    }

    fun destroy() = reset()
}
