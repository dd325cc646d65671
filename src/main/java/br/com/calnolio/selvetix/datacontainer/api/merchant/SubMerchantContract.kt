/*
 * Defines table, resource and column names for sub-merchant data. Every column name starts with
 * the sub_merchant_ prefix, and the address columns are appended to the sub-merchant projection,
 * so one array lists all twelve columns.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.provider.BaseColumns

internal object SubMerchantContract {
    /**
     * Joined to each column name by string templates, so MCC becomes sub_merchant_mcc.
     */
    const val PREFIX = "sub_merchant_"

    internal object SubMerchant : BaseColumns {
        const val TABLE_NAME = "subMerchants"
        const val RESOURCE_PATH = "sub_merchant/"
        /**
         * Appends # to the base path, giving sub_merchant/#.
         */
        const val RESOURCE_PATH_WITH_ID = "$RESOURCE_PATH#"

        const val ID = "${PREFIX}id"
        const val PARENT_STONE_CODE = "${PREFIX}parent_stone_code"
        const val TAX_IDENTIFICATION_NUMBER = "${PREFIX}tax_identification_number"
        const val REGISTERED_IDENTIFIER = "${PREFIX}registered_identifier"
        const val MCC = "${PREFIX}mcc"

        /**
         * The five sub-merchant columns come first and the seven address columns follow, which
         * fixes this column order.
         */
        val columnsProjection = arrayOf(ID, PARENT_STONE_CODE, TAX_IDENTIFICATION_NUMBER, REGISTERED_IDENTIFIER, MCC) + Address.columnsProjection
    }

    internal object Address {
        const val STREET = "${PREFIX}street"
        const val NUMBER = "${PREFIX}number"
        const val COMPLEMENT = "${PREFIX}complement"
        const val NEIGHBORHOOD = "${PREFIX}neighborhood"
        const val ZIP_CODE = "${PREFIX}zip_code"
        const val CITY = "${PREFIX}city"
        const val STATE = "${PREFIX}state"

        val columnsProjection =
                arrayOf(STREET, NUMBER, COMPLEMENT, NEIGHBORHOOD, ZIP_CODE, CITY, STATE)
    }
}
