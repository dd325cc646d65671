/*
 * Turns cent amounts into Brazilian-formatted text: 12345 becomes 123,45 once the R and $
 * characters are stripped and trimmed, and the Real variant puts "R$ " back in front.
 */
package br.com.selvetix.receiptgenerator.helper

import java.text.NumberFormat
import java.util.Locale

internal fun Long.parseCentsToCurrency(): String {
    val cents = this.toBigDecimal()
    val hundred = "100".toBigDecimal()
    return NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(cents.divide(hundred))
        .replace(Regex("[R$]"), "").trim()
}

internal fun Long.parseCentsToReal(): String {
    return "R$ ${parseCentsToCurrency()}"
}

internal fun Int.parseCentsToCurrency(): String {
    val singleToLong = this.toLong()
    return singleToLong.parseCentsToCurrency()
}
