/*
 * Defines the column names, view name and resource paths that the sales history resolver and its
 * cursor mappers share, so a query's projection, its where clauses and the mapper's column lookups
 * all use the same strings.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver

import android.provider.BaseColumns

object SalesHistoryContract {
    /**
     * Prepended to each column name, so ID becomes "sales_history_id".
     */
    private const val PREFIX = "sales_history_"
    object SalesHistory : BaseColumns {
        const val RESOURCE_PATH = "sales_history/"
        /**
         * The "#" is the UriMatcher wildcard for one numeric path segment, here a row id.
         */
        const val RESOURCE_PATH_WITH_ID_MATCHER = "sales_history/#"
        const val RESOURCE_PATH_COMPLEX = "sales_history/complex/"
        const val RESOURCE_PATH_CONFIGURE_ID = "sales_history/configure/"
        const val TABLE_CONFIG_ID = "SEQ"
        const val ID = "${PREFIX}id"
        const val AMOUNT = "${PREFIX}amount"
        const val CANCELLED_AMOUNT = "${PREFIX}cancelled_amount"
        const val FINAL_AMOUNT = "${PREFIX}final_amount"
        /**
         * Holds the same string as CARD_BRAND_ID, so both constants name one column.
         */
        @Deprecated("Use CARD_BRAND_ID instead")
        const val CARD_BRAND = "${PREFIX}card_brand"
        const val CARD_BRAND_ID = "${PREFIX}card_brand"
        const val CARD_BRAND_NAME = "${PREFIX}card_brand_name"
        const val TRANSACTION_STATUS = "${PREFIX}transaction_status"
        const val APPROVAL_DATE = "${PREFIX}approval_date"
        const val CANCELLED_DATE = "${PREFIX}cancelled_date"
        const val STONE_ID = "${PREFIX}stone_id"
        const val REDUCED_MODALITY = "${PREFIX}reduced_modality"
        const val EXTENDED_MODALITY = "${PREFIX}extended_modality"
        const val HAS_MULTIPLE_CANCELLATIONS = "${PREFIX}has_multiple_cancellations"
        const val IS_INSTANT_PAYMENT_TRANSACTION = "${PREFIX}is_instant_payment_transaction"
        const val WALLET_ID = "${PREFIX}wallet_id"
        const val CARD_PAN = "${PREFIX}card_pan"
        const val QUALIFIER = "${PREFIX}qualifier"
        /**
         * Used by name in the raw count SQL that the resolver builds.
         */
        const val TABLE_NAME = "sales_history_view"

        /**
         * Lists the same 17 columns that salesHistoryQueryMapper reads by name, so dropping one
         * here leaves the mapper with no index for that column in filtered queries.
         */
        val columnsProjection = arrayOf(
            ID, AMOUNT, CANCELLED_AMOUNT, FINAL_AMOUNT, CARD_BRAND_ID, CARD_BRAND_NAME, TRANSACTION_STATUS, APPROVAL_DATE,
            CANCELLED_DATE, STONE_ID, REDUCED_MODALITY, EXTENDED_MODALITY, HAS_MULTIPLE_CANCELLATIONS, IS_INSTANT_PAYMENT_TRANSACTION, WALLET_ID, CARD_PAN, QUALIFIER
        )
    }

    object Generic {
        val COUNTER = "${PREFIX}count_rows_generic_field"
    }

}
