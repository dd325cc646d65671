/*
 * Response to creating a payment order. It carries the transaction id, the QR code payload and its
 * type, and a status typed by the domain-model enum. Error message and code are optional.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum

import com.google.gson.annotations.SerializedName

data class CreatePaymentOrderResponse (

    @SerializedName("transaction_id")
    val transactionId: String,

    @SerializedName("qr_code")
    val qrcode: String,

    @SerializedName("qr_code_type")
    val qrcodeType: QRCodeType,

    @SerializedName("transaction_status")
    val transactionStatus: TransactionStatusEnum,

    @SerializedName("error_message")
    val errorMessage: String? = null,

    @SerializedName("error_code")
    val errorCode: String? = null,
) {
    /**
     * With only one constant, "BRCODE_MERCHANT_PRESENTED" is the sole "qr_code_type" string that
     * maps to a value.
     */
    enum class QRCodeType {
        BRCODE_MERCHANT_PRESENTED
    }
}
