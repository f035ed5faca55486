/*
 * Keeps process-wide mutable session values and fixed preference keys in companion objects, so any
 * caller reads and writes them through the interface name without an instance.
 */
package app.state

import android.Manifest

interface SessionConfig {

    companion object SessionStore {
        /**
         * These start empty, and no code shown here assigns or resets them.
         */
        var currentAddress:String = ""
        var userId:String = ""
        var currentOrderNo:String = ""
        /**
         * Five location, storage and phone-state permissions in one array.
         */
        val permissions: Array<String> = arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION  , Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.READ_EXTERNAL_STORAGE ,
            Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_PHONE_STATE
        )

    }

    interface PrefKeys {
        companion object PrefKeyConstants {
            val driverIdKey: String = "driver_id"
            val privacyAgreedKey: String = "privacy_agreed"
            val workKey: String = "work"
            val hasLoginKey: String = "is_haslogin"
        }
    }

}
