package utils

object AvatarUtils {
    // No avatar source exists yet, so the login request sends none.
    fun getAvatar(): String = ""
}
