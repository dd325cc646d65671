/*
 * Names the table, content paths and prefixed column names that the resolver queries and the
 * mapper reads, plus the projection that the single-receipt lookup requests.
 */
package br.com.calnolio.selvetix.datacontainer.api.fullreceipt

import android.provider.BaseColumns

object FullReceiptContract {
    /**
     * Every column name begins with this prefix, so ID becomes "full_receipt_id".
     */
    const val PREFIX = "full_receipt_"

    /**
     * Implements BaseColumns, but the key column used here is ID with the prefix, not _ID.
     */
    object FullReceipt : BaseColumns {
        @SuppressWarnings("VariableNaming", "VariableMaxLength")
        const val TABLE_NAME = "full_receipt"
        const val RESOURCE_PATH = "$TABLE_NAME/"
        /**
         * Gives "full_receipt/#"; in UriMatcher patterns '#' stands for a numeric segment such as
         * a receipt id.
         */
        const val RESOURCE_PATH_WITH_ID_MATCHER = "$RESOURCE_PATH#"

        const val ID = "${PREFIX}id"
        const val COMPANY_ADDRESS_CITY = "${PREFIX}company_address_city"
        const val COMPANY_ADDRESS_STATE = "${PREFIX}company_address_state"
        const val COMPANY_TAX_TYPE = "${PREFIX}company_tax_type"
        const val COMPANY_TAX_NUMBER = "${PREFIX}company_tax_number"
        const val COMPANY_NAME = "${PREFIX}company_name"
        const val AUT = "${PREFIX}aut"
        const val ARQC = "${PREFIX}arqc"
        const val AID = "${PREFIX}aid"
        const val CARD_NAME = "${PREFIX}card_name"
        const val STONE_ID = "${PREFIX}stone_id"
        const val TRANSACTION_STATUS = "${PREFIX}transaction_status"

        val columnsProjection = arrayOf(
                ID,
                TRANSACTION_STATUS,
                AUT,
                STONE_ID,
                ARQC,
                AID,
                CARD_NAME,
                COMPANY_TAX_TYPE,
                COMPANY_TAX_NUMBER,
                COMPANY_NAME,
                COMPANY_ADDRESS_CITY,
                COMPANY_ADDRESS_STATE
        )
    }
}
