/*
 * Exposes the error_informations table through the DatabaseProvider contract. Each call first
 * matches the URI against a single registered path and throws UnsupportedOperationException for
 * anything else. Insert turns ContentValues into an entity through the shared mapper, stores it
 * through the DAO and returns the URI with the new row id. Query builds raw SQL from the caller's
 * projection, selection and sort order and hands it to the DAO. Delete and update throw for every
 * URI.
 */
package br.com.calnolio.selvetix.datacontainer.data.errorinformation

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class ErrorInformationDatabaseProvider(
    private val errorsDao: ErrorInformationDao,
    private val authority: String
) : DatabaseProvider {
    override fun delete(uri: Uri, selection: String?, vararg selectionArgs: String?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        // Only the errorInformation path registered in uriMatcher maps to ERRORS, so insert
        // accepts no other URI.
        when (uriMatcher.match(uri)) {
            ERRORS -> {
                // A missing error_information_id key leaves the id null, which lets Room
                // autogenerate the primary key.
                val errorsEntity = contentValuesToErrorInformationEntityMapper(values)
                val errorsId = errorsDao.insert(errorsEntity)

                // The row id from Room becomes a new final path segment, so inserting row 7
                // returns the caller's URI ending in 7.
                return ContentUris.withAppendedId(uri, errorsId)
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
            ERRORS -> {
                // The selection and its arguments go into createSimpleSQLiteQuery unchanged, and
                // the DAO returns its cursor directly.
                return errorsDao.getErrorsByQuery(
                    createSimpleSQLiteQuery(
                        "error_informations",
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )
                )
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    /**
     * The matcher is built on first use and then reused for every later call.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "errorInformation/", ERRORS)
        }
    }

    companion object {
        private const val ERRORS = 1
    }
}
