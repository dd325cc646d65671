package br.com.calnolio.selvetix.hal.landi.mifare

import br.com.calnolio.selvetix.hal.api.mifare.MifareErrorCode

/**
 * Translates a raw reader status into a MifareErrorCode: 0 is success, 2 and 165 both mean no card
 * detected, and null or any unlisted status yields MIFARE_UNKNOWN_ERROR.
 */
fun rfStatusToMifareCode(
    result: Int?
) = when (result) {
    0 -> MifareErrorCode.MIFARE_SUCCESS
    167 -> MifareErrorCode.MIFARE_DETECT_TIMEOUT
    164 -> MifareErrorCode.MIFARE_MULTI_CARD_DETECTED
    139 -> MifareErrorCode.MIFARE_PARAM_ERROR
    162 -> MifareErrorCode.MIFARE_COMMUNICATION_ERROR
    2, 165 -> MifareErrorCode.MIFARE_NO_CARD_DETECTED
    else -> MifareErrorCode.MIFARE_UNKNOWN_ERROR
}
