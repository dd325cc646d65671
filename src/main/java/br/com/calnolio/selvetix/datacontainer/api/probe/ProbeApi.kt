/*
 * Declares storage operations for probe requests and requirements, keyed by transaction id.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter

interface ProbeApi {

    fun saveProbeRequest(probeRequest: ProbeRequest): Long

    fun enableProbe(probeRequired: ProbeRequired): Long

    /**
     * Null when the transaction has no stored requirement.
     */
    fun getProbeRequired(transactionId: Long): ProbeRequired?

    fun getProbeRequests(transactionId: Long): List<ProbeRequest>

    /**
     * A caller passing no filter gets a default Filter().
     */
    fun getAllRequiredProbes(filter: Filter = Filter()): List<ProbeRequired>

}
