/*
 * Classifies exceptions by case-sensitive text in their message; a null message gives false.
 */
package stone.utils.extensions

internal fun Exception.isBrokenPipe(): Boolean {
    return message?.contains("Broken pipe") ?: false
}

internal fun Exception.isTimeout(): Boolean {
    return message?.contains("Timeout") ?: false
}
