/*
 * Receives lifecycle callbacks through the annotation-based observer API and writes each event to
 * the error log under one tag. The resume callback also notifies the foreground tracker, so the
 * tracker only learns of resumes while this observer is registered with a lifecycle owner. No
 * other callback changes any state.
 */
package com.sollevio.gowithme.driver.obsever

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import activity.ForegroundTracker

class ApplicationObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreat() {
        Log.e("ApplicationObserver", "oncreaat")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        ForegroundTracker.getInstance().onResumed()
        Log.e("ApplicationObserver", "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.e("ApplicationObserver", "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        Log.e("ApplicationObserver", "onStart")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.e("ApplicationObserver", "onStop")

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        Log.e("ApplicationObserver", "onDestory")
    }

}
