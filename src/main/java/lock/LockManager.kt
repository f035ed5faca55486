package lock

import android.widget.Toast
import activity.ForegroundTracker

/**
 * After the app has come to the foreground, the login screen reminds the driver once to log in;
 * the reminder never blocks the login.
 */
object LockManager {
    fun shouldPrompt(): Boolean = ForegroundTracker.getInstance().resumed

    fun prompt() {
        val tracker = ForegroundTracker.getInstance()
        // The flag is cleared before showing, so each return to the foreground gives one reminder.
        // If no activity is tracked, the flag is still cleared.
        tracker.resumed = false
        tracker.activity?.let { Toast.makeText(it, "请登录后继续使用", Toast.LENGTH_SHORT).show() }
    }
}
