package rede.smartrede.sdk

import kotlin.jvm.JvmStatic

object StringUtils {

    /**
     * Will complete the left of the string with 0 if its size is
     * smaller than 6.
     * @return this string padded with zeros to the left
     */
    @JvmStatic
    fun String.padStart(): String {
        // Strings of six or more characters come back unchanged; "42" becomes "000042".
        return padStart(6, '0')
    }
}
