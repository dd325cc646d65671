/*
 * Adapts a payment order receipt, which is either a card receipt or an instant-payment receipt,
 * into three targets. processResult builds a PaymentOnlineResult through the optional builder.
 * fill writes status and card or wallet fields into a TransactionObject. toInstantPaymentObject
 * builds a storable InstantPaymentObject. Both processResult and fill read the derived pan and
 * holder name from transactionData. For receipts of any other subtype, transactionData and
 * processResult use placeholders, while fill and toInstantPaymentObject throw
 * IllegalStateException.
 */
package stone.database.transaction

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.paymentflow.qrcode.model.TransactionData
import br.com.calnolio.sdk.android.invoice.domain.model.response.CardPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.InstantPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import stone.application.enums.EntryMode

class PaymentOrderReceiptAdapter(
    private val transactionId: Int,
    private val transTypeEnum: TransTypeEnum,
    private val data: PaymentOrderReceipt,
    private val builder: PaymentOnlineResult.PaymentOnlineResultBuilder? = null
) {

    /**
     * The getter builds a new TransactionData on every access. For a card ending in "1234", pan is
     * "****1234"; for any other receipt it is a fixed eight-star mask. A missing holder name gives
     * an empty string.
     */
    val transactionData: TransactionData
        get() = TransactionData(
            transTypeEnum = transTypeEnum,
            pan = when (data) {
                is CardPaymentOrderReceipt -> MASKED_PAN + data.cardPaymentData.cardLastFourDigits
                else -> "********"
            },
            cardHolderName = when (data) {
                is CardPaymentOrderReceipt -> data.customer.accountholderName.orEmpty()
                is InstantPaymentOrderReceipt -> data.customer?.accountholderName.orEmpty()
                else -> ""
            }
        )

    fun processResult(): PaymentOnlineResult {
        // The builder is required here: if the adapter was built without one, this throws a
        // NullPointerException. Otherwise the line smart-casts builder to non-null for the rest of
        // the method.
        builder!!

        // PAID maps to approved, and REFUSED and EXPIRED map to denied. Every other status,
        // including CREATED, RESERVED, FAILED and REFUNDED, maps to failed.
        when (data.status) {
            TransactionStatusEnum.PAID -> builder.onlineResult(PaymentOnlineResult.OnlineResultEnum.APPROVED)
            TransactionStatusEnum.REFUSED,
            TransactionStatusEnum.EXPIRED -> builder.onlineResult(PaymentOnlineResult.OnlineResultEnum.DENIED)
            else -> builder.onlineResult(PaymentOnlineResult.OnlineResultEnum.FAILED)
        }

        // The local copy stops the getter from rebuilding TransactionData once for each use.
        val transactionData = transactionData

        builder
            .cardPan(transactionData.pan)
            .cardHolderName(transactionData.cardHolderName)

        // Only card receipts add an authorization code and a result code, and a null authCode
        // stays null instead of becoming the string "null".
        return when (data) {
            is CardPaymentOrderReceipt -> builder
                .authorizationCode(data.cardPaymentData.authCode?.toString())
                .resultCode(data.cardPaymentData.message)
            else -> builder
        }.build()
    }

    fun fill(transactionObject: TransactionObject) {
        // This mapping differs from processResult. REFUNDED becomes DECLINED here but FAILED
        // there, and CREATED and RESERVED become PENDING instead of failed. The `when` is
        // exhaustive, so a new receipt status breaks compilation.
        transactionObject.transactionStatus = data.status.run {
            when (this) {
                TransactionStatusEnum.PAID -> stone.application.enums.TransactionStatusEnum.APPROVED
                TransactionStatusEnum.REFUSED,
                TransactionStatusEnum.EXPIRED,
                TransactionStatusEnum.REFUNDED -> stone.application.enums.TransactionStatusEnum.DECLINED
                TransactionStatusEnum.FAILED -> stone.application.enums.TransactionStatusEnum.WITH_ERROR
                TransactionStatusEnum.CREATED,
                TransactionStatusEnum.RESERVED -> stone.application.enums.TransactionStatusEnum.PENDING
            }
        }

        val transactionData = transactionData
        transactionObject.cardHolderName = transactionData.cardHolderName

        // For instant payments, the wallet provider name goes into cardBrandName and the payment
        // id into idEndToEnd, and cardHolderNumber is left untouched.
        when (data) {
            is CardPaymentOrderReceipt -> {
                transactionObject.cardHolderNumber = transactionData.pan
                transactionObject.authorizationCode =
                    data.cardPaymentData.authCode?.toString()
                transactionObject.cardBrandName = data.cardPaymentData.brand
            }
            is InstantPaymentOrderReceipt -> {
                transactionObject.cardBrandName = data.customer?.walletProviderName
                transactionObject.idEndToEnd = data.instantPaymentData.paymentId
            }
            else -> {
                // When this throws, transactionStatus and cardHolderName have already been
                // written, so the caller's object is left partly updated.
                throw IllegalStateException("State is invalid, invoice is not CardPaymentOrderReceipt nor InstantPaymentOrderReceipt")
            }
        }

        // Both receipt kinds are recorded with the QR code entry mode.
        transactionObject.entryMode = EntryMode.QRCODE
    }

    /**
     * Both branches copy the same order-level fields and turn the amount into a string and the
     * currency into an Int. Only the instant branch fills InstantPaymentData, and a null customer
     * there becomes an empty CustomerData().
     */
    fun toInstantPaymentObject(): InstantPaymentObject {
        return when (data) {
            is InstantPaymentOrderReceipt -> InstantPaymentObject(
                transactionId = transactionId,
                createdAt = data.createdAt,
                expiresAt = data.expiresAt,
                walletProviderName = data.transaction.walletProviderName,
                walletProviderId = data.transaction.walletProviderId,
                paymentType = data.paymentType,
                paymentOrderId = data.id,
                data = InstantPaymentObject.InstantPaymentData(
                    id = data.instantPaymentData.id,
                    amount = data.instantPaymentData.amount.toString(),
                    fee = data.instantPaymentData.fee,
                    createdAt = data.instantPaymentData.createdAt,
                    approvedAt = data.instantPaymentData.approvedAt,
                    refusedAt = data.instantPaymentData.refusedAt
                ),
                customer = data.customer?.let { customer ->
                    InstantPaymentObject.CustomerData(
                        accountholderNumber = customer.accountholderNumber.orEmpty(),
                        accountholderName = customer.accountholderName.orEmpty(),
                        walletProviderId = customer.walletProviderId,
                        walletProviderName = customer.walletProviderName
                    )
                } ?: InstantPaymentObject.CustomerData(),
                amount = data.transaction.amount.toString(),
                currency = data.transaction.currency.toInt()
            )
            is CardPaymentOrderReceipt -> InstantPaymentObject(
                transactionId = transactionId,
                createdAt = data.createdAt,
                expiresAt = data.expiresAt,
                walletProviderName = data.transaction.walletProviderName,
                walletProviderId = data.transaction.walletProviderId,
                paymentType = data.paymentType,
                paymentOrderId = data.id,
                customer = InstantPaymentObject.CustomerData(
                    accountholderNumber = data.customer.accountholderNumber.orEmpty(),
                    accountholderName = data.customer.accountholderName.orEmpty(),
                    walletProviderId = data.customer.walletProviderId,
                    walletProviderName = data.customer.walletProviderName
                ),
                amount = data.transaction.amount.toString(),
                currency = data.transaction.currency.toInt()
            )
            else -> {
                throw IllegalStateException("State is invalid, invoice is not CardPaymentOrderReceipt nor InstantPaymentOrderReceipt")
            }
        }
    }

    companion object {
        private const val MASKED_PAN = "****"
    }
}
