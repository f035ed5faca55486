/*
 * Reads the app's version name and label from the package manager, and writes a minute count as
 * hours and minutes.
 */
package util

import android.content.Context

class AppInfoHelper {
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getAppName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    fun formatMinutes(minutes: String): String {
        val hours = minutes.toInt() / 60
        val rest = minutes.toInt() % 60
        // For example, "125" gives 2 and 5 → "2小时5分钟", "60" → "1小时" and "45" → "45分钟". Text that
        // is not a number throws NumberFormatException.
        return when {
            hours == 0 -> "${rest}分钟"
            rest == 0 -> "${hours}小时"
            else -> "${hours}小时${rest}分钟"
        }
    }
}
