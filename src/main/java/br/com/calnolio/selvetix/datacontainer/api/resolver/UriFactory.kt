package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.net.Uri

internal class UriFactory(
    private val applicationId: String,
    private val packageManager: PackageManager,
) {

    fun create(resourcePath: String): Uri {
        val dataContainerAuthority = generateDataContainerProviderAuthority(applicationId)

        return Uri.parse(CONTENT_URI)
            .buildUpon()
            .authority(dataContainerAuthority)
            .appendEncodedPath(resourcePath)
            .build()
    }

    fun parseUri(resourcePath: String): Uri{
        // The path is joined as text and then parsed, so any query or fragment in it is kept.
        return Uri.parse("$CONTENT_URI${generateDataContainerProviderAuthority(applicationId)}/$resourcePath")
    }

    private fun generateDataContainerProviderAuthority(applicationId: String): String {
        return if (packageManager.isDataContainerServiceInstalled) {
            DATA_CONTAINER_AUTHORITY
        } else {
            applicationId
        }
    }

    companion object {
        const val DATA_CONTAINER_APPLICATION_ID = "br.com.calnolio.selvetix.datacontainer"
        const val DATA_CONTAINER_AUTHORITY = "br.com.calnolio.selvetix.datacontainer"
        const val CONTENT_URI = "content://"
    }
}
