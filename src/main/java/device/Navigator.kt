/*
 * Launches activities from a context, with options to pass string and primitive extras, clear the
 * task, or finish the calling activity. Every method returns without doing anything when the
 * context or activity is null. Each one assigns the intent's flags outright and always includes
 * FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity can still start one.
 */
package device

import android.app.Activity
import android.content.Context
import android.content.Intent

class Navigator {
    fun startActivity(context: Context?, activityClass: Class<out Activity>?) {
        if (context == null) return
        val starter = Intent(context, activityClass)
        starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(starter)
    }

    fun startActivityClearTask(context: Context?, activityClass: Class<out Activity>?) {
        if (context == null) return
        val starter = Intent(context, activityClass)
        // CLEAR_TASK combined with NEW_TASK removes the activities already in the target task
        // before this one starts.
        starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(starter)
    }

    fun startActivityWithExtras(context: Context?, activityClass: Class<out Activity>?, hashMap: HashMap<String, out Any?>) {
        if (context == null) return
        val starter = Intent(context, activityClass)
        // Only String, Boolean, Int, Float, Double and Long values are copied; null values and any
        // other type are skipped silently, and each entry matches at most one branch.
        for (entry in hashMap) {
            val key = entry.key
            val value = entry.value

            if (value is String) starter.putExtra(key, value)
            if (value is Boolean) starter.putExtra(key, value)
            if (value is Int) starter.putExtra(key, value)
            if (value is Float) starter.putExtra(key, value)
            if (value is Double) starter.putExtra(key, value)
            if (value is Long) starter.putExtra(key, value)
        }

        starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(starter)
    }

    fun startActivityAndFinish(activity: Activity?, activityClass: Class<out Activity>?) {
        if (activity == null) return
        val starter = Intent(activity, activityClass)
        starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(starter)
        // finish runs after startActivity, so the caller closes once the launch has been
        // requested.
        activity.finish()
    }

    fun startActivityWithExtrasAndFinish(activity: Activity?, activityClass: Class<out Activity>?, hashMap: HashMap<String, out Any?>) {
        if (activity == null) return
        val starter = Intent(activity, activityClass)
        // Copies extras with the same type filter as startActivityWithExtras.
        for (entry in hashMap) {
            val key = entry.key
            val value = entry.value

            if (value is String) starter.putExtra(key, value)
            if (value is Boolean) starter.putExtra(key, value)
            if (value is Int) starter.putExtra(key, value)
            if (value is Float) starter.putExtra(key, value)
            if (value is Double) starter.putExtra(key, value)
            if (value is Long) starter.putExtra(key, value)
        }

        starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(starter)
        activity.finish()
    }
}
