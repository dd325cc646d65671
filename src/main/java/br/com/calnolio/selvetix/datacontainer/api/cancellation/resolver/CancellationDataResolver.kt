/*
 * Implements CancellationApi by passing resource paths, filters and mapper functions to a
 * ContentProviderResolver. Reads turn cursor rows into Cancellations through
 * cancellationQueryMapper. Writes insert at the cancellation path and return the resolver's Long.
 * Voucher saves differ only in their mapper, which adds the card balance.
 */
package br.com.calnolio.selvetix.datacontainer.api.cancellation.resolver

import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationApi
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationContract
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

class CancellationDataResolver(private val contentProviderResolver: ContentProviderResolver) :
    CancellationApi {
    override fun getCancellations(atk: String): List<Cancellation> {
        // Matches rows whose prefixed atk column equals the argument, binding the value as a
        // selection argument rather than writing it into the SQL text.
        val filter = Filter(
            CancellationContract.Cancellation.columnsProjection,
            "${CancellationContract.Cancellation.ATK} = ?",
            arrayOf(atk)
        )

        // The atk also goes into the path as a query parameter, unencoded: atk "A1" gives
        // "cancellation?atk=A1".
        val query = "${CancellationContract.Cancellation.RESOURCE_PATH}" +
                "?${CancellationContract.Cancellation.QUERY_PARAMETER_ATK}" +
                "=${atk}"

        return contentProviderResolver.query(
            query,
            filter,
            cancellationQueryMapper
        )
    }

    override fun saveCancel(cancellation: Cancellation): Long {
        return contentProviderResolver.insert(
            CancellationContract.Cancellation.RESOURCE_PATH,
            cancellation,
            cancellationCommandMapper
        )
    }

    override fun saveVoucherCancel(cancellation: Cancellation, cardBalance: String): Long {
        // A new mapper is built on each call so the given card balance is captured for this insert
        // only.
        return contentProviderResolver.insert(
            CancellationContract.Cancellation.RESOURCE_PATH,
            cancellation,
            cancellationWithCardBalanceCommandMapper(cardBalance)
        )
    }

    override fun getCancellations(transactionId: Long): List<Cancellation> {
        // Here the id is carried only in the path, with no Filter: 42 gives
        // "cancellation?transaction_id=42".
        val query = "${CancellationContract.Cancellation.RESOURCE_PATH}" +
                "?${CancellationContract.Cancellation.QUERY_PARAMETER_TRANSACTION_ID}" +
                "=${transactionId}"

        return contentProviderResolver.query(
            query,
            null,
            cancellationQueryMapper
        )
    }
}
