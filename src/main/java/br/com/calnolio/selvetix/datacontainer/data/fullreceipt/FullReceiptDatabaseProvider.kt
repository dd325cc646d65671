/*
 * Answers read-only content-provider queries on the full_receipt view, routing each Uri through a
 * UriMatcher to the Room DAO. A list Uri passes the client's projection, selection, arguments and
 * sort order into a raw query. An id Uri parses its last path segment and looks that id up
 * directly. Delete, insert and update always throw UnsupportedOperationException with the Uri.
 */
package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class FullReceiptDatabaseProvider(
    private val database: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {

    companion object {
        private const val FULL_RECEIPT = 1
        private const val FULL_RECEIPT_WITH_ID = 2
    }

    /**
     * Built lazily on the first match. The # wildcard accepts only a numeric segment, so
     * full_receipt/42 maps to FULL_RECEIPT_WITH_ID.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "full_receipt/", FULL_RECEIPT)
            addURI(authority, "full_receipt/#", FULL_RECEIPT_WITH_ID)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        throw UnsupportedOperationException(uri)
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        val cursor: Cursor?
        when (uriMatcher.match(uri)) {
            FULL_RECEIPT -> {
                // The client's projection, selection and sort order apply only on this path; the
                // id path ignores them.
                val query = createSimpleSQLiteQuery("full_receipt", projection, selection, selectionArgs, sortOrder)
                cursor = database.fullReceiptDao().getFullReceiptByQuery(query)
            }
            FULL_RECEIPT_WITH_ID -> {
                // For example, full_receipt/42 queries stone id 42. A Uri without a last segment
                // returns a null cursor.
                cursor = uri.lastPathSegment?.let { lastPathSegment ->
                    val id = lastPathSegment.toLong()
                    database.fullReceiptDao().getFullReceiptById(id)
                }
            }
            else -> throw UnsupportedOperationException(uri)
        }
        return cursor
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
