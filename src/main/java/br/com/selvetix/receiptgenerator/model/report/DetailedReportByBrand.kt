/*
 * One titled breakdown entry with approved, cancelled and total amounts, plus transaction counts.
 */
package br.com.selvetix.receiptgenerator.model.report

data class DetailedReportByBrand(
    val subTitle: String,
    val totalAmountApproved: Long,
    val totalAmountCancelled: Long,
    val totalAmount: Long,
    val totalNumberApprovedTransactions: Long,
    val totalNumberCancelledTransactions: Long
)
