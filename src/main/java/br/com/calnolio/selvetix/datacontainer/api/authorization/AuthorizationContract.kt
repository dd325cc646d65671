/*
 * Names the authorizations table, its content path and its prefixed columns, which the resolver
 * and mappers share for queries and inserts.
 */
package br.com.calnolio.selvetix.datacontainer.api.authorization

import android.provider.BaseColumns

object AuthorizationContract {
    const val PREFIX = "authorization_"

    object Authorization : BaseColumns {
        const val TABLE_NAME = "authorizations"
        const val RESOURCE_PATH = "authorization/"
        /**
         * The '#' suffix is the wildcard UriMatcher uses for a numeric path segment, so this
         * pattern matches a single record path such as authorization/7.
         */
        const val RESOURCE_PATH_WITH_ID_MATCHER = "$RESOURCE_PATH#"
        const val ID = "${PREFIX}id"
        const val TRANSACTION_ID = "${PREFIX}transaction_id"
        const val ATK = "${PREFIX}atk"
        const val AMOUNT_AUTHORIZED = "${PREFIX}amount_authorized"
        const val AUTHORIZATION_CODE = "${PREFIX}code"
        const val DATE_TIME = "${PREFIX}date_time"
        val columnsProjection = arrayOf(
                ID, TRANSACTION_ID, ATK, AMOUNT_AUTHORIZED, AUTHORIZATION_CODE, DATE_TIME
        )
    }
}
