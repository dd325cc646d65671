/*
 * Stateless predicates that compare currency codes against fixed values and check an amount
 * against an optional limit.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CardInfo

fun currencyCodeIsInternational(applicationCurrencyCode: String): Boolean =
    applicationCurrencyCode.isNotEmpty() && applicationCurrencyCode != "0986"

fun issuerIsForeign(issuerCurrencyCode: String): Boolean =
    issuerCurrencyCode.isNotEmpty() && issuerCurrencyCode != "0076"

/**
 * A null limit always returns true; otherwise only PICC entry with an amount at or below the limit
 * passes, e.g. 500 with limit 500 is true.
 */
fun amountIsLowerThanCvm(
    amount: Int,
    cvmLimit: Long?,
    entryMode: String
): Boolean = cvmLimit == null || (entryMode == CardInfo.CaptureModeEnum.PICC.name && amount <= cvmLimit)
