/*
 * Names the integer results documented for Mifare operations: 0 for success, equal to
 * Mifare.SUCCESS_FLAG, and the consecutive negatives -60 through -72 for failures, so any nonzero
 * constant here marks a failure.
 */
package br.com.calnolio.selvetix.hal.api.mifare

object MifareErrorCode {
    const val MIFARE_SUCCESS = 0
    const val MIFARE_DETECT_TIMEOUT = -60
    const val MIFARE_WRONG_CARD_TYPE = -61
    const val MIFARE_INVALID_KEY = -62
    const val MIFARE_NOT_AUTHENTICATED = -63
    const val MIFARE_INVALID_SECTOR_NUMBER = -64
    const val MIFARE_INVALID_BLOCK_NUMBER = -65
    const val MIFARE_INVALID_BLOCK_FORMAT = -66
    const val MIFARE_MULTI_CARD_DETECTED = -67
    const val MIFARE_NO_CARD_DETECTED = -68
    const val MIFARE_UNKNOWN_ERROR = -69
    const val MIFARE_FAIL_TO_INITIALIZE = -70
    const val MIFARE_PARAM_ERROR = -71
    const val MIFARE_COMMUNICATION_ERROR = -72
}
