/*
 * Names the merchant table, its content paths and its columns. Every column is PREFIX plus a field
 * name, for merchant and address fields alike. Merchant.columnsProjection appends
 * Address.columnsProjection to its own names to give one list. DEFAULT_ACQUIRER_CODE supplies the
 * acquirerCode default of MerchantCommand.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.provider.BaseColumns

object MerchantContract {
    /**
     * Changing this renames every column; for example, STONE_CODE is "merchant_stone_code".
     */
    const val PREFIX = "merchant_"

    /**
     * Implements BaseColumns, yet its projection lists ID and not the inherited _ID.
     */
    object Merchant: BaseColumns {
        const val RESOURCE_PATH = "merchant/"
        /**
         * In UriMatcher patterns '*' matches one text segment, as in "merchant/123".
         */
        const val RESOURCE_PATH_WITH_ID = "merchant/*"
        const val TABLE_NAME = "merchants"
        const val ID = PREFIX + "id"
        const val ACQUIRER_CODE = PREFIX + "acquirer_code"
        const val STONE_CODE = PREFIX + "stone_code"
        const val SAK = PREFIX + "sak"
        const val DISPLAY_NAME = PREFIX + "display_name"
        const val AFFILIATION_KEY = PREFIX + "affiliation_key"
        const val MCC = PREFIX + "mcc"
        const val TAX_IDENTIFICATION_TYPE = PREFIX + "tax_identification_type"
        const val TAX_IDENTIFICATION_NUMBER = PREFIX + "tax_identification_number"
        const val CURRENCY_CODE = PREFIX + "currency_code"
        const val PHONE_NUMBER = PREFIX + "phone_number"
        const val EMAIL = PREFIX + "email"
        const val SHORT_NAME = PREFIX + "short_name"
        const val CARD_BRANDS = PREFIX + "card_brands"
        const val LEGAL_NAME = PREFIX + "legal_name"

        /**
         * Address here is MerchantContract.Address, not the parcelable data class. Its seven
         * columns follow these fifteen, giving 22 in this order.
         */
        val columnsProjection = arrayOf(
                ID,
                ACQUIRER_CODE,
                STONE_CODE,
                SAK,
                DISPLAY_NAME,
                AFFILIATION_KEY,
                MCC,
                TAX_IDENTIFICATION_TYPE,
                TAX_IDENTIFICATION_NUMBER,
                CURRENCY_CODE,
                PHONE_NUMBER,
                EMAIL,
                SHORT_NAME,
                CARD_BRANDS,
                LEGAL_NAME
        ) + Address.columnsProjection
    }

    /**
     * Has no TABLE_NAME or paths of its own; in the merged projection these columns sit at indexes
     * 15 to 21.
     */
    object Address {
        const val STREET = PREFIX + "street"
        const val NUMBER = PREFIX + "number"
        const val COMPLEMENT = PREFIX + "complement"
        const val NEIGHBORHOOD = PREFIX + "neighborhood"
        const val ZIP_CODE = PREFIX + "zip_code"
        const val CITY = PREFIX + "city"
        const val STATE = PREFIX + "state"

        /**
         * Same order as the Address data class constructor, street through state.
         */
        val columnsProjection = arrayOf(
                STREET,
                NUMBER,
                COMPLEMENT,
                NEIGHBORHOOD,
                ZIP_CODE,
                CITY,
                STATE
        )
    }

    /**
     * Kept as a String so the leading zero survives.
     */
    const val DEFAULT_ACQUIRER_CODE = "08"
}
