/*
 * Rescales each activity's display metrics so that the screen's pixel width maps to a fixed design
 * width in density units. init records the application's metrics and the design width, then hooks
 * activity creation so that each activity created afterwards gets the scaled values. On its first
 * run only, init snapshots the original density and scaled density as a baseline. A configuration
 * listener refreshes the baseline scaled density when the font scale changes, so activities
 * created later pick up the user's text size.
 */
package device

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

object DensityAdapter {
    private var displayMetrics: DisplayMetrics? = null
    private var designWidth = 0f
    private var baseDensity = 0f
    private var baseScaledDensity = 0f

    private fun registerCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                applyDensity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun applyDensityToActivity(activity: Activity?) {
        val targetDensity: Float = try {
            // Target density is pixels per design unit: a screen 1080 pixels wide with designWidth
            // 360 gives 3.0.
            displayMetrics!!.widthPixels / designWidth
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0f
        }
        // Keeps the user's font-scale ratio: with a baseline of 2.75 and 3.025 (ratio 1.1), a 3.0
        // target gives a scaled density of 3.3, and densityDpi becomes 160 × 3.0 = 480.
        val targetScaledDensity = targetDensity * (baseScaledDensity / baseDensity)
        val targetDensityDpi = (160 * targetDensity).toInt()
        val dm = activity!!.resources.displayMetrics
        dm.density = targetDensity
        dm.scaledDensity = targetScaledDensity
        dm.densityDpi = targetDensityDpi
    }

    private fun applyDensity(activity: Activity) {
        applyDensityToActivity(activity)
    }

    fun init(application: Application, designWidth: Float) {
        displayMetrics = application.resources.displayMetrics
        this.designWidth = designWidth
        registerCallbacks(application)
        // The baseline is captured only while it is still unset, so a repeated init neither
        // overwrites it nor adds a second configuration listener.
        if (baseDensity == 0f) {
            baseDensity = displayMetrics!!.density
            baseScaledDensity = displayMetrics!!.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        baseScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }
    }
}
