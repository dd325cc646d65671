/*
 * Converts between PAL values (string names, result codes, auth methods) and the application's
 * enums. Each lookup has a default branch, so unknown or null input lands on UNKNOWN, None,
 * UnknownMethod or INTERNAL_ERROR instead of throwing. Error decoding takes two steps:
 * parsePalResultCodeToErrorsEnum picks a subsystem from the result code, then hands the category
 * code to the matching PalErrorsParser function.
 */
package stone.utils.pal

import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.xml.enums.AuthenticationMethodCodeEnum
import stone.application.xml.enums.InstalmentTypeEnum

object PalTransactionParser {
    /**
     * True only for -6, -7 or -8. parsePalResultCodeToErrorsEnum does not dispatch these codes, so
     * passing them there reaches its INTERNAL_ERROR branch.
     */
    fun isPalResultCodeTransactionError(
        palResultCode: Int
    ): Boolean =
        listOf(-6, -7, -8).contains(palResultCode)

    /**
     * Null or unrecognized names give EntryMode.UNKNOWN, including the "UNKNOWN" string that
     * parseEntryModeToPal produces.
     */
    fun parseEntryModeFromPal(
        nameEnum: String?
    ): EntryMode =
        when (nameEnum) {
            "ICC" -> EntryMode.CHIP_N_PIN
            "PICC" -> EntryMode.CONTACTLESS
            "PICC_MAG" -> EntryMode.CONTACTLESS_MAG
            "MAG" -> EntryMode.MAGNETIC_STRIPE
            "QR_CODE" -> EntryMode.QRCODE
            else -> EntryMode.UNKNOWN
        }

    /**
     * Inverse of parseEntryModeFromPal for the five listed modes, so those modes survive a round
     * trip; every other mode becomes "UNKNOWN".
     */
    fun parseEntryModeToPal(
        entryMode: EntryMode
    ): String =
        when (entryMode) {
            EntryMode.CHIP_N_PIN -> "ICC"
            EntryMode.CONTACTLESS -> "PICC"
            EntryMode.CONTACTLESS_MAG -> "PICC_MAG"
            EntryMode.MAGNETIC_STRIPE -> "MAG"
            EntryMode.QRCODE -> "QR_CODE"
            else -> "UNKNOWN"
        }

    /**
     * "NONE", null and unrecognized strings all give None, so an unknown type cannot be told apart
     * from no installments.
     */
    fun parseInstallmentsTypeFromPal(
        palInstallmentsType: String?
    ): InstalmentTypeEnum =
        when (palInstallmentsType) {
            "ISSR" -> InstalmentTypeEnum.Issuer
            "MCHT" -> InstalmentTypeEnum.Merchant
            "NONE" -> InstalmentTypeEnum.None
            else -> InstalmentTypeEnum.None
        }

    /**
     * NONE and BYPASS both map to Bypass. Null matches no listed constant and yields
     * UnknownMethod.
     */
    fun parsePalAuthMethodToAuthenticationMethodCodeEnum(
        authMethod: AuthMethodEnum?
    ): AuthenticationMethodCodeEnum =
        when (authMethod) {
            AuthMethodEnum.NONE,
            AuthMethodEnum.BYPASS -> AuthenticationMethodCodeEnum.Bypass
            AuthMethodEnum.ON_DEVICE -> AuthenticationMethodCodeEnum.ManualVerification
            AuthMethodEnum.OFFLINE -> AuthenticationMethodCodeEnum.OfflinePIN
            AuthMethodEnum.ONLINE -> AuthenticationMethodCodeEnum.OnLinePIN
            AuthMethodEnum.SIGNATURE -> AuthenticationMethodCodeEnum.PaperSignature
            else -> AuthenticationMethodCodeEnum.UnknownMethod
        }

    /**
     * palResultCode selects the subsystem (-5 printer, -4 card, -3 EMV, -2 transaction, -1 PED)
     * and palResultCodeCategory selects the detail. For example, (-4, -41) gives
     * CARD_READ_TIMEOUT_ERROR, while (-9, any category) gives INTERNAL_ERROR and ignores the
     * category.
     */
    fun parsePalResultCodeToErrorsEnum(
        palResultCode: Int,
        palResultCodeCategory: Int
    ) =
        when (palResultCode) {
            -5 -> PalErrorsParser.parsePrintPalResultCodeToErrorsEnum(
                palResultCodeCategory
            )
            -4 -> PalErrorsParser.parseCardPalResultCodeToErrorsEnum(
                palResultCodeCategory
            )
            -3 -> PalErrorsParser.parseEmvPalResultCodeToErrorsEnum(
                palResultCodeCategory
            )
            -2 -> PalErrorsParser.parseTransPalResultCodeToErrorsEnum(
                palResultCodeCategory
            )
            -1 -> PalErrorsParser.parsePedPalResultCodeToErrorsEnum(
                palResultCodeCategory
            )
            else -> ErrorsEnum.INTERNAL_ERROR
        }
}
