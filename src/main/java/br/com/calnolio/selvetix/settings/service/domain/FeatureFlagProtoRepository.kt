/*
 * Keeps feature flags in a proto DataStore, with each flag stored as its last sent value in string
 * form. permitSaveFeatureFlag checks incoming flags against that map, and saveFeatureFlag merges
 * them in and stamps the time. Both compare and store values through toString.
 */
package br.com.calnolio.selvetix.settings.service.domain

import androidx.datastore.core.DataStore
import br.com.calnolio.selvetix.settings.service.FeatureFlags
import java.util.Date
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import org.slf4j.LoggerFactory

class FeatureFlagProtoRepository(
    private val featureFlagsDataStore: DataStore<FeatureFlags>
) : FeatureFlagRepository {

    companion object {
        private val logger = LoggerFactory.getLogger("FeatureFlagProtoRepository")
    }

    override suspend fun permitSaveFeatureFlag(featureFlags: Map<String, Any>): Boolean {
        // first() takes only the first DataStore snapshot and then cancels the collection, so the
        // call returns once instead of following later updates.
        return channelFlow {
            featureFlagsDataStore.data.collect { proto ->
                val featureFlagsSentMap = proto.featureFlagsSentMap
                when {
                    featureFlagsSentMap.isEmpty() -> {
                        send(true)
                    }
                    // For example, with stored {a, b}, incoming {a} lacks b and is permitted,
                    // while incoming {a, b, c} holds both keys and goes on to the value check.
                    !featureFlags.keys.containsAll(featureFlagsSentMap.keys) -> {
                        send(true)
                    }
                    else -> {
                        send(featureFlags.entries.any { featureFlagsSentMap[it.key] != it.value.toString() })
                    }
                }
            }
        }.first()
    }

    override suspend fun saveFeatureFlag(featureFlags: Map<String, Any>): Boolean {
        return try {
            logger.trace("saveFeatureFlag(flags = {})", featureFlags)
            featureFlagsDataStore.updateData { flags ->
                flags.toBuilder()
                    .apply {
                        // Incoming keys overwrite stored ones, and stored keys missing from the
                        // input stay as they are.
                        featureFlags.forEach { flag ->
                            putFeatureFlagsSent(flag.key, flag.value.toString())
                        }
                        lastUpdated = Date().time
                    }
                    .build()
                    .apply { logger.trace("save feature flags successfully") }
            }

            true
        } catch (e: Exception) {
            logger.error("Error save flags = {}", e)
            false
        }
    }

}
