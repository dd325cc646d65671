/*
 * Turns a string's UTF-8 bytes into a lowercase hex digest; SHA-256 yields 32 bytes, so 64
 * characters.
 */
@file:JvmName("AuthUtilsKt")

package cielo.sdk.utils

import java.security.MessageDigest

internal fun String.sha256(): String {
    return this.hashString("SHA-256")
}

internal fun String.hashString(algorithm: String): String {
    return MessageDigest
        .getInstance(algorithm)
        .digest(this.toByteArray())
        .fold("") { str, it -> str + "%02x".format(it) }
}
