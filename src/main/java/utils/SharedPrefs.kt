/*
 * Stores strings, booleans and ints in one private preferences file. Reads fall back to "" and
 * false when a key is absent.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import com.sollevio.gowithme.driver.base.BaseApplication

object SharedPrefs {
    /**
     * This is a getter, so the file is looked up on each access, and it works only after onCreate
     * has set the context.
     */
    private val prefs: SharedPreferences
        get() = BaseApplication.getAppContext().getSharedPreferences("driver_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
