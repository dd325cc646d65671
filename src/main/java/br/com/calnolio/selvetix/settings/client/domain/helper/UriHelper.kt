/*
 * Builds content URIs for the settings app's provider, whose path is a folder name followed by a
 * resource path.
 */
package br.com.calnolio.selvetix.settings.client.domain.helper

import android.net.Uri

class UriHelper {
    fun createUri(resourcePath: String = "", parentFolderName: String = GENERIC): Uri {
        val path = "$parentFolderName/$resourcePath"
        return Uri.parse(CONTENT_URI).buildUpon()
            .authority(GENERIC_SETTINGS_AUTHORITY).appendEncodedPath(path).build()
    }

    companion object {
        private const val CONTENT_URI = "content://"
        private const val SETTINGS_APPLICATION_ID = "br.com.calnolio.selvetix.settingsapp"
        private const val GENERIC_AUTHORITY_PATH = "service.terminal.settings"
        private const val GENERIC_SETTINGS_AUTHORITY = "${SETTINGS_APPLICATION_ID}.$GENERIC_AUTHORITY_PATH"

        const val GENERIC = "Generic"
        const val PREFERENCES = "Preferences"
        const val FEATURE_FLAG = "FeatureFlag"
    }
}
