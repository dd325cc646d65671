/*
 * Defines the table names, column names and resource paths used to store and query reversal data
 * through a content provider. Each nested object puts its own prefix on its column names, so the
 * columns of the two tables never share a name. The mappers and ReversalDataResolver take all of
 * their keys from here.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal

import android.provider.BaseColumns

object ReversalContract {

    object ReversalRequired: BaseColumns {
        private const val PREFIX = "reversal_required_"

        const val ID = PREFIX + "id"
        const val TRANSACTION_ID = PREFIX + "transaction_id"
        const val DATE_TIME = PREFIX + "date_time"
        const val REASON = PREFIX + "reason"
        const val REASON_CODE = PREFIX + "reason_code"

        const val TABLE_NAME = "reversal_requirements"
        const val RESOURCE_PATH = "reversalRequired/"
        /**
         * The order here differs from the declaration order, which does no harm because the
         * mappers look up columns by name.
         */
        val columnsProjection = arrayOf(ID, TRANSACTION_ID, REASON, DATE_TIME, REASON_CODE)
    }

    object ReversalRequest: BaseColumns {
        private const val PREFIX = "reversal_request_"

        const val ID = PREFIX + "id"
        const val TRANSACTION_ID = PREFIX + "transaction_id"
        const val DATE_TIME = PREFIX + "date_time"
        const val STATUS = PREFIX + "status"

        const val TABLE_NAME = "reversal_requests"
        const val RESOURCE_PATH = "reversalRequest/"
        val columnsProjection = arrayOf(ID, TRANSACTION_ID, DATE_TIME, STATUS)
    }
}
