/*
 * Exposes probe_requirements to content-provider callers for insert and query only. Both methods
 * check the URI against one pattern. Insert maps the ContentValues to a ProbeRequiredEntity and
 * stores it through ProbeRequiredDao. Query passes the caller's projection, selection, arguments
 * and sort order into a raw query on that table. Delete and update throw for every URI.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

/**
 * Implementation of [DatabaseProvider] to handle requests to [PROBE_REQUEST]
 */
internal class ProbeRequiredDatabaseProvider(
        private val probeRequiredDao: ProbeRequiredDao,
        private val authority: String
) : DatabaseProvider {

    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "probeRequired/", PROBE_REQUEST)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        // Any URI other than the registered probeRequired path is refused before the values are
        // read.
        if (uriMatcher.match(uri) != PROBE_REQUEST) {
            throw UnsupportedOperationException(uri)
        }
        val probe = contentValuesToProbeRequiredMapper(values)
        val id = probeRequiredDao.insert(probe)
        // Returns the request URI with the new row id appended as its last segment; that id is the
        // value Room's insert gives back.
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?,
            clientApplicationId: String
    ): Cursor? {
        if (uriMatcher.match(uri) != PROBE_REQUEST) {
            throw UnsupportedOperationException(uri)
        }

        val query = createSimpleSQLiteQuery("probe_requirements", projection, selection, selectionArgs,sortOrder)
        // Room returns the cursor open, and the caller is responsible for closing it.
        return probeRequiredDao.getRequiredProbeByQuery(query)
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    companion object {
        private const val PROBE_REQUEST = 1
    }

}
