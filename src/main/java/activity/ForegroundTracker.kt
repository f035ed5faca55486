package activity

import android.app.Activity
import java.lang.ref.WeakReference

class ForegroundTracker {
    private var activityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() = activityRef?.get()

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    companion object {
        val defaultInstance = ForegroundTracker()

        fun getInstance(): ForegroundTracker = defaultInstance
    }
}
