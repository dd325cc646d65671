/*
 * Merges feature flags from several terminal settings data sources into one map, then sends them
 * as a JSON report and stores them if the repository allows it. run calls getAllFeatureFlags and
 * stops on an empty result. It then asks featureFlagsRepository.permitSaveFeatureFlag, and sends
 * the report before saving.
 */
package br.com.calnolio.selvetix.settings.service.domain

import br.com.calnolio.selvetix.settings.service.data.TerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.domain.report.ReportSender

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SendFeatureFlagsRunner(
    private val featureFlagsRepository: FeatureFlagRepository,
    private val report: ReportSender,
    private vararg val source: TerminalSettingsDataSource
) {

    enum class Result {
        FEATURE_FLAGS_EMPTY,
        NO_CHANGES,
        SUCCESS
    }

    private suspend fun getAllFeatureFlags() = withContext(Dispatchers.Default) {
        LinkedHashMap<String, Any>()
            .apply {
                val list = mutableListOf<Triple<String, Any, Int>?>()
                source.forEach { dataSource ->
                    list.addAll(dataSource.getAll().map {
                        // An entry with a null value becomes a null placeholder here and is
                        // skipped in the merge below, so that key never reaches the map.
                        if (it.value == null) null
                        else Triple(
                            it.key,
                            it.value!!,
                            dataSource.priority
                        )
                    })
                }
                list.forEach { data ->
                    if (data != null) {
                        // Both branches store the same value. For example, source A giving "x" to
                        // 1 and then source B giving "x" to 2 leaves "x" at 2, whatever the
                        // priorities are.
                        if (containsKey(data.first) && data.third == 0) {
                            this[data.first] = data.second
                        } else {
                            this[data.first] = data.second
                        }
                    }
                }
            }
    }

    suspend fun run(): Result {
        logger.trace("run")
        val maps = getAllFeatureFlags()
        if (maps.isEmpty()) {
            return Result.FEATURE_FLAGS_EMPTY
        }
        // When the repository refuses, run returns NO_CHANGES and nothing is sent or saved.
        if (featureFlagsRepository.permitSaveFeatureFlag(maps)) {
            val jsonPayload = Gson().toJson(maps)
            logger.debug("Send feature flags = {}", maps)
            report.sendReport(jsonPayload, "FeatureFlags")
            // Saving runs only after sendReport returns, so if sending throws, the flags are not
            // saved.
            featureFlagsRepository.saveFeatureFlag(maps)
        } else {
            // Report is not necessary, feature flag no change
            logger.trace("Feature flags no change not sending the report")
            return Result.NO_CHANGES
        }
        return Result.SUCCESS
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("SendFeatureFlag")
    }
}
