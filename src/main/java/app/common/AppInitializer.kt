package app.common

import com.amap.api.maps.MapsInitializer
import com.sollevio.gowithme.driver.base.BaseApplication

object AppInitializer {
    /** Gives the map SDK the application context it loads its images with. */
    fun initMapSdk() {
        // This must run after BaseApplication.onCreate has set the context, or getAppContext
        // throws.
        MapsInitializer.initialize(BaseApplication.getAppContext())
    }
}
