/*
 * Holds an instant payment record with its transaction id, dates, wallet provider, currency,
 * amount and payment order. Customer details are required, while the outcome data is optional.
 */
package stone.database.transaction

import java.util.Date

data class InstantPaymentObject(
    val transactionId: Int,
    val expiresAt: Date,
    val createdAt: Date,
    val walletProviderName: String,
    val walletProviderId: String,
    val currency: Int,
    val amount: String,
    val paymentType: String,
    val paymentOrderId: String,
    val data: InstantPaymentData? = null,
    val customer: CustomerData
) {
    /**
     * Every field defaults to an empty string, so CustomerData() builds with no arguments.
     */
    data class CustomerData(
        val walletProviderName: String = "",
        val walletProviderId: String = "",
        val accountholderNumber: String = "",
        val accountholderName: String = ""
    )

    /**
     * Every field is nullable, so outcome values that were never set, such as the refusal or
     * approval time, stay null.
     */
    data class InstantPaymentData(
        val id: String?,
        val refusedAt: Date?,
        val approvedAt: Date?,
        val fee: Int?,
        val amount: String?,
        val createdAt: Date?
    )
}
