package br.com.calnolio.selvetix.pal.hal.extensions

private const val FINISH_CHIP_TAGS_DATA_START_INDEX = 4

/**
 * Reads a decimal length from chars 1..3, skips that many bytes (two chars each) after the first
 * [FINISH_CHIP_TAGS_DATA_START_INDEX] chars, then returns the following two-digit length field
 * together with the data it covers.
 */
fun String.extractIssuerScriptResult() : String? {
    // Short or non-numeric input throws rather than returning null.
    val dataFieldLength : Int = substring(1,4).toInt()
    val startIndex = FINISH_CHIP_TAGS_DATA_START_INDEX + (dataFieldLength*2)
    val endIndex = startIndex + 2
    val chtpData = substring( startIndex, endIndex )
    // E.g. "0002AABB03112233": length 2 skips to index 8, then "03" covers 6 chars, returning
    // "03112233".
    return substring(startIndex, (endIndex + (chtpData.toInt() * 2)))
}

fun String.isZeroBytesIssuerScriptResults(): Boolean = isBlank() || this == "00"
