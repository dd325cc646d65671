/*
 * Translates negative PAL category codes into ErrorsEnum values, with one function per subsystem:
 * card reading, EMV, PIN entry (PED), printer and transaction. Each function is a pure lookup with
 * a generic fallback for any unlisted code, so no input makes it throw. PalTransactionParser
 * chooses which of them to call from a top-level result code.
 */
package stone.utils.pal

import stone.application.enums.ErrorsEnum

object PalErrorsParser {
    @JvmStatic
    fun parseCardPalResultCodeToErrorsEnum(
        palResultCodeCategory: Int
    ) = when (palResultCodeCategory) {
        -48 -> ErrorsEnum.CARD_READ_MULTI_ERROR
        -47, -44 -> ErrorsEnum.CARD_REMOVED_BY_USER
        -45 -> ErrorsEnum.CARD_UNSUPPORTED_ERROR
        -43 -> ErrorsEnum.CARD_READ_CANCELED_ERROR
        -41 -> ErrorsEnum.CARD_READ_TIMEOUT_ERROR
        -40 -> ErrorsEnum.CARD_READ_ERROR
        else -> ErrorsEnum.CARD_GENERIC_ERROR
    }

    /**
     * EMV codes run from -31 to -38. -38 yields SWITCH_INTERFACE rather than an EMV_ value, and
     * any code outside the range, such as -30, gives EMV_GENERIC_ERROR.
     */
    @JvmStatic
    fun parseEmvPalResultCodeToErrorsEnum(
        palResultCodeCategory: Int
    ) = when (palResultCodeCategory) {
        -38 -> ErrorsEnum.SWITCH_INTERFACE
        -37 -> ErrorsEnum.EMV_AID_ERROR
        -36 -> ErrorsEnum.EMV_NO_CAPK_ERROR
        -35 -> ErrorsEnum.EMV_TLV_ERROR
        -34 -> ErrorsEnum.EMV_CAPK_ERROR
        -33 -> ErrorsEnum.EMV_FAILED_CARD_CONN_ERROR
        -32 -> ErrorsEnum.EMV_NO_APP_ERROR
        -31 -> ErrorsEnum.EMV_INITIALIZATION_ERROR
        else -> ErrorsEnum.EMV_GENERIC_ERROR
    }

    /**
     * PIN pad codes run from -10 to -17. -13 is not listed, so it maps to PED_PASS_GENERIC_ERROR.
     */
    @JvmStatic
    fun parsePedPalResultCodeToErrorsEnum(
        palResultCodeCategory: Int
    ) = when (palResultCodeCategory) {
        -17 -> ErrorsEnum.PED_PASS_NO_KEY_FOUND_ERROR
        -16 -> ErrorsEnum.PED_PASS_CRYPT_ERROR
        -15 -> ErrorsEnum.PED_PASS_TIMEOUT_ERROR
        -14 -> ErrorsEnum.PED_PASS_NO_PIN_INPUT_ERROR
        -12 -> ErrorsEnum.PED_PASS_USER_CANCELED_ERROR
        -11 -> ErrorsEnum.PED_PASS_KEY_ERROR
        -10 -> ErrorsEnum.PED_PASS_INIT_ERROR
        else -> ErrorsEnum.PED_PASS_GENERIC_ERROR
    }

    /**
     * Printer codes run from -50 to -57. -52 is unlisted and falls to PRINTER_GENERIC_ERROR.
     */
    @JvmStatic
    fun parsePrintPalResultCodeToErrorsEnum(
        palResultCodeCategory: Int
    ) = when (palResultCodeCategory) {
        -57 -> ErrorsEnum.PRINTER_OVERHEATING_ERROR
        -56 -> ErrorsEnum.PRINTER_INVALID_DATA_ERROR
        -55 -> ErrorsEnum.PRINTER_BUSY_ERROR
        -54 -> ErrorsEnum.PRINTER_LOW_ENERGY_ERROR
        -53 -> ErrorsEnum.PRINTER_OUT_OF_PAPER_ERROR
        -51 -> ErrorsEnum.PRINTER_UNSUPPORTED_FORMAT_ERROR
        -50 -> ErrorsEnum.PRINTER_INIT_ERROR
        else -> ErrorsEnum.PRINTER_GENERIC_ERROR
    }

    /**
     * Transaction codes use a separate range from -200 to -210, and every value in it is listed. A
     * code such as -211 or -199 gives TRANS_GENERIC_ERROR.
     */
    @JvmStatic
    fun parseTransPalResultCodeToErrorsEnum(
        palResultCodeCategory: Int
    ) = when (palResultCodeCategory) {
        -210 -> ErrorsEnum.TRANS_PASS_MAG_BUT_IS_ICC_ERROR
        -209 -> ErrorsEnum.TRANS_ONLINE_PROCESS_ERROR_ERROR
        -208 -> ErrorsEnum.TRANS_APP_BLOCKED_ERROR
        -207 -> ErrorsEnum.TRANS_APP_INVALID_INDEX_ERROR
        -206 -> ErrorsEnum.TRANS_CVV_INVALID_ERROR
        -205 -> ErrorsEnum.TRANS_CVV_NOT_PROVIDED_ERROR
        -204 -> ErrorsEnum.TRANS_INVALID_AMOUNT_ERROR
        -203 -> ErrorsEnum.TRANS_APP_INVALID_ERROR
        -202 -> ErrorsEnum.TRANS_SELECT_TYPE_USER_CANCELED_ERROR
        -201 -> ErrorsEnum.TRANS_NO_TRANS_TYPE_ERROR
        -200 -> ErrorsEnum.TRANS_WRONG_TRANS_TYPE_ERROR
        else -> ErrorsEnum.TRANS_GENERIC_ERROR
    }
}
