/*
 * Converts between Invoice objects and the flat column set used by the invoice content provider.
 * invoiceCommandMapper flattens an Invoice, its optional InstantPayment and its Customer into
 * ContentValues for inserts and updates. invoiceQueryMapper rebuilds the same three objects from
 * the cursor's current row. Both sides share the same column names, so a column added to one
 * mapper needs the matching change in the other.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.invoice.Customer
import br.com.calnolio.selvetix.datacontainer.api.invoice.InstantPayment
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDateNullSafe

val invoiceCommandMapper: (Invoice) -> ContentValues = {
    ContentValues().apply {
        put("invoice_payment_order_id", it.paymentOrderId)
        put("invoice_transaction_id", it.transactionId)
        put("invoice_payment_type", it.paymentType)
        put("invoice_amount", it.amount)
        put("invoice_currency", it.currency)
        put("invoice_wallet_provider_id", it.walletProviderId)
        put("invoice_wallet_provider_name", it.walletProviderName)
        // Dates are stored as the strings made by format(), and the read side turns them back into
        // dates with toDate.
        put("invoice_created_at", it.createdAt.format())
        put("invoice_expires_at", it.expiresAt.format())
        // Without an instant payment, none of the instant_payment_ keys are put, rather than being
        // put as null.
        it.instantPayment?.let { instantPayment ->
            put("instant_payment_id", instantPayment.id)
            put("instant_payment_amount", instantPayment.amount)
            put("instant_payment_fee", instantPayment.fee)
            // A null date goes through format's safe call and is put as a null value, so the key
            // is present but empty.
            put("instant_payment_created_at", instantPayment.createdAt?.format())
            put("instant_payment_approved_at", instantPayment.approvedAt?.format())
            put("instant_payment_refused_at", instantPayment.refusedAt?.format())
        }
        put("customer_accountholder_number", it.customer.accountholderNumber)
        put("customer_accountholder_name", it.customer.accountholderName)
        put("customer_wallet_provider_id", it.customer.walletProviderId)
        put("customer_wallet_provider_name", it.customer.walletProviderName)
    }
}

val invoiceQueryMapper: (Cursor) -> Invoice = {
    // Instant payment columns are empty when the invoice was saved without one
    val instantPayment = InstantPayment(
            it.getString(it.getColumnIndex("instant_payment_id")),
            it.getString(it.getColumnIndex("instant_payment_amount")),
            it.getColumnIndex("instant_payment_fee").let { i -> if (it.isNull(i)) null else it.getInt(i) },
            it.getString(it.getColumnIndex("instant_payment_created_at")).toDateNullSafe(),
            it.getString(it.getColumnIndex("instant_payment_approved_at")).toDateNullSafe(),
            it.getString(it.getColumnIndex("instant_payment_refused_at")).toDateNullSafe()
    )

    val customer = Customer(
            accountholderNumber = it.getString(it.getColumnIndex("customer_accountholder_number")),
            accountholderName = it.getString(it.getColumnIndex("customer_accountholder_name")),
            walletProviderId = it.getString(it.getColumnIndex("customer_wallet_provider_id")),
            walletProviderName = it.getString(it.getColumnIndex("customer_wallet_provider_name"))
    )

    Invoice(
            it.getString(it.getColumnIndex("invoice_payment_order_id")),
            it.getLong(it.getColumnIndex("invoice_transaction_id")),
            it.getString(it.getColumnIndex("invoice_payment_type")),
            it.getString(it.getColumnIndex("invoice_amount")),
            it.getInt(it.getColumnIndex("invoice_currency")),
            it.getString(it.getColumnIndex("invoice_wallet_provider_id")),
            it.getString(it.getColumnIndex("invoice_wallet_provider_name")),
            it.getString(it.getColumnIndex("invoice_created_at")).toDate(),
            it.getString(it.getColumnIndex("invoice_expires_at")).toDate(),
            instantPayment,
            customer
    )
}
