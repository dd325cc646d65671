/*
 * Runs one terminal-settings sync. It assembles a TerminalSettingsRemoteRepository from device
 * info, organization properties and the Retrofit API service, then calls updateTerminalSettings
 * once.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.settings.service.di.DeviceInfoComponent
import br.com.calnolio.selvetix.settings.service.di.MerchantApiComponent
import br.com.calnolio.selvetix.settings.service.util.RetrofitUtil
import org.slf4j.LoggerFactory

object TerminalSettingsRunner {
    private val logger = LoggerFactory.getLogger("TerminalSettingsRunner")

    suspend fun run(context: Context, terminalId: String? = null) {
        logger.trace("run()")

        val deviceInfoComponent = DeviceInfoComponent.get(context)
        val organizationProperties = OrganizationProperties(context)

        // A supplied terminalId is used as the affiliation code. When it is null, the code comes
        // from the first merchant's stoneCode instead.
        val remoteTerminalSettingsRepository = TerminalSettingsRemoteRepository(
            context = context,
            affiliationCode = terminalId ?: MerchantApiComponent.get(context).getFirstMerchant().stoneCode,
            terminalModel = deviceInfoComponent.manufacturerModel,
            serialNumber = deviceInfoComponent.serialNumber,
            apiService = RetrofitUtil.getApiService(context),
            org = organizationProperties.getOrgId()
        )

        // Any failure is logged at info level and rethrown, so the caller still sees it. The
        // closing trace runs only when the update completes.
        try {
            remoteTerminalSettingsRepository.updateTerminalSettings()
        } catch (t: Throwable) {
            logger.info("run = {}", t)
            throw t
        }

        logger.trace("run")
    }
}
