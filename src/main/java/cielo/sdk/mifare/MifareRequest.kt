/*
 * Holds every parameter a command may need; unset numeric fields default to -1 and arrays default
 * to empty.
 */
package cielo.sdk.mifare

class MifareRequest(
    val sector: Byte = -1,
    val block: Byte = -1,
    val data: ByteArray = byteArrayOf(),
    val value: Byte = -1,
    val keyType: Char = 0.toChar(),
    val key: ByteArray = byteArrayOf(),
    val destinationBlock: Byte = -1
)
