package activity

import android.app.Activity
import java.lang.ref.WeakReference

class ForegroundTracker {
    /**
     * Held weakly so a closed activity can still be garbage collected; the getter then returns
     * null.
     */
    private var activityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() = activityRef?.get()

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    // Set when the app has come to the foreground; LockManager reads and clears it.
    var resumed = false

    fun onResumed() {
        resumed = true
    }

    companion object {
        val defaultInstance = ForegroundTracker()

        fun getInstance(): ForegroundTracker = defaultInstance
    }
}
