/*
 * Adapts AuthorizationApi to a content provider through ContentProviderResolver. Each read builds
 * a Filter over the contract's columns and turns cursor rows into Authorization with
 * authorizationQueryMapper. Each write passes the record and a mapper that builds ContentValues to
 * insert on the authorizations path. The Long from insert is returned unchanged. The resolver
 * holds no state of its own.
 */
package br.com.calnolio.selvetix.datacontainer.api.authorization.resolver

import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationApi
import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationContract
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

internal class AuthorizationDataResolver(private val contentProviderResolver: ContentProviderResolver) : AuthorizationApi {
    override fun getAuthorization(transactionId: Long): Authorization {
        // The id goes in as a bound argument, not spliced into the SQL; for example 42 is sent as
        // "42".
        val filter = Filter(
                columnsProjection = AuthorizationContract.Authorization.columnsProjection,
                whereClause = "${AuthorizationContract.Authorization.TRANSACTION_ID} = ?",
                whereArguments = arrayOf("$transactionId"),
                resultsSorting = "${AuthorizationContract.Authorization.ID} DESC"
        )

        // Rows are sorted by ID descending, so when several rows share the transaction id, first()
        // gives the most recently inserted one.
        return contentProviderResolver.query(AuthorizationContract.Authorization.RESOURCE_PATH, filter, authorizationQueryMapper).first()
    }

    override fun saveAuthorization(authorization: Authorization): Long {
        return contentProviderResolver.insert(AuthorizationContract.Authorization.RESOURCE_PATH, authorization, authorizationCommandMapper)
    }

    override fun saveVoucherAuthorization(authorization: Authorization, cardBalance: String): Long {
        // Same insert as saveAuthorization, but the mapper also writes the card balance into its
        // own column.
        return contentProviderResolver.insert(AuthorizationContract.Authorization.RESOURCE_PATH, authorization, voucherAuthorizationCommandMapper(cardBalance))
    }

    override fun getAuthorization(atk: String): Authorization {
        val filter = Filter(
                columnsProjection = AuthorizationContract.Authorization.columnsProjection,
                whereClause = "${AuthorizationContract.Authorization.ATK} = ?",
                whereArguments = arrayOf(atk)
        )

        // No sort order is given, so if several rows share an ATK, which one first() returns
        // depends on the provider's default order.
        return contentProviderResolver.query(AuthorizationContract.Authorization.RESOURCE_PATH, filter, authorizationQueryMapper).first()
    }
}
