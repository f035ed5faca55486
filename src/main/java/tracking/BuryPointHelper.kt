package tracking

import android.os.SystemClock
import android.util.Log

/**
 * Records how long a screen was shown: appear starts the clock, disappear logs the time.
 */
object BuryPointHelper {
    /**
     * One start time is shared by all screens. A second appear restarts the clock; a disappear
     * with no appear logs the time since boot.
     */
    private var appearedAt = 0L

    fun appearBuryPoint() {
        // elapsedRealtime is unaffected by changes to the wall clock.
        appearedAt = SystemClock.elapsedRealtime()
    }

    fun disappearBuryPoint() {
        Log.i("BuryPoint", "screen shown for " + (SystemClock.elapsedRealtime() - appearedAt) + " ms")
    }
}
