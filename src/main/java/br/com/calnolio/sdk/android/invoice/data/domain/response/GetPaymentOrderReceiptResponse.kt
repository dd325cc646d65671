/*
 * Models the JSON receipt of a payment order, which Gson reads through the SerializedName keys.
 * Status, timestamps, merchant and transaction are declared non-null, while customer, card
 * payment, instant payment and payment type are nullable, so callers must check which payment
 * block is present before reading it.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import com.google.gson.annotations.SerializedName
import java.util.Date

data class GetPaymentOrderReceiptResponse(
    @SerializedName("id")
    val id: String,

    @SerializedName("status")
    val status: TransactionStatusEnum,

    @SerializedName("created_at")
    val createdAt: Date,

    @SerializedName("expires_at")
    val expiresAt: Date,

    @SerializedName("payment_type")
    val paymentType: String?,

    @SerializedName("customer")
    val customer: CustomerInfoResponse?,

    @SerializedName("card_payment")
    val cardPayment: CardPaymentInfoResponse?,

    @SerializedName("instant_payment")
    val instantPayment: InstantPaymentInfoResponse?,

    @SerializedName("merchant")
    val merchant: MerchantInfoResponse,

    @SerializedName("transaction")
    val transaction: TransactionInfoResponse,
)
