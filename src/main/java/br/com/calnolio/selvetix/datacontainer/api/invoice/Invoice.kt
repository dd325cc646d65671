/*
 * Holds an invoice's payment details, dates and required customer; instantPayment may be null,
 * amount is a String and currency an Int.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

import java.util.Date

data class Invoice(
    val paymentOrderId: String,
    val transactionId: Long,
    val paymentType: String,
    val amount: String,
    val currency: Int,
    val walletProviderId: String,
    val walletProviderName: String,
    val createdAt: Date,
    val expiresAt: Date,
    val instantPayment: InstantPayment?,
    val customer: Customer
)
