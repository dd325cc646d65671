/*
 * Contract for deciding whether feature flags need saving and for saving them.
 */
package br.com.calnolio.selvetix.settings.service.domain

interface FeatureFlagRepository {

    suspend fun permitSaveFeatureFlag(featureFlags: Map<String, Any>): Boolean

    suspend fun saveFeatureFlag(featureFlags: Map<String, Any>): Boolean

}
