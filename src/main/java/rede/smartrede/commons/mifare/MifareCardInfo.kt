/*
 * Holds Mifare card details in a mutable data class, which the companion factory builds from
 * nullable reader values.
 */
package rede.smartrede.commons.mifare

/**
 * Mifare-specific card info — plain data class.
 */
data class MifareCardInfo(
  var category: Int,
  var cardType: Int,
  var cardChannel: Int,
  var serialNumber: List<Byte>,
  var attribute: List<Byte>,
) {
  companion object {
    /**
     * Null inputs become 0 or an empty list, and byte arrays are copied into lists, so equality
     * compares the card bytes by content.
     */
    fun fromCardReaderInfo(
      category: Int? = null,
      cardType: Int? = null,
      cardChannel: Int? = null,
      serialNumber: ByteArray? = null,
      attribute: ByteArray? = null,
    ): MifareCardInfo = MifareCardInfo(
      category = category ?: 0,
      cardType = cardType ?: 0,
      cardChannel = cardChannel ?: 0,
      serialNumber = serialNumber?.toList() ?: emptyList(),
      attribute = attribute?.toList() ?: emptyList(),
    )
  }
}
