/*
 * Serves the reversal_requirements table through a content-provider style interface. One URI path
 * under the given authority accepts inserts and queries. Every other operation, and any path that
 * does not match, throws UnsupportedOperationException. An insert turns the ContentValues into an
 * entity and returns the request URI with the new row id appended. A query builds a SQLite query
 * from the caller's projection, selection, arguments and sort order, then passes it to the DAO's
 * raw-query method.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

internal class ReversalRequiredDatabaseProvider(
    private val reversalRequiredDao: ReversalRequiredDao,
    private val authority: String
) : DatabaseProvider{

    companion object {
        private const val REVERSAL_REQUEST = 1
    }

    /**
     * Built from the authority on first use. Only the reversalRequired/ path maps to
     * REVERSAL_REQUEST, and every other URI gets NO_MATCH.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "reversalRequired/", REVERSAL_REQUEST)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException(uri)
    

    /**
     * The path is checked before mapping, so a wrong URI fails before any ContentValues are read.
     */
    override fun insert(uri: Uri, values: ContentValues): Uri {
        if (uriMatcher.match(uri) != REVERSAL_REQUEST)
            throw UnsupportedOperationException(uri)
        val entity = contentValuesToReversalRequiredMapper(values)
        // Uses the row id the DAO returns. For example, a generated id of 7 turns the request URI
        // into that URI followed by /7.
        return ContentUris.withAppendedId(uri, reversalRequiredDao.insert(entity))
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        if (uriMatcher.match(uri) != REVERSAL_REQUEST)
            throw UnsupportedOperationException(uri)
        // The table name is fixed here, so callers can only shape the columns, filter and order of
        // reversal_requirements rows.
        val query = createSimpleSQLiteQuery(
            "reversal_requirements",
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        return reversalRequiredDao.getRequiredReversalByQuery(query)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }
}
