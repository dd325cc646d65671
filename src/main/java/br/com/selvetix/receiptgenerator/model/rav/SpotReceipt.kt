/*
 * Holds a spot receipt's values, all as strings, where only amountRequest and dateReceivement may
 * be null.
 */
package br.com.selvetix.receiptgenerator.model.rav

data class SpotReceipt(
        val stoneCode: String, val merchantName: String, val dateRequest: String, val taxIdentification: String,
        val lastStatus: String, val lastAmount: String, val amountRequest: String?, val rateLabel: String,
        val rateAmount: String, val dateReceivement: String?, val messageRequest: String
)
