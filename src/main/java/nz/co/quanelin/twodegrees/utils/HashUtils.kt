/*
 * Produces the SHA-256 digest of a string's UTF-8 bytes as 64 lowercase hex characters.
 */
package nz.co.quanelin.twodegrees.utils

import java.security.MessageDigest

object HashUtils {

    fun sha256(input: String): String {
        val bytes = MessageDigest
                .getInstance("SHA-256")
                .digest(input.toByteArray())
        return result(bytes)
    }

    private fun result(bytes: ByteArray) : String {
        val result = StringBuffer()
        for (byte in bytes) result.append(byteToHex(byte))
        return result.toString()
    }

    private fun byteToHex(num: Byte): String {
        // Masking with 0xF after the shift removes sign extension, so byte -1 gives ff.
        return String(charArrayOf(Character.forDigit(num.toInt().shr(4) and 0xF, 16), Character.forDigit(num.toInt() and 0xF, 16)))
    }
}
