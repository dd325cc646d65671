/*
 * Builds the device and system metadata sent with requests. Device fields come from a DeviceInfo
 * that is fetched through Settings, which the DeviceProvider creates from the Context. The version
 * comes from one query to a content provider. All three sources are lazy, so the provider and the
 * resolver are first touched when the matching property is read, and their results are then reused
 * for the life of the repository.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfo
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.sdk.android.invoice.data.domain.request.MetadataInfoRequest

class MetadataRepository(
    private val context: Context,
    private val provider: DeviceProvider,
    private val contentResolver: ContentResolver,
    private val contentUri: Uri = DEFAULT_CONTENT_URI
) {

    /**
     * Created on first use only, and only because deviceInfo needs it.
     */
    private val settings: Settings by lazy {
        provider.getSettings(mapOf("KEY_CONTEXT" to context))
    }

    private val deviceInfo: DeviceInfo by lazy {
        settings.retrieveDeviceInfo()
    }

    // Reads the bundle version from the provider; empty when unavailable
    private val bundleVersion: String by lazy {
        // A null cursor and an UnsupportedOperationException from the resolver both give the empty
        // version, so a missing provider never stops a request.
        try {
            contentResolver.query(
                contentUri,
                null,
                null,
                null,
                null
            )?.use { cursor ->
                return@lazy if (cursor.moveToFirst()) {
                    // Only the first row is read; any other rows are ignored.
                    cursor.getString(cursor.getColumnIndex(BUNDLE_VERSION_ID))
                } else {
                    INVALID_BUNDLE_VERSION
                }
            }

            // Reached only when query returned null, because a non-null cursor has already
            // returned from inside use.
            return@lazy INVALID_BUNDLE_VERSION
        } catch (e: UnsupportedOperationException) {
            return@lazy INVALID_BUNDLE_VERSION
        }
    }

    /**
     * Each read builds a new object, but the first read also forces settings and deviceInfo to
     * load.
     */
    val deviceMetadata: MetadataInfoRequest.DeviceMetadata
        get() = MetadataInfoRequest.DeviceMetadata(
            manufacturer = deviceInfo.manufacturerName,
            model = deviceInfo.manufacturerModel,
            serialNumber = deviceInfo.serialNumber
        )

    val systemMetadata: MetadataInfoRequest.SystemMetadata
        get() = MetadataInfoRequest.SystemMetadata(
            version = bundleVersion
        )


    companion object {
        // The URI is the bare authority with no path, so the query targets the provider root.
        private val DEFAULT_CONTENT_URI: Uri by lazy {
            Uri.parse("content://$AUTHORITY")
        }

        const val BUNDLE_VERSION_ID = "bundleVersionId"
        private const val INVALID_BUNDLE_VERSION = ""
        private const val AUTHORITY = "br.com.calnolio.selvetix.bundle-version-provider"
    }
}
