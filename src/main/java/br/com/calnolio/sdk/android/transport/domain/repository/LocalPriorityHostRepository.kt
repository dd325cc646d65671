/*
 * Serves one endpoint's URL from the embedded transport config for both the priority and the
 * fallback host, so a fallback repeats the same URL. Failure reports are ignored.
 */
package br.com.calnolio.sdk.android.transport.domain.repository

import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository

class LocalPriorityHostRepository(
    private val endpointType: EndpointType,
    private val transportConfigRepository: TransportConfigRepository = TransportComponent.transportConfigRepository
) : PriorityHostRepository {

    /**
     * The return type is narrowed to PriorityHost.URL, so callers holding this class need no cast.
     */
    override fun getPriorityHost(): PriorityHost.URL =
        PriorityHost.URL(transportConfigRepository.get(endpointType))

    override fun fallbackHost(): PriorityHost.URL =
        PriorityHost.URL(transportConfigRepository.get(endpointType))

    override fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {
        // No op
    }

}
