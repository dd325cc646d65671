/*
 * Names the invoice table and its columns, with nested objects for the customer and instant
 * payment columns. Each group has its own prefix, so fields such as wallet_provider_id stay
 * distinct across groups. Invoice.columnsProjection joins the three groups into one array, so one
 * read can return an invoice together with its customer and payment fields.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

import android.provider.BaseColumns

object InvoiceContract {

    const val INVOICE = "invoice"
    /**
     * Every Invoice column builds on this prefix; for example, ID becomes "invoice_id".
     */
    const val INVOICE_PREFIX = "${InvoiceContract.INVOICE}_"

    object Invoice : BaseColumns {
        const val TABLE_NAME = "invoices"

        const val ID = InvoiceContract.INVOICE_PREFIX + "id"
        const val PAYMENT_ORDER_ID = InvoiceContract.INVOICE_PREFIX + "payment_order_id"
        const val TRANSACTION_ID = InvoiceContract.INVOICE_PREFIX + "transaction_id"
        const val PAYMENT_TYPE = InvoiceContract.INVOICE_PREFIX + "payment_type"
        const val AMOUNT = InvoiceContract.INVOICE_PREFIX + "amount"
        const val CURRENCY = InvoiceContract.INVOICE_PREFIX + "currency"
        const val WALLET_PROVIDER_ID = InvoiceContract.INVOICE_PREFIX + "wallet_provider_id"
        const val WALLET_PROVIDER_NAME = InvoiceContract.INVOICE_PREFIX + "wallet_provider_name"
        const val CREATED_AT = InvoiceContract.INVOICE_PREFIX + "created_at"
        const val EXPIRES_AT = InvoiceContract.INVOICE_PREFIX + "expires_at"

        /**
         * Customer and InstantPayment here resolve to the nested objects below, not the data
         * classes. The order is 10 invoice columns, then 4 customer columns at indexes 10–13, then
         * 6 instant payment columns at 14–19, for 20 in all.
         */
        val columnsProjection = arrayOf(
                ID,
                PAYMENT_ORDER_ID,
                TRANSACTION_ID,
                PAYMENT_TYPE,
                AMOUNT,
                CURRENCY,
                WALLET_PROVIDER_ID,
                WALLET_PROVIDER_NAME,
                CREATED_AT,
                EXPIRES_AT
        ) + Customer.columnsProjection + InstantPayment.columnsProjection

        const val RESOURCE_PATH = "invoice/"
        /**
         * Gives "invoice/#", where the trailing # is the numeric-segment wildcard used by
         * Android's UriMatcher.
         */
        const val RESOURCE_PATH_WITH_ID_MATCHER = RESOURCE_PATH + "#"
    }

    object Customer {
        private const val CUSTOMER_PREFIX = "customer_"

        const val ACCOUNTHOLDER_NUMBER = CUSTOMER_PREFIX + "accountholder_number"
        const val ACCOUNTHOLDER_NAME = CUSTOMER_PREFIX + "accountholder_name"
        const val CUSTOMER_WALLET_PROVIDER_ID = CUSTOMER_PREFIX + "wallet_provider_id"
        const val CUSTOMER_WALLET_PROVIDER_NAME = CUSTOMER_PREFIX + "wallet_provider_name"

        /**
         * Lists number before name, unlike the Customer data class, so reads by position must
         * follow this order.
         */
        val columnsProjection = arrayOf(
            ACCOUNTHOLDER_NUMBER,
            ACCOUNTHOLDER_NAME,
            CUSTOMER_WALLET_PROVIDER_ID,
            CUSTOMER_WALLET_PROVIDER_NAME
        )
    }

    object InstantPayment {
        private const val INSTANT_PAYMENT_PREFIX = "instant_payment_"

        /**
         * Yields "instant_payment_id", which stays distinct from the invoice's "invoice_id".
         */
        const val ID = INSTANT_PAYMENT_PREFIX + "id"
        const val AMOUNT = INSTANT_PAYMENT_PREFIX + "amount"
        const val FEE = INSTANT_PAYMENT_PREFIX + "fee"
        const val CREATED_AT = INSTANT_PAYMENT_PREFIX + "created_at"
        const val APPROVED_AT = INSTANT_PAYMENT_PREFIX + "approved_at"
        const val REFUSED_AT = INSTANT_PAYMENT_PREFIX + "refused_at"

        val columnsProjection = arrayOf(
            ID,
            AMOUNT,
            FEE,
            CREATED_AT,
            APPROVED_AT,
            REFUSED_AT
        )
    }
}
