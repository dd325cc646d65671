/*
 * Answers read requests for one content URI path by running the caller's selection text against
 * the database, and rejects every other operation. A query is matched against the single
 * registered path. Any other URI, and every delete, insert or update call, throws
 * UnsupportedOperationException carrying the URI.
 */
package br.com.calnolio.selvetix.datacontainer.data.report

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

class ReportDatabaseProvider(private val dataBase: DataContainerDataBase, private val authority: String) :
        DatabaseProvider {
    companion object {
        private const val REPORT = 1
    }

    /**
     * Built on first use, since it needs the authority given to the constructor; only "report/"
     * under that authority maps to REPORT.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "report/", REPORT)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        throw UnsupportedOperationException(uri)
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?,
            clientApplicationId: String
    ): Cursor? {
        // Projection, selectionArgs and sortOrder are not passed to the database here; a null
        // selection fails at the !! with a NullPointerException before any database access.
        when (uriMatcher.match(uri)) {
            REPORT -> {
                // The selection is executed as a raw SQL statement on the readable database
                return dataBase.openHelper.readableDatabase.query(selection!!)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }
}
