/*
 * Implements ProbeApi by passing every call to ContentProviderResolver, paired with a resource
 * path and the mapper functions from the neighbouring mapper files. Writes go through insert,
 * where a command mapper turns the object into ContentValues. Reads go through query with a
 * Filter, and a cursor mapper builds one object for each row. Lookups by transaction id build
 * their own Filter, with the id bound as a string to a single placeholder.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeApi
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeContract
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

class ProbeDataResolver(private val contentProviderResolver: ContentProviderResolver) : ProbeApi {

    override fun enableProbe(probeRequired: ProbeRequired): Long =
        contentProviderResolver.insert(
            resourcePath = "probeRequired/",
            commandData = probeRequired,
            commandMapper = probeRequiredCommandMapper
        )

    /**
     * The caller's Filter is passed through unchanged, so its projection must include every column
     * probeRequiredQueryMapper reads by name.
     */
    override fun getAllRequiredProbes(filter: Filter): List<ProbeRequired> =
        contentProviderResolver.query(
            resourcePath = "probeRequired/",
            cursorMapper = probeRequiredQueryMapper,
            filter = filter
        )

    override fun getProbeRequests(transactionId: Long): List<ProbeRequest> {
        // The projection comes from ProbeContract, so the mapper's columns are present, and the id
        // is bound through whereArguments rather than written into the clause.
        val filter = Filter(
            columnsProjection = ProbeContract.ProbeRequest.columnsProjection,
            whereClause = "probe_request_transaction_id = ?",
            whereArguments = arrayOf(transactionId.toString())
        )
        return contentProviderResolver.query(
            resourcePath = "probeRequest/",
            cursorMapper = probeRequestQueryMapper,
            filter = filter
        )
    }

    /**
     * Returns null when no row matches; if several rows share the transaction id, only the first
     * one the query returns is kept.
     */
    override fun getProbeRequired(transactionId: Long): ProbeRequired? =
        contentProviderResolver.query(
            resourcePath = "probeRequired/",
            filter = Filter(
                columnsProjection = ProbeContract.ProbeRequired.columnsProjection,
                whereClause = "probe_required_transaction_id = ?",
                whereArguments = arrayOf(transactionId.toString())
            ),
            cursorMapper = probeRequiredQueryMapper
        ).firstOrNull()

    override fun saveProbeRequest(probeRequest: ProbeRequest): Long =
        contentProviderResolver.insert(
            resourcePath = "probeRequest/",
            commandData = probeRequest,
            commandMapper = probeRequestCommandMapper
        )
}
