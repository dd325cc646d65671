/*
 * Holds the table, column and resource-path names that the capture resolver and its cursor mappers
 * share, so both sides agree on them.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture

import android.provider.BaseColumns

object CaptureContract {

    object CaptureRequest: BaseColumns {

        /**
         * Every column name starts with this prefix, so ID becomes capture_request_id.
         */
        private const val PREFIX = "capture_request_"

        const val TABLE_NAME = "capture_requests"

        const val ID = PREFIX + "id"

        const val TRANSACTION_ID = PREFIX + "transaction_id"

        const val ICC_RELATED_DATA = PREFIX + "icc_related_data"

        const val RESOURCE_PATH = "captureRequest/"

        const val RESOURCE_PATH_PENDING_CAPTURES = RESOURCE_PATH + "pending/"

        val columnsProjection = arrayOf(ID, TRANSACTION_ID, ICC_RELATED_DATA)

    }

}
