/*
 * Holds the process-wide application context and the order being served. Both are set up in
 * onCreate or through setData, and other code reads the context through getAppContext, so nothing
 * may call it before onCreate has run. onCreate also hooks up the process lifecycle observer and
 * an activity callback that keeps the foreground tracker up to date.
 */
package com.sollevio.gowithme.driver.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import activity.ForegroundTracker
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean
import com.sollevio.gowithme.driver.obsever.ApplicationObserver
import device.DensityAdapter

class BaseApplication : Application() {
    companion object {
        /**
         * This is lateinit, so reading it before onCreate throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        /**
         * Anyone can read it, but only setData writes it, and it stays null until then.
         */
        var servingOrder: OrderStatusBean? = null
            private set

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun setData(order: OrderStatusBean) {
            servingOrder = order
        }
    }

    override fun onCreate() {
        super.onCreate()
        // It is assigned before anything else in onCreate, so the context is ready for every later
        // caller.
        appContext = this
        // Layouts are drawn for a 375dp wide screen.
        DensityAdapter.init(this, 375f)
        // This observer watches the whole process move to the foreground and background, not
        // single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Each resumed activity is handed to the tracker, so the tracker holds the one shown
            // last. The other callbacks do nothing.
            override fun onActivityResumed(activity: Activity) {
                ForegroundTracker.getInstance().setActivity(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
