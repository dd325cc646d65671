/*
 * Hashes a string with SHA-256 after wrapping it in fixed prefix and suffix text, and checks an
 * input by re-hashing it and comparing.
 */
package br.com.calnolio.selvetix.datacontainer.api.util

import java.security.MessageDigest

object SecurityUtil {
    private const val HASH_TYPE = "SHA-256"

    private const val PREFIX = "JXcPxlYbtw"
    private const val SUFFIX = "gheNUetFkz"

    fun encryptString(input: String): String {
        val bytes = MessageDigest.getInstance(HASH_TYPE)
            .digest("$PREFIX$input$SUFFIX".toByteArray())
        val hexArray = "0123456789ABCDEF"
        val hexChars = StringBuilder(bytes.size * 2)
        for (byte in bytes) {
            val unsigned = byte.toInt()
            // Infix calls group left to right, so the mask clears the sign bits a negative byte
            // gains when shifted; byte -1 gives "FF".
            hexChars.append(hexArray[unsigned shr 4 and 0x0F])
            hexChars.append(hexArray[unsigned and 0x0F])
        }
        return hexChars.toString()
    }

    fun validateHash(input: String, hashedInput: String): Boolean {
        // The comparison is case-sensitive, so a hash stored in lowercase hex never matches.
        return hashedInput == encryptString(input)
    }
}
