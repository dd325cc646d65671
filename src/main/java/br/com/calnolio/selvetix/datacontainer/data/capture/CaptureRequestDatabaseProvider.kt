/*
 * Exposes capture requests through content-provider style calls. A UriMatcher picks the DAO call
 * for each URI: insert maps ContentValues to an entity, and query either runs a caller-built query
 * or returns pending captures. Delete and update are always rejected.
 */
package br.com.calnolio.selvetix.datacontainer.data.capture

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class CaptureRequestDatabaseProvider(
    private val captureRequestDao: CaptureRequestDao,
    private val authority: String
) : DatabaseProvider {

    /**
     * Built on first use because it needs the authority from the constructor.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "captureRequest/", CAPTURE_REQUEST)
            addURI(authority, "captureRequest/pending/", CAPTURE_REQUEST_PENDING)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    /**
     * Only the plain captureRequest path accepts inserts. The pending path and unknown URIs throw.
     */
    override fun insert(uri: Uri, values: ContentValues): Uri {
        when (uriMatcher.match(uri)) {
            CAPTURE_REQUEST -> {
                val captureRequestEntity = contentValuesToCaptureRequest(values)
                val newCaptureRequestId = captureRequestDao.insert(captureRequestEntity)
                // The generated row id is appended as a path segment, so id 7 becomes
                // captureRequest/7 under the given URI.
                return ContentUris.withAppendedId(uri, newCaptureRequestId)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    /**
     * clientApplicationId is not used by either branch.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        return when (uriMatcher.match(uri)) {
            // Projection, selection, arguments and sort order are ignored here because the DAO
            // query is fixed.
            CAPTURE_REQUEST_PENDING -> captureRequestDao.getPendingCaptures()
            CAPTURE_REQUEST -> {
                // Builds SQL over capture_requests from the caller's arguments and hands it to the
                // raw-query DAO method.
                val captureRequestQuery = createSimpleSQLiteQuery(
                    "capture_requests",
                    projection, selection, selectionArgs,
                    sortOrder
                )
                captureRequestDao.getCaptureRequestByQuery(captureRequestQuery)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    /**
     * Capture requests are insert-only here, whatever the URI.
     */
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    companion object {
        private const val CAPTURE_REQUEST = 1
        private const val CAPTURE_REQUEST_PENDING = 2
    }
}
