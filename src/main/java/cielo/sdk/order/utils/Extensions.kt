/*
 * Converts order-domain objects into AIDL parcel classes. The order converter maps each item and
 * each payment through the two converters below and copies the credentials' client ID and access
 * token into the parcel. Payment fields are not passed as a structured object: Gson serializes
 * them into a JSON string.
 */
package cielo.sdk.order.utils

import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.Credentials
import cielo.orders.domain.Item
import cielo.orders.domain.Order
import cielo.sdk.order.payment.Payment
import com.google.gson.Gson

/**
 * Null credentials leave the access key and secret null. The parcel's amount carries the price,
 * and its transactions carry the payments.
 */
fun Order.toParcelable(credentials: Credentials?): ParcelableOrder =
    ParcelableOrder(
        id = id,
        number = number,
        reference = reference,
        status = status,
        accessKey = credentials?.clientID,
        secretAccessKey = credentials?.accessToken,
        createdAt = createdAt,
        releaseDate = releaseDate,
        lastModificationDate = updatedAt,
        items = items.map { item -> item.toParcelable() },
        notes = notes,
        transactions = payments.map { payment -> payment.toParcelable() },
        amount = price,
        pendingAmount = pendingAmount,
        paidAmount = paidAmount,
        type = type
    )

/**
 * Copies each item field one-to-one by name. The v2 order converter also reuses this function,
 * because there is no v2 item converter.
 */
fun Item.toParcelable(): ParcelableItem {
    return ParcelableItem(
        id = this.id,
        sku = this.sku,
        name = this.name,
        description = this.description,
        unitPrice = this.unitPrice,
        amount = this.amount,
        quantity = this.quantity,
        unitOfMeasure = this.unitOfMeasure,
        details = this.details,
        reference = this.reference
    )
}

/**
 * The arguments are positional, so their order must match the ParcelableTransaction constructor.
 * Each call creates a new Gson instance to turn paymentFields into a JSON string.
 */
fun Payment.toParcelable(): ParcelableTransaction {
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
