/*
 * Names the cancellation table, its resource path, its query parameters and its columns, which the
 * resolver and mappers use.
 */
package br.com.calnolio.selvetix.datacontainer.api.cancellation

import android.provider.BaseColumns

object CancellationContract {
    const val PREFIX = "cancellation_"

    object Cancellation : BaseColumns {
        const val TABLE_NAME = "cancellations"
        const val RESOURCE_PATH = "cancellation"
        const val QUERY_PARAMETER_ATK = "atk"
        const val QUERY_PARAMETER_TRANSACTION_ID = "transaction_id"
        /**
         * Each column gets PREFIX in front, so ATK becomes "cancellation_atk".
         */
        const val ID = "${PREFIX}id"
        const val ATK = "${PREFIX}atk"
        const val AMOUNT = "${PREFIX}amount"
        const val DATE_TIME = "${PREFIX}date_time"
        const val CARD_BALANCE = "${PREFIX}card_balance"

        /**
         * Column order handed to the atk query; it includes ID and CARD_BALANCE, which the query
         * mapper never reads.
         */
        val columnsProjection = arrayOf(ID, ATK, AMOUNT, DATE_TIME, CARD_BALANCE)
    }
}
