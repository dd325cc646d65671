package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentProviderClient

/**
 * Adapter for ContentProviderClient objects to implement [AutoCloseable]. It will not only
 * automatically release the client, but also can be closed in a 'use' statement for ease of use.
 * */
class ContentProviderClientAdapter(
    val contentProviderClient: ContentProviderClient
) : AutoCloseable {

    /**
     * Releases the client, so a 'use' block frees it even when the block throws. The adapter must
     * not be used after closing.
     */
    override fun close() {
        contentProviderClient.release()
    }
}
