/*
 * Names the receipt table, its resource path and its prefixed column names, and projects all three
 * columns.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt.resolver

import android.provider.BaseColumns

internal object ReceiptContract {

    internal const val PREFIX = "receipt_"

    internal object Receipt : BaseColumns {
        const val RESOURCE_PATH = "receipt/"
        const val TABLE_NAME = "receipt"

        /**
         * The prefix is applied, so this resolves to "receipt_id".
         */
        const val ID = "${PREFIX}id"
        const val TYPE = "${PREFIX}type"
        const val IMAGE = "${PREFIX}image"

        val columnsProjection: Array<String> = arrayOf(
            ID,
            TYPE,
            IMAGE
        )

    }


}
