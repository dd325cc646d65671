/*
 * Holds one automatic receipt's merchant, tax identification and date data along with a rate
 * percentage.
 */
package br.com.selvetix.receiptgenerator.model.rav

import java.util.Date

data class AutomaticReceipt(
        val stoneCode: String, val merchantName: String, val date: Date, val taxIdentificationNumber: String,
        val taxIdentificationType: String, val ratePercent: Double
)
