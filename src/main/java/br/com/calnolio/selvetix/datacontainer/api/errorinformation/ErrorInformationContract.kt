/*
 * Column, table and resource-path names for error records, shared by the resolver and the mappers
 * so that queries, inserts and cursor reads use the same keys.
 */
package br.com.calnolio.selvetix.datacontainer.api.errorinformation

import android.provider.BaseColumns

object ErrorInformationContract {
    const val PREFIX = "error_information_"

    object ErrorInformation : BaseColumns {
        const val ID = PREFIX + "id"
        const val CODE = PREFIX + "code"
        const val TRANSACTION_ID = PREFIX + "transaction_id"
        const val MESSAGE = PREFIX + "message"
        const val DATE_TIME = PREFIX + "date_time"

        const val TABLE_NAME = "error_informations"
        const val RESOURCE_PATH = "errorInformation/"

        /**
         * Columns requested on every query; each name carries PREFIX.
         */
        val columnsProjection = arrayOf(ID, CODE, TRANSACTION_ID, MESSAGE, DATE_TIME)
    }
}
