/*
 * Exposes sales_history_view through a read-only content-provider style interface. The URI matcher
 * sends each query by its path. The plain path runs a query built from the caller's projection,
 * selection and sort order. A numeric suffix looks up one row by id. The complex path runs the
 * selection string directly on the readable database. Inserts, updates, deletes and paths that do
 * not match throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

internal class SalesHistoryDatabaseProvider(
    private val database: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {

    companion object {
        private const val SALES_HISTORY = 1
        private const val SALES_HISTORY_WITH_ID = 2
        private const val SALES_HISTORY_COMPLEX = 3
        private const val SALES_HISTORY_CONFIGURE_ID = 4
    }

    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "sales_history/", SALES_HISTORY)
            // The # matches one numeric segment, so sales_history/42 gets code 2 while
            // sales_history/abc matches nothing.
            addURI(authority, "sales_history/#", SALES_HISTORY_WITH_ID)
            addURI(authority, "sales_history/complex/", SALES_HISTORY_COMPLEX)
            addURI(authority, "sales_history/configure/", SALES_HISTORY_CONFIGURE_ID)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException(uri)

    override fun insert(uri: Uri, values: ContentValues): Uri =
        throw UnsupportedOperationException(uri)

    /**
     * Returns null only from the id branch, when the URI has no last path segment.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? =
        when (uriMatcher.match(uri)) {
            SALES_HISTORY -> {
                val query =
                    createSimpleSQLiteQuery("sales_history_view", projection, selection, selectionArgs, sortOrder)
                database.salesHistoryDao().getSalesHistoryByQuery(query)
            }
            // This branch skips Room and the view name. A null selection throws
            // NullPointerException at the !! below.
            SALES_HISTORY_COMPLEX -> {
                // The selection holds the full SQL statement for complex queries
                database.openHelper.readableDatabase.query(selection!!)
            }
            SALES_HISTORY_WITH_ID -> {
                // For sales_history/42 the segment is "42", which is parsed to 42L and passed to
                // the id lookup.
                uri.lastPathSegment?.let {
                    database.salesHistoryDao().getSalesHistoryById(it.toLong())
                }
            }
            else -> throw UnsupportedOperationException(uri)
        }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = throw UnsupportedOperationException(uri)
}
