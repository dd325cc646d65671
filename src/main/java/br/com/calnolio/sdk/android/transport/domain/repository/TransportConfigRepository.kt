/*
 * Looks up the configured URL for an endpoint in TransportConfigProperties under a key built from
 * the gateway, the current environment and the endpoint id. The environment is read from
 * EnvironmentRepository on every get.
 */
package br.com.calnolio.sdk.android.transport.domain.repository

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.transport.TransportConfigProperties
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType

class TransportConfigRepository(private val environmentRepository: EnvironmentRepository) {

    companion object {
        private const val MODULE = "transport"
        private const val PREFIX = "stone"
        private const val PREFIX_PAGARME = "pagarme"
        private const val VERSION = "v1"
    }

    // Compose config key name
    private fun makePropertyKey(endpointType: EndpointType, environment: EnvironmentEnum) =
        if (SdkConfiguration.gateway == AcquirerGateway.STONE) {
            "$PREFIX.$VERSION.$MODULE.${getEnvironmentId(environment)}.${endpointType.id}"
        } else {
            // A non-STONE gateway works only in production. There, payment, cancellation and
            // capture take the pagarme prefix, and every other endpoint keeps the stone prefix.
            // For example, STONE with STAGING and PROBE gives
            // "stone.v1.transport.staging.auth.probe", while another gateway with PRODUCTION and
            // PAYMENT gives "pagarme.v1.transport.production.auth.payment".
            if (environment == EnvironmentEnum.PRODUCTION) {
                when (endpointType) {
                    EndpointType.PAYMENT,
                    EndpointType.CANCELLATION,
                    EndpointType.CAPTURE -> {
                        "$PREFIX_PAGARME.$VERSION.$MODULE.${getEnvironmentId(environment)}.${endpointType.id}"
                    }
                    else ->
                        "$PREFIX.$VERSION.$MODULE.${getEnvironmentId(environment)}.${endpointType.id}"
                }
            } else {
                // IllegalAccessError is an Error, not an Exception, so a catch of Exception around
                // get will not stop it.
                throw IllegalAccessError("Gateway Pagar-me not working in ambient ${environment.name}")
            }
        }

    /**
     * This when is exhaustive, so a new EnvironmentEnum value must be mapped here before the code
     * compiles.
     */
    private fun getEnvironmentId(environment: EnvironmentEnum) =
        when (environment) {
            EnvironmentEnum.PRODUCTION -> "production"
            EnvironmentEnum.STAGING -> "staging"
            EnvironmentEnum.SANDBOX -> "sandbox"
            EnvironmentEnum.INTERNAL_HOMOLOG -> "internal-homolog"
            EnvironmentEnum.CERTIFICATION -> "certification"
        }

    /**
     * A missing key returns the supplied default instead of failing.
     */
    fun get(endpointType: EndpointType): String =
        TransportConfigProperties.getProperty(makePropertyKey(endpointType, environmentRepository.environment),"")
}
