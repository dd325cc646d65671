/*
 * Holds one QR code card payment transaction as an immutable value, the element type of the list
 * returned by TransactionApi.getPendingQrCodeCardPaymentTransactions.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * All fields are vals, so a change needs copy(); amount is a nullable String and the four Date
 * fields may be null, so callers must check them before parsing or formatting.
 */
data class QrCodeTransactionQuery(
    val transactionId: Long,
    val itk: String,
    val orderId: String,
    val status: String,
    val transactionDate: Date?,
    val invoiceId: Long,
    val paymentOrderId: String,
    val paymentType: String,
    val walletProviderId: String,
    val walletProviderName: String,
    val walletCustomerId: String,
    val walletCustomerName: String,
    val walletCustomerAccountNumber: String,
    val walletCustomerAccountName: String,
    val amount: String?,
    val createdAt: Date?,
    val approvedAt: Date?,
    val refusedAt: Date?,
    val transactionType: String
)
