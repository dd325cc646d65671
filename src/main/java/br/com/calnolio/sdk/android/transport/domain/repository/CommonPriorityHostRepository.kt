/*
 * Chooses the host for one endpoint type: in production it asks the PHC service for a priority or
 * fallback host, and otherwise it uses the URL from the embedded transport config. A PHC answer
 * becomes an IP host whose path, and whose domain name when PHC's is blank, come from the
 * configured URL. A null answer falls back to that local URL. Failures reported through onFailure
 * ask PHC to refresh its hosts, and only in production. The service name sent to PHC depends on
 * the endpoint type and, for payment, cancellation and capture, on the configured gateway.
 */
package br.com.calnolio.sdk.android.transport.domain.repository

import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.URL

class CommonPriorityHostRepository(
    private val endpointType: EndpointType,
    private val transportConfigRepository: TransportConfigRepository = TransportComponent.transportConfigRepository,
    private val environmentRepository: EnvironmentRepository = EnvironmentComponent.environmentRepository,
    private val phcHelper: PHCHelper = PHCHelper.getInstance()
) : PriorityHostRepository {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("CommonPriorityHostRepository")
    }

    /**
     * The environment is read on every call, so a change of environment applies from the next
     * lookup onward.
     */
    override fun getPriorityHost(): PriorityHost =
        if (environmentRepository.environment == EnvironmentEnum.PRODUCTION) {
            getPriorityHostFromPhc()
        } else {
            getLocalPriorityHost()
        }

    override fun fallbackHost(): PriorityHost =
        if (environmentRepository.environment == EnvironmentEnum.PRODUCTION) {
            getFallbackPriorityHostFromPhc()
        } else {
            getLocalPriorityHost()
        }

    // Falls back to the local host on any PHC failure other than running out of hosts.
    private fun getFallbackPriorityHostFromPhc(): PriorityHost =
        try {
            makeServiceHost(phcHelper.service.fallbackHost(getServiceName()))
        } catch (noMoreHostsException: NoMoreHostsException) {
            // The clause order matters: the Throwable catch below would otherwise swallow it.
            // Rethrowing lets the caller see that PHC has run out of hosts instead of silently
            // getting the local URL.
            throw noMoreHostsException
        } catch (e: Throwable) {
            logger.error("getFallbackPriorityHostFromPhc: $e happened in  phcHelper.service.fallbackHost")
            getLocalPriorityHost()
        }

    // Host taken from the embedded transport configuration.
    private fun getLocalPriorityHost(): PriorityHost =
        PriorityHost.URL(transportConfigRepository.get(endpointType))

    /**
     * There is no try here, so any PHC exception reaches the caller of getPriorityHost, unlike the
     * fallback path.
     */
    private fun getPriorityHostFromPhc(): PriorityHost =
        makeServiceHost(phcHelper.service.priorityHost(getServiceName()))

    /**
     * The when is exhaustive over EndpointType, so a new endpoint will not compile until it is
     * mapped here. For example, PAYMENT gives "authorizer" with the STONE gateway and
     * "authorizer_pagar_me" with any other gateway.
     */
    private fun getServiceName(): String =
        when (endpointType) {
            EndpointType.PAYMENT -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) {
                "authorizer"
            } else {
                "authorizer_pagar_me"
            }
            EndpointType.ACTIVATION -> "tms-poiactivation-v1-activation"
            EndpointType.POI_REPORT -> "tms-poireport-v2"
            EndpointType.DATETIME -> "tms-poiactivation-v1-datetime"
            EndpointType.CANCELLATION -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) {
                "authorizer-cancellation"
            } else {
                "cancellation_pagar_me"
            }
            EndpointType.CAPTURE -> if (SdkConfiguration.gateway == AcquirerGateway.STONE) {
                "authorizer-capture"
            } else {
                "capture_pagar_me"
            }
            EndpointType.PROBE -> "authorizer-probe"
            EndpointType.PROXY -> "tms-poiproxy"
            EndpointType.INVOICE -> "authorizer-qrcode"
        }

    // The path, and the domain name when PHC gives a blank one, come from the locally configured URL.
    private fun makeServiceHost(serviceHost: ServiceHost?): PriorityHost =
        serviceHost?.let {
            val transportConfig = URL(transportConfigRepository.get(endpointType))
            PriorityHost.IP(
                it.name.takeIf { name -> name.isNotBlank() } ?: transportConfig.host,
                it.ip,
                it.port,
                transportConfig.path
            )
        } ?: getLocalPriorityHost()

    /**
     * Outside production this does nothing, matching the local lookup that the other methods use
     * there.
     */
    override fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {
        if (environmentRepository.environment == EnvironmentEnum.PRODUCTION) {
            val requestReasonEnum = when (priorityHostFailureTypeEnum) {
                PriorityHostFailureTypeEnum.CONNECTION -> RequestReasonEnum.CONNECTION_FAILURE
                PriorityHostFailureTypeEnum.COMMUNICATION -> RequestReasonEnum.COMMUNICATION_FAILURE
            }
            phcHelper.service.updateHosts(requestReasonEnum)
        }
    }
}
