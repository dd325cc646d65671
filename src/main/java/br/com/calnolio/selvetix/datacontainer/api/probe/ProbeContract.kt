/*
 * Holds table names, column names and resource paths for two probe tables. Each nested object
 * prefixes its own columns, so the tables share no column names. For example, ID becomes
 * probe_request_id in one table and probe_required_id in the other.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe

import android.provider.BaseColumns

object ProbeContract {

    /**
     * BaseColumns also supplies _ID and _COUNT, but this table's key is its own ID.
     */
    object ProbeRequest: BaseColumns {
        private const val PREFIX = "probe_request_"

        const val RESOURCE_PATH = "probeRequest/"

        const val TABLE_NAME = "probe_requests"
        const val ID = "${PREFIX}id"
        const val TRANSACTION_ID = "${PREFIX}transaction_id"
        const val DATE_TIME = "${PREFIX}date_time"
        const val STATUS = "${PREFIX}status"

        /**
         * Lists the columns a query reads from this table.
         */
        val columnsProjection = arrayOf(ID, TRANSACTION_ID, DATE_TIME, STATUS)
    }

    object ProbeRequired: BaseColumns {
        private const val PREFIX = "probe_required_"

        const val RESOURCE_PATH = "probeRequired/"

        const val TABLE_NAME = "probe_requirements"
        const val ID = "${PREFIX}id"
        const val TRANSACTION_ID = "${PREFIX}transaction_id"
        const val REASON = "${PREFIX}reason"
        const val DATE_TIME = "${PREFIX}date_time"
        const val REASON_CODE = "${PREFIX}reason_code"

        val columnsProjection = arrayOf(ID, TRANSACTION_ID, REASON, DATE_TIME, REASON_CODE)
    }

}
