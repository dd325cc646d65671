/*
 * Resolves terminal settings by key, choosing the lookup from the runtime class of the default
 * value. get tries the repository first, then FeatureFlagProperties, and returns the default when
 * both give null. getValues accepts only String defaults and delegates to the repository.
 * setPreferences writes straight through to the repository. Both lookups turn
 * Resources.NotFoundException into null.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.Context
import android.content.res.Resources
import br.com.calnolio.selvetix.config.helper.FeatureFlagProperties
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues
import kotlin.reflect.KClass
import org.slf4j.LoggerFactory

class TerminalSettingsManager(
    private val context: Context,
    private val terminalSettingsRepository: TerminalSettingsRepositoryContract = TerminalSettingsRepository(context.contentResolver),
    private val featureFlagProperties: FeatureFlagProperties = FeatureFlagProperties(context),
) {

    /**
     * Builds the same collaborators as the primary constructor's defaults, so callers can
     * construct this from a Context alone.
     */
    constructor(context: Context) : this(
        context,
        TerminalSettingsRepository(context.contentResolver),
        FeatureFlagProperties(context)
    )

    fun <T : Any> get(
        terminalSettingsConfig: TerminalSettingsConfig<T>
    ): T = get(terminalSettingsConfig.key, terminalSettingsConfig.defaultValue)

    fun <T> getValues(
        terminalSettingsConfig: TerminalSettingsConfig<T>
    ): TerminalSettingsValues<T> = getValues(terminalSettingsConfig.key, terminalSettingsConfig.defaultValue)

    fun setPreferences(
        preferences: Map<String, *>
    ) {
        terminalSettingsRepository.setPreferences(preferences)
    }

    /**
     * Example: get("x", 5) looks up Int::class. If the repository has nothing and the flag
     * properties give 3, the result is 3; if both give null, it is 5. A repository value wins even
     * when the flag properties also hold one.
     */
    fun <T : Any> get(
        key: String,
        defaultValue: T
    ): T =
        getFromRepository(key, defaultValue::class) ?: getFeatureFlagPropsValue(key, defaultValue::class) ?: defaultValue

    /**
     * A default that is not a String, including null, hits error() and throws
     * IllegalStateException.
     */
    fun <T> getValues(
        key: String,
        defaultValue: T
    ): TerminalSettingsValues<T> =
        when (defaultValue) {
            is String ->
                terminalSettingsRepository.getValues(key, defaultValue) as TerminalSettingsValues<T>
            else -> error("Requested type is not supported in getValues yet, for now only String is supported")
        }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getFromRepository(key: String, clazz: KClass<T>): T? =
        try {
            // Branches compare KClass values exactly. The as? cast yields null instead of throwing
            // when the value does not fit T.
            when (clazz) {
                Boolean::class -> terminalSettingsRepository.getBooleanOrNull(key)
                String::class -> terminalSettingsRepository.getStringOrNull(key)
                Int::class -> terminalSettingsRepository.getIntOrNull(key)
                Long::class -> terminalSettingsRepository.getLongOrNull(key)
                else -> error(
                    "Requested $clazz type for $key key is not supported." +
                            " Only Boolean, Int, Long and String are supported. Returning null"
                )
            } as? T?
        } catch (e: IllegalStateException) {
            // Only a missing resource is softened to null. The unsupported-type error, and any
            // other exception such as a NumberFormatException from the repository's number
            // parsing, reaches the caller.
            throw e
        } catch (e: Resources.NotFoundException) {
            logger.warn("Resource not found inside repository, returning null: ", e)
            null
        }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getFeatureFlagPropsValue(key: String, clazz: KClass<T>): T? =
        try {
            when (clazz) {
                Boolean::class -> featureFlagProperties.getBoolean(key)
                String::class -> featureFlagProperties.getString(key)
                Int::class -> featureFlagProperties.getInt(key)
                // Long keys are read through getInt and then widened with toLong.
                Long::class -> featureFlagProperties.getInt(key).toLong()
                else -> null.also {
                    logger.error(
                        "Requested {} type for {} key is not supported." +
                                " Only Boolean, Int, Long and String are supported. Returning null",
                        clazz,
                        key
                    )
                }
            } as? T?
        } catch (e: Resources.NotFoundException) {
            logger.warn("Resource not found in config or in app, returning null: ", e)
            null
        }


    @Suppress("unused")
    private fun String?.toBooleanFromTerminalSettings() =
        when (this) {
            "true" -> true
            "false" -> false
            else -> null
        }


    @Suppress("unused")
    private fun String?.toIntFromTerminalSettings() = this?.toInt()

    companion object {
        private val logger = LoggerFactory.getLogger("TerminalSettingsManager")
    }

}
