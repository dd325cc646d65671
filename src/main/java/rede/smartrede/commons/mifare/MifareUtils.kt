package rede.smartrede.commons.mifare

import java.io.IOException

/**
 * Mifare-specific utility functions.
 */
object MifareUtils {

  // Parses up to 32 hex characters into a 16-byte array; invalid pairs become -1.
  fun String.parseToHex(): ByteArray {
    // Always 16 bytes; positions past the input stay zero.
    val hex = ByteArray(16)
    val hexString = subSequence(0, length.coerceAtMost(32))
    for (g in hexString.indices step 2) {
      // An odd last character parses alone: "ABC" gives AB, 0C.
      val two = hexString.substring(g, (g + 2).coerceAtMost(hexString.length))
      val tmp = two.toIntOrNull(16) ?: -1
      hex[g / 2] = tmp.toByte()
    }
    return hex
  }

  @Throws(IOException::class)
  fun ByteArray.toHexString(): String =
    joinToString("") { "%02x".format(it) }.uppercase()
}
