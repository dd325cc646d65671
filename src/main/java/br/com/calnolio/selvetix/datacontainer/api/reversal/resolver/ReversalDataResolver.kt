/*
 * Implements ReversalApi by passing each call to a ContentProviderResolver, together with a
 * resource path from ReversalContract and the matching mapper. Command mappers turn objects into
 * ContentValues for inserts, and cursor mappers turn rows back into objects for queries. Lookups
 * by transaction build a Filter whose selection binds the id as a "?" argument. Writes return the
 * Long that insert gives back.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalApi
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalContract
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired

class ReversalDataResolver(private val contentProviderResolver: ContentProviderResolver): ReversalApi {

    override fun enableReversal(reversalRequired: ReversalRequired): Long {

        return contentProviderResolver.insert(
                resourcePath = ReversalContract.ReversalRequired.RESOURCE_PATH,
                commandData = reversalRequired,
                commandMapper = reversalRequiredCommandMapper
        )

    }

    /**
     * The filter is passed through unchanged. When callers leave it out, the interface's default
     * Filter() applies.
     */
    override fun getAllRequiredReversals(filter: Filter): List<ReversalRequired> {

        return contentProviderResolver.query(
                resourcePath = ReversalContract.ReversalRequired.RESOURCE_PATH,
                filter = filter,
                cursorMapper = reversalRequiredQueryMapper
        )

    }

    override fun getReversalRequests(transactionId: Long): List<ReversalRequest> {

        // Filter takes the projection, the selection and the selection arguments by position. The
        // id is bound as a string argument rather than written into the selection, so for id 42
        // the selection is "reversal_request_transaction_id = ?" and the arguments are ["42"].
        val filter = Filter(
                ReversalContract.ReversalRequest.columnsProjection,
                "${ReversalContract.ReversalRequest.TRANSACTION_ID} = ?",
                arrayOf(transactionId.toString())
        )

        return contentProviderResolver.query(
                resourcePath = ReversalContract.ReversalRequest.RESOURCE_PATH,
                filter = filter,
                cursorMapper = reversalRequestQueryMapper
        )
    }

    override fun getReversalRequired(transactionId: Long): ReversalRequired? {

        val filter = Filter(
                ReversalContract.ReversalRequired.columnsProjection,
                "${ReversalContract.ReversalRequired.TRANSACTION_ID} = ?",
                arrayOf(transactionId.toString())
        )

        // Only the first matching row is used. The result is null when no row matches, and any
        // further rows for the same transaction are ignored.
        return contentProviderResolver.query(
                resourcePath = ReversalContract.ReversalRequired.RESOURCE_PATH,
                filter = filter,
                cursorMapper = reversalRequiredQueryMapper
        ).firstOrNull()
    }

    override fun saveReversalRequest(reversalRequest: ReversalRequest): Long {

        return contentProviderResolver.insert(
                resourcePath = ReversalContract.ReversalRequest.RESOURCE_PATH,
                commandData = reversalRequest,
                commandMapper = reversalRequestCommandMapper
        )
    }
}
