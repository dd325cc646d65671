/*
 * Rebuilds InvoiceEntity objects from two flat row sources, ContentValues and a Cursor, by looking
 * up each column by name. Both lambdas read the same set of columns: first the invoice columns,
 * then the customer_ columns to build a CustomerEntity, then the instant_payment_ columns to build
 * an InstantPaymentEntity. They then pass everything to the InvoiceEntity constructor in its
 * declared order. The names must match the Room column names, so adding or renaming a field means
 * editing the entity and both lambdas together.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import android.content.ContentValues
import android.database.Cursor

/**
 * Values come from ContentValues.getAsX, which returns null for an absent key and converts a
 * stored string or number where it can. An insert without invoice_id therefore gives a null id
 * that Room can auto-generate. A missing key for a non-null field such as invoice_transaction_id
 * or invoice_currency makes the constructor call throw a NullPointerException instead of producing
 * a partial entity.
 */
val contentValuesToOInvoiceMapper: (ContentValues) -> InvoiceEntity = { contentValues: ContentValues ->
    val id = contentValues.getAsLong("invoice_id")
    val paymentOrderId = contentValues.getAsString("invoice_payment_order_id")
    val transactionId = contentValues.getAsLong("invoice_transaction_id")
    val paymentType = contentValues.getAsString("invoice_payment_type")
    val amount = contentValues.getAsString("invoice_amount")
    val currency = contentValues.getAsInteger("invoice_currency")
    val walletProviderId = contentValues.getAsString("invoice_wallet_provider_id")
    val walletProviderName = contentValues.getAsString("invoice_wallet_provider_name")
    val createdAt = contentValues.getAsString("invoice_created_at")
    val expiresAt = contentValues.getAsString("invoice_expires_at")
    val accountHolderNumber = contentValues.getAsString("customer_accountholder_number")
    val accountHolderName = contentValues.getAsString("customer_accountholder_name")
    val customerWalletProviderId = contentValues.getAsString("customer_wallet_provider_id")
    val customerWalletProviderName = contentValues.getAsString("customer_wallet_provider_name")
    val customer = CustomerEntity(
        accountHolderNumber,
        accountHolderName,
        customerWalletProviderId,
        customerWalletProviderName
    )
    val instantPaymentId = contentValues.getAsString("instant_payment_id")
    val instantPaymentAmount = contentValues.getAsString("instant_payment_amount")
    val instantPaymentFee = contentValues.getAsInteger("instant_payment_fee")
    val instantPaymentCreatedAt = contentValues.getAsString("instant_payment_created_at")
    val instantPaymentApprovedAt = contentValues.getAsString("instant_payment_approved_at")
    val instantPaymentRefusedAt = contentValues.getAsString("instant_payment_refused_at")
    val instantPayment = InstantPaymentEntity(
        instantPaymentId,
        instantPaymentAmount,
        instantPaymentFee,
        instantPaymentCreatedAt,
        instantPaymentApprovedAt,
        instantPaymentRefusedAt
    )
    InvoiceEntity(
        id, paymentOrderId, transactionId, paymentType, amount, currency,
        walletProviderId, walletProviderName, createdAt, expiresAt, customer, instantPayment
    )
}

/**
 * Reads only the row the cursor currently points at and does not move it, so the caller must
 * position it first. Each column must be in the cursor's projection, because getColumnIndex gives
 * -1 for an unknown name and reading index -1 fails. NULL text columns come back as null from
 * getString, but getInt on NULL can give 0. For that reason instant_payment_fee is checked with
 * isNull first, which keeps a missing fee (null) apart from a fee of 0.
 */
val cursorToInvoiceMapper: (Cursor) -> InvoiceEntity = { cursor: Cursor ->
    val id = cursor.getLong(cursor.getColumnIndex("invoice_id"))
    val paymentOrderId = cursor.getString(cursor.getColumnIndex("invoice_payment_order_id"))
    val transactionId = cursor.getLong(cursor.getColumnIndex("invoice_transaction_id"))
    val paymentType = cursor.getString(cursor.getColumnIndex("invoice_payment_type"))
    val amount = cursor.getString(cursor.getColumnIndex("invoice_amount"))
    val currency = cursor.getInt(cursor.getColumnIndex("invoice_currency"))
    val walletProviderId = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_id"))
    val walletProviderName = cursor.getString(cursor.getColumnIndex("invoice_wallet_provider_name"))
    val createdAt = cursor.getString(cursor.getColumnIndex("invoice_created_at"))
    val expiresAt = cursor.getString(cursor.getColumnIndex("invoice_expires_at"))
    val accountHolderNumber = cursor.getString(cursor.getColumnIndex("customer_accountholder_number"))
    val accountHolderName = cursor.getString(cursor.getColumnIndex("customer_accountholder_name"))
    val customerWalletProviderId = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_id"))
    val customerWalletProviderName = cursor.getString(cursor.getColumnIndex("customer_wallet_provider_name"))
    val customer = CustomerEntity(
        accountHolderNumber,
        accountHolderName,
        customerWalletProviderId,
        customerWalletProviderName
    )
    val instantPaymentId = cursor.getString(cursor.getColumnIndex("instant_payment_id"))
    val instantPaymentAmount = cursor.getString(cursor.getColumnIndex("instant_payment_amount"))
    val instantPaymentFee = cursor.getColumnIndex("instant_payment_fee").let { if (cursor.isNull(it)) null else cursor.getInt(it) }
    val instantPaymentCreatedAt = cursor.getString(cursor.getColumnIndex("instant_payment_created_at"))
    val instantPaymentApprovedAt = cursor.getString(cursor.getColumnIndex("instant_payment_approved_at"))
    val instantPaymentRefusedAtColumnIndex = cursor.getString(cursor.getColumnIndex("instant_payment_refused_at"))
    val instantPayment = InstantPaymentEntity(
        instantPaymentId,
        instantPaymentAmount,
        instantPaymentFee,
        instantPaymentCreatedAt,
        instantPaymentApprovedAt,
        instantPaymentRefusedAtColumnIndex
    )
    InvoiceEntity(
        id, paymentOrderId, transactionId, paymentType, amount, currency,
        walletProviderId, walletProviderName, createdAt, expiresAt, customer, instantPayment
    )
}
