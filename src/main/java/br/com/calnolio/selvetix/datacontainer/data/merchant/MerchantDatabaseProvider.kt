/*
 * Routes content-provider requests for merchants to MerchantDao, choosing the operation from the
 * URI: a bare merchant/ path addresses every row, while merchant/ followed by a code addresses one
 * stone code. Query results pass through decrypt with merchant_sak before returning. Inserts go
 * through insertOrUpdate and return the URI with the resulting id appended. Deletes return row
 * counts. Unmatched URIs and every update throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.commom.decrypt
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

class MerchantDatabaseProvider(private val merchantDao: MerchantDao, private val authority: String) : DatabaseProvider {

    /**
     * The * pattern matches any single segment, so merchant/123 maps to MERCHANT_WITH_ID and
     * lastPathSegment gives 123.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "merchant/", MERCHANT)
            addURI(authority, "merchant/*", MERCHANT_WITH_ID)
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        val cursor = when (uriMatcher.match(uri)) {
            MERCHANT -> merchantDao.getAllMerchant()
            MERCHANT_WITH_ID -> {
                val stoneCode = uri.lastPathSegment ?: return null
                merchantDao.getMerchant(stoneCode)
            }
            else -> {
                throw UnsupportedOperationException(uri)
            }
        }
        return cursor?.decrypt("merchant_sak")
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        when (uriMatcher.match(uri)) {
            MERCHANT -> {
                val merchantEntity = contentValuesToMerchantMapper(values)
                // An existing stone code is updated in place, so the returned URI carries the
                // stored id; a -1 from the DAO is appended unchanged.
                val id = merchantDao.insertOrUpdate(merchantEntity)
                return ContentUris.withAppendedId(uri, id)
            }
            else -> {
                throw UnsupportedOperationException(uri)
            }
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Every update URI is rejected; an existing merchant is changed by inserting with the same
        // stone code.
        throw UnsupportedOperationException(uri)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return when (uriMatcher.match(uri)) {
            MERCHANT -> merchantDao.deleteAll()
            MERCHANT_WITH_ID -> {
                val stoneCode = uri.lastPathSegment ?: return 0
                merchantDao.deleteByStoneCode(stoneCode)
            }
            else -> {
                throw UnsupportedOperationException(uri)
            }
        }
    }

    companion object {
        private const val MERCHANT = 1
        private const val MERCHANT_WITH_ID = 2
    }
}
