/*
 * Encodes bytes as standard Base64 text with padding.
 */
package device

import java.util.Base64

object CipherText {
    fun encode(data: ByteArray): String = Base64.getEncoder().encodeToString(data)
}
