package br.com.calnolio.selvetix.datacontainer.api.probe.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeApi
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeContract
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver

/**
 * Reads and writes probe records through the content provider. The "probeRequired/" and
 * "probeRequest/" authorities select which record set each call touches.
 */
class ProbeDataResolver(private val contentProviderResolver: ContentProviderResolver) : ProbeApi {

    override fun enableProbe(probeRequired: ProbeRequired): Long =
        contentProviderResolver.insert(
            authority = "probeRequired/",
            data = probeRequired,
            mapper = probeRequiredCommandMapper
        )

    /**
     * The caller's filter is passed through unchanged, so its projection must include every column
     * probeRequiredQueryMapper reads.
     */
    override fun getAllRequiredProbes(filter: Filter): List<ProbeRequired> =
        contentProviderResolver.query(
            authority = "probeRequired/",
            mapper = probeRequiredQueryMapper,
            filter = filter
        )

    override fun getProbeRequests(transactionId: Long): List<ProbeRequest> {
        // Matches on transaction id, passed as a string selection argument.
        val filter = Filter(
            projection = ProbeContract.ProbeRequest.columnsProjection,
            selection = "probe_request_transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        )
        return contentProviderResolver.query(
            authority = "probeRequest/",
            mapper = probeRequestQueryMapper,
            filter = filter
        )
    }

    /**
     * Returns only the first matching row, or null when no row matches the transaction id.
     */
    override fun getProbeRequired(transactionId: Long): ProbeRequired? =
        contentProviderResolver.query(
            authority = "probeRequired/",
            filter = Filter(
                projection = ProbeContract.ProbeRequired.columnsProjection,
                selection = "probe_required_transaction_id = ?",
                selectionArgs = arrayOf(transactionId.toString())
            ),
            mapper = probeRequiredQueryMapper
        ).firstOrNull()

    override fun saveProbeRequest(probeRequest: ProbeRequest): Long =
        contentProviderResolver.insert(
            authority = "probeRequest/",
            data = probeRequest,
            mapper = probeRequestCommandMapper
        )
}
