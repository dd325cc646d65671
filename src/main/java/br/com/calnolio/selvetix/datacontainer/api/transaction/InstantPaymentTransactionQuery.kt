/*
 * Holds one instant payment transaction as a value with read-only properties: identifiers, status,
 * wallet provider and customer details, amount and timestamps.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Only the four dates and amount may be null, and amount is kept as text rather than a number.
 */
data class InstantPaymentTransactionQuery(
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
  val refusedAt: Date?
)
