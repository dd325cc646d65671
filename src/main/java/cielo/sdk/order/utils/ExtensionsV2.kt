/*
 * Builds the v2 AIDL parcels. The v2 order carries the v1 fields plus terminal hardware
 * manufacturer and model, payment code and installments. Items reuse the v1 item converter, and
 * payments go through the v2 transaction converter below.
 */
package cielo.sdk.order.utils

import cielo.orders.aidl.v2.ParcelableOrder
import cielo.orders.aidl.v2.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.sdk.order.payment.Payment
import com.google.gson.Gson

/**
 * The arguments are positional in v2 constructor order. Null credentials leave the access key and
 * secret null.
 */
fun Order.toParcelableV2(credentials: Credentials?): cielo.orders.aidl.v2.ParcelableOrder =
    ParcelableOrder(
        id,
        number,
        reference,
        status,
        credentials?.clientID,
        credentials?.accessToken,
        createdAt,
        releaseDate,
        updatedAt,
        items.map { it.toParcelable() },
        notes,
        payments.map { it.toParcelableV2() },
        price,
        pendingAmount,
        paidAmount,
        type,
        terminalHardwareManufacturer,
        terminalHardwareModel,
        paymentCode,
        installments
    )

/**
 * Uses the same field order and the same JSON serialization of paymentFields as the v1 payment
 * converter, but builds the v2 transaction class.
 */
fun Payment.toParcelableV2(): cielo.orders.aidl.v2.ParcelableTransaction {
    return ParcelableTransaction(
        this.id,
        this.externalId,
        this.description,
        this.cieloCode,
        this.authCode,
        this.brand,
        this.mask,
        this.terminal,
        this.amount,
        Gson().toJson(paymentFields)!!,
        this.discountedAmount,
        this.accessKey)
}
