/*
 * Exposes the reversal_requests table through one content URI path, supporting insert and query
 * only. Inserts turn ContentValues into an entity with contentValuesToReversalRequestMapper and
 * store it through the DAO. Queries build a SimpleSQLiteQuery for the table from the caller's
 * projection, selection, arguments and sort order, then run it through the DAO's raw-query method.
 * Unmatched URIs and all delete or update calls throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import androidx.sqlite.db.SimpleSQLiteQuery

import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class ReversalRequestDatabaseProvider(private val reversalRequestDao: ReversalRequestDao, private val authority: String) :
        DatabaseProvider {
    companion object {
        private const val REVERSAL_REQUEST = 1
    }

    /**
     * Built on first use from the constructor's authority; only "reversalRequest/" maps to
     * REVERSAL_REQUEST.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "reversalRequest/", REVERSAL_REQUEST)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        when (uriMatcher.match(uri)) {
            REVERSAL_REQUEST -> {
                val reversalRequestEntity: ReversalRequestEntity = contentValuesToReversalRequestMapper.invoke(values)
                val newReversalRequestId = reversalRequestDao.insert(reversalRequestEntity)
                // Appends the new id as a last path segment, so an insert that gets id 42 answers
                // with the request URI followed by /42.
                return ContentUris.withAppendedId(uri, newReversalRequestId)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?,
            clientApplicationId: String
    ): Cursor? {
        when (uriMatcher.match(uri)) {
            REVERSAL_REQUEST -> {
                val query: SimpleSQLiteQuery = createSimpleSQLiteQuery("reversal_requests", projection, selection, selectionArgs, sortOrder)
                // The returned cursor is handed straight to the caller, who must close it.
                return reversalRequestDao.getReversalRequestByQuery(query)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }
}
