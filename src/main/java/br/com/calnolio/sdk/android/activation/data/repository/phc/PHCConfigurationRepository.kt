/*
 * Turns an activation and the SDK's current environment into the PHC client's terminal identifier
 * and environment, then hands both to the PHC helper's service in a single configure call. The
 * environment is read from the repository on every configure call rather than cached here.
 */
package br.com.calnolio.sdk.android.activation.data.repository.phc

import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum as SdkEnvironmentEnum

/**
 * When no helper is passed in, the shared instance from PHCHelper.getInstance() is used.
 */
class PHCConfigurationRepository(
    private val environmentRepository: EnvironmentRepository,
    private val phcHelper: PHCHelper = PHCHelper.getInstance()
) {

    // Internal homologation and staging environments are served by the PHC sandbox
    private fun getEnvironmentEnum() = when (environmentRepository.environment) {
        // Because this when is an expression with no else branch, any new SDK environment constant
        // stops compilation until it is mapped here.
        SdkEnvironmentEnum.PRODUCTION -> EnvironmentEnum.PRODUCTION
        SdkEnvironmentEnum.CERTIFICATION -> EnvironmentEnum.CERTIFICATION
        SdkEnvironmentEnum.SANDBOX -> EnvironmentEnum.SANDBOX
        SdkEnvironmentEnum.INTERNAL_HOMOLOG -> EnvironmentEnum.SANDBOX
        SdkEnvironmentEnum.STAGING -> EnvironmentEnum.SANDBOX
    }

    /**
     * The identifier takes the pin pad model, the pin pad serial number and the activation's
     * stoneCode, in that order.
     */
    private fun getTerminalIdentifier(activation: Activation) = with(activation) {
        val pinPadInfo = pinPadInfo
        TerminalIdentifier(
            pinPadInfo.model,
            pinPadInfo.serialNumber,
            activation.stoneCode
        )
    }

    fun configure(activation: Activation) {
        phcHelper.service.configure(
            getTerminalIdentifier(activation),
            getEnvironmentEnum()
        )
    }
}
