/*
 * One sales history row; amount is a Long and date a java.util.Date.
 */
package br.com.selvetix.receiptgenerator.model.report.salesHistory

import java.util.Date

data class SalesHistoryTransaction(
    val modality: String,
    val brand: String,
    val date: Date,
    val status: String,
    val amount: Long
)
