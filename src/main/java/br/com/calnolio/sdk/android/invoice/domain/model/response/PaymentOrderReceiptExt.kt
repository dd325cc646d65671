/*
 * Converts a payment order receipt response into the domain receipt, choosing the card, instant or
 * base receipt from the payment type and which optional blocks are present. Two shared date
 * formats re-express card timestamps, and each use locks the format it touches.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * SimpleDateFormat is not thread-safe, so these shared top-level instances are only used inside
 * synchronized blocks.
 */
private val FORMAT_UTC: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}
/**
 * Same pattern, but with the device's default time zone captured at creation, so the literal 'Z'
 * is ignored when parsing.
 */
private val FORMAT_LOCAL: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

internal fun GetPaymentOrderReceiptResponse.toPaymentOrderReceipt() : PaymentOrderReceipt {
    val transactionStatus = status
    // This local shadows the response's transaction; the right-hand side still reads the response
    // field because the local is not yet in scope.
    val transaction = PaymentOrderReceipt.Transaction(
        amount = transaction.amount,
        currency = transaction.currency,
        referenceKey = transaction.referenceKey,
        walletProviderId = transaction.walletProviderId,
        walletProviderName = transaction.walletProviderName
    )
    if (paymentType != null) {

        // valueOf is case-sensitive and throws IllegalArgumentException for any name that is not a
        // PaymentTypeEnum constant.
        val pType = PaymentTypeEnum.valueOf(paymentType)
        // A card type missing cardPayment or customer does not match here and falls through to the
        // instant check, then to the throw.
        if (pType.isCardPayment() && cardPayment != null && customer != null) {
            val payer = PaymentOrderReceipt.Customer(
                accountholderName = customer.accountholderName,
                accountholderNumber = customer.accountholderNumber,
                walletProviderName = customer.walletProviderName,
                walletProviderId = customer.walletProviderId
            )

            // Inside run, unqualified names resolve against cardPayment first. For example, 12:00
            // UTC becomes the text "T12:00:00.000Z", which parses as 12:00 local time, so on a
            // UTC-3 device the instant moves three hours later.
            val cardPaymentInfo = cardPayment.run {
                CardPaymentOrderReceipt.CardPaymentData(
                    atk = id.toString(),
                    authCode = authCode,
                    message = message,
                    brand = brand,
                    // Timestamp is rendered in UTC and read back as local time
                    timestamp = timestamp?.let { timestamp ->
                        synchronized(FORMAT_LOCAL) { FORMAT_LOCAL.parse(synchronized(FORMAT_UTC) { FORMAT_UTC.format(timestamp) }) }
                    },
                    cardLastFourDigits = cardLastFourDigits,
                    product = CardPaymentOrderReceipt.ProductType.fromProductResponseEnum(product)
                )
            }

            return CardPaymentOrderReceipt(
                id = id,
                status = transactionStatus,
                createdAt = createdAt,
                expiresAt = expiresAt,
                transaction = transaction,
                customer = payer,
                cardPaymentData = cardPaymentInfo,
                paymentType = pType.name
            )
        } else if (pType.isInstantPayment() && instantPayment != null) {

            // Unlike the card branch, the customer block is optional here and maps to a null
            // payer.
            return InstantPaymentOrderReceipt(
                id = id,
                status = transactionStatus,
                instantPaymentData = InstantPaymentOrderReceipt.InstantPaymentData(
                    id = instantPayment.id,
                    refusedAt = instantPayment.refusedAt,
                    approvedAt = instantPayment.approvedAt,
                    createdAt = instantPayment.createdAt,
                    accountId = instantPayment.accountId,
                    amount = instantPayment.amount,
                    fee = instantPayment.fee,
                    paymentId = instantPayment.paymentId
                ),
                createdAt = createdAt,
                expiresAt = expiresAt,
                transaction = transaction,
                customer = customer?.let {
                    PaymentOrderReceipt.Customer(
                        accountholderName = it.accountholderName,
                        accountholderNumber = it.accountholderNumber,
                        walletProviderName = it.walletProviderName,
                        walletProviderId = it.walletProviderId
                    )
                },
                paymentType = pType.name
            )
        } else {
            // Reached when the type is valid but its required block is null, for example an
            // instant type with no instantPayment.
            throw IllegalArgumentException()
        }
    }

    // Only reached when paymentType is null; this base receipt carries no payer or payment-method
    // data.
    return PaymentOrderReceipt(
        id = id,
        status = transactionStatus,
        createdAt = createdAt,
        expiresAt = expiresAt,
        transaction = transaction,
        paymentType = paymentType ?: ""
    )
}
