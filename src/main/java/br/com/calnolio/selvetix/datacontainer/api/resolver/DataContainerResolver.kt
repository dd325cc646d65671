/*
 * Reads and updates rows exposed by a content provider, turning each resource path into a content
 * URI through UriFactory. Every call acquires an unstable provider client for that URI and wraps
 * it in ContentProviderClientAdapter inside use, so the adapter is closed when the operation ends,
 * even on exception. Queries map each cursor row through the caller's mapper, and updates return
 * the provider's row count. If no client can be acquired, an IllegalStateException is thrown.
 */
package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentResolver
import android.database.Cursor
import android.os.RemoteException

/**
 * Default [DataContainer] implementation backed by a content provider.
 */
class DataContainerResolver(
    applicationId: String,
    packageManager: PackageManager,
    private val contentResolver: ContentResolver,
) : DataContainer {

    /**
     * Shared by all three methods; the authority is chosen again on each URI build, so installing
     * or removing the service takes effect without recreating this object.
     */
    private val uriFactory = UriFactory(applicationId, packageManager)

    /**
     * The query string is sent as the selection, with no arguments, projection or sort order; a
     * null cursor yields an empty list.
     */
    override fun <T> complexQuery(resourcePath: String, query: String, cursorMapper: (Cursor) -> T): List<T> {
        val uri = uriFactory.create(resourcePath)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let {
            ContentProviderClientAdapter(it).use { adapter ->
                adapter.contentProviderClient.query(uri, null, query, null, null)
                    .toDataList(cursorMapper)
            }
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    @Throws(RemoteException::class)
    override fun <T> query(
        resourcePath: String,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        cursorMapper: (Cursor) -> T,
    ): List<T> {
        // Unlike complexQuery and update, this builds the URI by string concatenation, so the path
        // is parsed as written.
        val uri = uriFactory.parseUri(resourcePath)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let {
            ContentProviderClientAdapter(it).use { adapter ->
                adapter.contentProviderClient.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
                    .toDataList(cursorMapper)
            }
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    @Throws(RemoteException::class)
    override fun update(
        resourcePath: String,
        values: Map<String, Any>,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int {
        val uri = uriFactory.create(resourcePath)
        val pContentValues = values.toContentValues()

        // Returns the number of rows the provider reports as updated.
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let {
            ContentProviderClientAdapter(it).use { adapter ->
                adapter.contentProviderClient.update(
                    uri,
                    pContentValues,
                    selection,
                    selectionArgs
                )
            }
        } ?: throw IllegalStateException("Cannot update the content")
    }
}
