/*
 * Turns an instalment type name and a count into the SDK's InstalmentTransactionEnum.
 * parseToSdkInstalmentTransaction matches the string against the MERCHANT and ISSUER names and
 * hands off to the extension on InstalmentType. That extension picks a per-type table: merchant
 * counts give NO_INTEREST values and issuer counts give WITH_INTEREST values, for 2 through 18.
 * The parser falls back to ONE_INSTALMENT for unknown names, but a recognised type with a count
 * above 18 or below zero throws IllegalStateException through error.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import stone.application.enums.InstalmentTransactionEnum

fun parseToSdkInstalmentTransaction(
    instalmentType: String,
    instalments: Int
): InstalmentTransactionEnum {
    // Zero is checked before the type, so "ISSUER" with 0 gives ONE_INSTALMENT instead of reaching
    // the issuer table, which has no entry for 0.
    return if (instalments == 0) {
        InstalmentTransactionEnum.ONE_INSTALMENT
    } else if (instalmentType == InstalmentType.MERCHANT.name) {
        InstalmentType.MERCHANT.toSdkInstalmentTransaction(instalments)
    } else if (instalmentType == InstalmentType.ISSUER.name) {
        InstalmentType.ISSUER.toSdkInstalmentTransaction(instalments)
    } else {
        // Every other string lands here, including "NONE" and differently cased names, so this
        // path never reaches the extension's NONE error.
        InstalmentTransactionEnum.ONE_INSTALMENT
    }
}

fun InstalmentType.toSdkInstalmentTransaction(count: Int): InstalmentTransactionEnum {
    // Count 1 returns before the type is looked at, so even NONE with count 1 gives ONE_INSTALMENT
    // without throwing.
    if (count == 1) return InstalmentTransactionEnum.ONE_INSTALMENT
    return when (this) {
        // Reached only when the extension is called directly on NONE with a count other than 1.
        InstalmentType.NONE -> error("NONE is not a valid InstalmentType")
        InstalmentType.MERCHANT -> getForMerchant(count)
        InstalmentType.ISSUER -> getForIssuer(count)
    }
}

/**
 * Example: count 3 gives THREE_INSTALMENT_WITH_INTEREST. Counts 0, negative, or 19 and above
 * throw, and a direct call with 0 does too.
 */
private fun getForIssuer(count: Int): InstalmentTransactionEnum = when (count) {
    2 -> InstalmentTransactionEnum.TWO_INSTALMENT_WITH_INTEREST
    3 -> InstalmentTransactionEnum.THREE_INSTALMENT_WITH_INTEREST
    4 -> InstalmentTransactionEnum.FOUR_INSTALMENT_WITH_INTEREST
    5 -> InstalmentTransactionEnum.FIVE_INSTALMENT_WITH_INTEREST
    6 -> InstalmentTransactionEnum.SIX_INSTALMENT_WITH_INTEREST
    7 -> InstalmentTransactionEnum.SEVEN_INSTALMENT_WITH_INTEREST
    8 -> InstalmentTransactionEnum.EIGHT_INSTALMENT_WITH_INTEREST
    9 -> InstalmentTransactionEnum.NINE_INSTALMENT_WITH_INTEREST
    10 -> InstalmentTransactionEnum.TEN_INSTALMENT_WITH_INTEREST
    11 -> InstalmentTransactionEnum.ELEVEN_INSTALMENT_WITH_INTEREST
    12 -> InstalmentTransactionEnum.TWELVE_INSTALMENT_WITH_INTEREST
    13 -> InstalmentTransactionEnum.THIRTEEN_INSTALMENT_WITH_INTEREST
    14 -> InstalmentTransactionEnum.FOURTEEN_INSTALMENT_WITH_INTEREST
    15 -> InstalmentTransactionEnum.FIFTEEN_INSTALMENT_WITH_INTEREST
    16 -> InstalmentTransactionEnum.SIXTEEN_INSTALMENT_WITH_INTEREST
    17 -> InstalmentTransactionEnum.SEVENTEEN_INSTALMENT_WITH_INTEREST
    18 -> InstalmentTransactionEnum.EIGHTEEN_INSTALMENT_WITH_INTEREST
    else -> error("$count is not a valid InstalmentType")
}

/**
 * Same range as the issuer table, but it returns the NO_INTEREST values.
 */
private fun getForMerchant(count: Int): InstalmentTransactionEnum = when (count) {
    2 -> InstalmentTransactionEnum.TWO_INSTALMENT_NO_INTEREST
    3 -> InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST
    4 -> InstalmentTransactionEnum.FOUR_INSTALMENT_NO_INTEREST
    5 -> InstalmentTransactionEnum.FIVE_INSTALMENT_NO_INTEREST
    6 -> InstalmentTransactionEnum.SIX_INSTALMENT_NO_INTEREST
    7 -> InstalmentTransactionEnum.SEVEN_INSTALMENT_NO_INTEREST
    8 -> InstalmentTransactionEnum.EIGHT_INSTALMENT_NO_INTEREST
    9 -> InstalmentTransactionEnum.NINE_INSTALMENT_NO_INTEREST
    10 -> InstalmentTransactionEnum.TEN_INSTALMENT_NO_INTEREST
    11 -> InstalmentTransactionEnum.ELEVEN_INSTALMENT_NO_INTEREST
    12 -> InstalmentTransactionEnum.TWELVE_INSTALMENT_NO_INTEREST
    13 -> InstalmentTransactionEnum.THIRTEEN_INSTALMENT_NO_INTEREST
    14 -> InstalmentTransactionEnum.FOURTEEN_INSTALMENT_NO_INTEREST
    15 -> InstalmentTransactionEnum.FIFTEEN_INSTALMENT_NO_INTEREST
    16 -> InstalmentTransactionEnum.SIXTEEN_INSTALMENT_NO_INTEREST
    17 -> InstalmentTransactionEnum.SEVENTEEN_INSTALMENT_NO_INTEREST
    18 -> InstalmentTransactionEnum.EIGHTEEN_INSTALMENT_NO_INTEREST
    else -> error("$count is not a valid InstalmentType")
}
