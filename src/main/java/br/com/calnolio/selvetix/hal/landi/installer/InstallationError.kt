/*
 * Turns the error bundles passed to an install result listener into readable fields. Only the
 * first bundle's errorMessage text is used: it is split on a pipe into file name, message and
 * package name, and a numeric code is read from the message.
 */
package br.com.calnolio.selvetix.hal.landi.installer

import android.os.Bundle

internal class InstallationError constructor(errorList: List<Bundle>) {

    companion object {

        private const val ERROR_MESSAGE_KEY = "errorMessage"
        private val CODE_DIVISORS = listOf("[","]")
        private const val FRAGMENTS_DIVISOR = "|"

        const val FILENAME_POSITION = 0
        const val MESSAGE_POSITION = 1
        const val PACKAGE_NAME_POSITION = 2

        // Fallback value for unexpected error
        private const val UNKNOWN_ERROR_CODE = -999

    }

    val raw: String by lazy { if (errorList.isEmpty()) "" else errorList.first().getString(ERROR_MESSAGE_KEY, "") }

    val fragments: List<String> by lazy {
        // Without a pipe the list is empty, so every field reads as empty and code falls back to
        // the unknown value.
        if (!raw.contains(FRAGMENTS_DIVISOR)) { listOf() } else { raw.split(FRAGMENTS_DIVISOR) }
    }

    val fileName by lazy { fragments.getByPosition(FILENAME_POSITION) }
    val message by lazy { fragments.getByPosition(MESSAGE_POSITION) }
    val code by lazy { runCatching {
        // Reads the text between the first '[' and the first ']'. For example, "a[12]b" gives
        // substring(2, 4) = 12; a missing ']' or non-numeric text throws and yields -999.
        val firstDelimiter = message.indexOf(CODE_DIVISORS.first()) + 1
        val lastDelimiter = message.indexOf(CODE_DIVISORS.last())
        message.substring(firstDelimiter, lastDelimiter).toInt()
    }.getOrDefault(UNKNOWN_ERROR_CODE)
    }
    val packageName by lazy { fragments.getByPosition(PACKAGE_NAME_POSITION) }

    private fun List<String>.getByPosition(position: Int) = this.getOrNull(position).orEmpty()

    override fun toString(): String =
        "InstallationError(raw = $raw, fragments = $fragments, fileName = $fileName, message = $message, code = $code, packageName = $packageName)"

}
