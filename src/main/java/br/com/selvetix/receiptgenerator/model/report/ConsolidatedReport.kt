/*
 * Carries amount totals per payment type, an overall total, and counts of approved and cancelled
 * transactions.
 */
package br.com.selvetix.receiptgenerator.model.report

data class ConsolidatedReport(
    val totalAmountCredit: Long,
    val totalAmountDebit: Long,
    val totalAmountVoucher: Long,
    val totalAmountWallet: Long,
    val totalAmountQrCode: Long,
    val totalAmount: Long,
    val totalNumberApprovedTransactions: Long,
    val totalNumberCancelledTransactions: Long
)
