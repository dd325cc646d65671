/*
 * Answers settings queries for a content-provider-style URI path: the first segment picks the
 * request kind and the last segment is the key. Generic reads go to the remote source, Preferences
 * reads go to the local source, and any other kind merges the two. Writes and deletes change only
 * the local source. Every method splits the path again on its own, and the class keeps no other
 * state.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.content.ContentValues
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.api.resolver.toMap
import br.com.calnolio.selvetix.settings.service.data.LocalTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource

class ProviderHelper(
    private val uriPath: String? = null,
    private val remoteTerminalSettingsDataSource: RemoteTerminalSettingsDataSource,
    private val localTerminalSettingsDataSource: LocalTerminalSettingsDataSource
) {

    fun getType(): String {
        // Example: "/Generic/key" splits into ["", "Generic", "key"]; dropping the leading empty
        // segment leaves "Generic". A null path gives "".
        return uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)?.first() ?: ""
    }

    fun getValueFromDataSource(): String {
        val path = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)
        val requestType = path?.first()
        // When the path has a single segment there is no key to look up
        val value = if (requestType == path?.last()) "" else path?.last()

        return value?.let {
            when (requestType) {
                GENERIC_REQUEST -> handleGenericRequest(it)
                PREFERENCES_REQUEST -> handlePreferencesRequest(it)
                else -> handleFeatureFlagRequest(it)
            }
        } ?: ""
    }

    fun getValues(): Map<String, String?> {
        val key = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)?.last()

        // For a single-segment path the key is the request kind itself. Both sources are read raw
        // under fixed map keys, with no merging.
        return key?.let {
            mapOf(
                "remoteValue" to remoteTerminalSettingsDataSource.get(it),
                "localValue" to localTerminalSettingsDataSource.get(it)
            )
        } ?: emptyMap()
    }

    private fun handleFeatureFlagRequest(value: String): String? {
        val remoteValue = remoteTerminalSettingsDataSource.get(value)
        val localValue = localTerminalSettingsDataSource.get(value)

        // Example: remote "true" with local "false" gives "false"; remote "false" gives "false"
        // whatever local holds; remote "true" with no local value gives "true"; no remote value
        // returns local, which may be null.
        return if (remoteValue == null ||
            remoteValue.toBoolean() && localValue != null
        ) {
            localValue
        } else {
            remoteValue
        }
    }

    private fun handleGenericRequest(value: String): String? {
        return remoteTerminalSettingsDataSource.get(value)
    }

    private fun handlePreferencesRequest(value: String): String? {
        return localTerminalSettingsDataSource.get(value)
    }

    fun deleteValuesFromDatabaseLocal(selectionArgs: Array<String>?): Int {
        // A non-null array always reports success, whatever number of rows was actually removed.
        return if (selectionArgs != null) {
            localTerminalSettingsDataSource.delete(selectionArgs)
            SUCCESS
        } else {
            FAILED
        }
    }

    fun setValuesDatabaseLocal(contentValues: ContentValues): Uri? {
        val path = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)

        // Only the Preferences kind is writable here; any other kind returns null and saves
        // nothing.
        return when (path?.first()) {
            PREFERENCES_REQUEST -> savePreferences(contentValues)
            else -> null
        }
    }

    fun updateValuesDatabaseLocal(values: ContentValues): Int {
        val response = savePreferences(values)
        // The path is ignored, so every update writes preferences. "insert/success" ends in
        // "success"; the failure Uri ends in "failed&message=..." and maps to FAILED.
        return if (response.pathSegments.last() == "success") SUCCESS else FAILED
    }

    private fun savePreferences(contentValues: ContentValues): Uri {
        return try {
            // Keys are saved one at a time, so an exception part way leaves the earlier keys
            // stored.
            contentValues.toMap().forEach {
                localTerminalSettingsDataSource.set(it.key, it.value.toString())
            }
            Uri.parse("insert/success")
        } catch (exception: Exception) {
            Uri.parse("insert/failed&message=${exception.message}")
        }
    }

    companion object {
        private const val FAILED = -1
        private const val SUCCESS = 0
        private const val IGNORE_FIRST_SLASH = 1

        const val FEATURE_FLAG_REQUEST = "FeatureFlag"
        const val GENERIC_REQUEST = "Generic"
        const val PREFERENCES_REQUEST = "Preferences"
    }
}
