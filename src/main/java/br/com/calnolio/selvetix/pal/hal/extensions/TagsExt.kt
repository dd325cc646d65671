/*
 * Slices tag data out of a response string, choosing fixed offsets by command code.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

/**
 * Evaluates to 45; the GOC branch then drops three more characters, so its tags start at offset
 * 48.
 */
private const val CHIP_TAGS_DATA_INDEX = 2 * (10 + 6 + 5) + 3
private const val CARD_TAGS_DATA_INDEX = 2 * 172 + 1
private const val FINISH_CHIP_TAGS_DATA_START_INDEX = 4

/**
 * A null receiver gives null, and a too-short string gives null through the caught
 * IndexOutOfBoundsException; an unknown cmd throws even on null.
 */
fun String?.extractTags(cmd: String): String? {
    return when (cmd) {
        "GOC" -> this?.let {
            try {
                it.substring(CHIP_TAGS_DATA_INDEX).drop(3)
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }
        "GCR" -> this?.let {
            try {
                it.substring(CARD_TAGS_DATA_INDEX)
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }
        "FNC" -> this?.let {
            try {
                // Three-digit byte count follows the first character
                val length = it.substring(1, 4)
                // With "X003AABBCCDD", the count is 3, so six characters are taken from offset 4,
                // giving "AABBCC".
                it.substring(
                    FINISH_CHIP_TAGS_DATA_START_INDEX,
                    FINISH_CHIP_TAGS_DATA_START_INDEX + length.toInt() * 2
                )
            } catch (e: IndexOutOfBoundsException) {
                null
            }
        }
        else -> throw UnsupportedOperationException("Command $cmd is not supported to extract tags")
    }
}

/**
 * Prepends the byte count as three digits, so "AABBCC" becomes "003AABBCC".
 */
fun String.prefixWithLen(): String {
    return (length / 2).toString().padStart(3, '0') + this
}
