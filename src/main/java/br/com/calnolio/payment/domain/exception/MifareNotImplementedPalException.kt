package br.com.calnolio.payment.domain.exception

/**
 * The device offers no Mifare reader.
 */
class MifareNotImplementedPalException(message: String?) : PalException(message)
