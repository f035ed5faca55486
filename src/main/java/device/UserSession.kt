/*
 * Provides a lazily created shared session object that supplies request data: device id, brand,
 * model, app version, stored token and driver id, a timestamp and a signature. To build the
 * signature, the crypto key is DES-encrypted with the first eight characters of the stored driver
 * id as the key and the first eight of the seed as the IV. The MD5 hex of that ciphertext string
 * followed by the driver id is then returned.
 */
package device

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import app.state.SessionConfig
import utils.SharedPrefs
import com.sollevio.gowithme.driver.base.BaseApplication
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class UserSession {
    companion object {
        var seed: Long = 0L
            private set

        @Volatile
        var currentInstance: UserSession? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a fully built
         * instance, and the second check inside the lock stops two threads from each creating one.
         */
        fun getInstance(): UserSession? {
            if (currentInstance == null) {
                synchronized(UserSession::class.java) {
                    if (currentInstance == null) {
                        currentInstance = UserSession()
                    }
                }
            }
            return currentInstance
        }
    }

    private var cryptoKey: String = ""

    /**
     * Returns the string that CipherText.encode makes from the ciphertext, or null when any step
     * throws, because every exception is printed and swallowed.
     */
    fun encryptDes (data: String, key: String, iv: String): String? {
        var encryptedData: String? = null

        try {
            val cipher: Cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")

            val plaintext: ByteArray = data.toByteArray(Charsets.UTF_8)
            val keyspec: SecretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "DES")
            // DES in CBC mode needs an 8-byte IV; the eight decimal digits passed by sign encode
            // to eight UTF-8 bytes.
            val ivspec: IvParameterSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            encryptedData = CipherText.encode(cipher.doFinal(plaintext));
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return encryptedData
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        return try {
            Settings.Secure.getString(
                BaseApplication.getAppContext().contentResolver,
                Settings.Secure.ANDROID_ID)
        } catch (x: Exception) {
            x.printStackTrace();
            ""
        }
    }

    val brand: String
        get() = Build.BRAND

    val model: String
        get() = Build.MODEL

    val versionCode: String
        get() {
            var code = 0
            try {
                code = BaseApplication.getAppContext().packageManager
                    .getPackageInfo(BaseApplication.getAppContext().packageName, 0).versionCode
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // If the package lookup fails, code stays 0 and the getter returns "0" rather than
            // throwing.
            return "" + code
        }

    // md5 of the DES-encrypted key followed by the driver id
    val sign: String
        get() {
            val driverId = SharedPrefs.getString(SessionConfig.PrefKeys.driverIdKey)
            var encryptedKey = ""
            try {
                // substring(0,8) throws when the driver id or the seed's decimal text has fewer
                // than eight characters; the empty catch then leaves encryptedKey at its initial
                // value, and the hash is still computed.
                encryptedKey = encryptDes(getCryptoKey(), driverId.substring(0,8), seed.toString().substring(0,8)).toString()
            } catch (ex: Exception) {}
            return md5(encryptedKey + driverId)
        }

    val token: String
        get() = SharedPrefs.getString("token")

    val driverId: String
        get() = SharedPrefs.getString(SessionConfig.PrefKeys.driverIdKey)

    val timestamp: String
        get() {
            return System.currentTimeMillis().toString()
        }

    fun md5(plainText: String): String {
        var digest: ByteArray? = null
        try {
            digest = MessageDigest.getInstance("md5").digest(plainText.toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("没有这个md5算法！")
        }
        //16是表示转换为16进制数
        var md5code = BigInteger(1, digest).toString(16)
        //如果生成数字未满32位，需要前面补0
        for (i in 0 until 32 - md5code.length) {
            md5code = "0$md5code"
        }
        return md5code
    }

    private fun getCryptoKey(): String {
        return this.cryptoKey
    }
}
