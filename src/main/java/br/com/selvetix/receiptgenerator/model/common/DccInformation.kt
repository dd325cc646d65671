/*
 * Holds currency conversion details for a receipt: a currency code, an exchange rate, a markup and
 * the converted amount in cents.
 */
package br.com.selvetix.receiptgenerator.model.common

import br.com.selvetix.receiptgenerator.helper.parseCentsToCurrency

data class DccInformation(
    val currencyCode: String,
    private val exchangeRate: String,
    private val markUp: String,
    private val convertedAmountInCents: Int
) {
    /**
     * Only the amount is reformatted, from cents through parseCentsToCurrency; the exchange rate
     * and markup getters return the stored text unchanged.
     */
    fun convertedAmountFormatted(): String {
        return convertedAmountInCents.parseCentsToCurrency()
    }
    fun exchangeRateFormatted(): String {
        return exchangeRate
    }
    fun markupFormatted(): String {
        return markUp
    }
}
