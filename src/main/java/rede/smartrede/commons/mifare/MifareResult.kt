/*
 * A Mifare operation ends as either Success, with optional card info or bytes, or Error.
 */
package rede.smartrede.commons.mifare

import rede.smartrede.commons.exception.MifareException

/**
 * Result of a Mifare operation.
 */
sealed class MifareResult {
  class Success(
    val cardInfo: MifareCardInfo? = null,
    val data: ByteArray? = null,
  ) : MifareResult()

  /**
   * Without an argument, the error is MifareException.UNKNOWN.
   */
  class Error(val exception: MifareException = MifareException.UNKNOWN) : MifareResult()
}
