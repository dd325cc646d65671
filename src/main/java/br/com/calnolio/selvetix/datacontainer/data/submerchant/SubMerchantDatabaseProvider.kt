/*
 * Serves content-provider calls for sub-merchant URIs by passing them to the Room DAO. A
 * UriMatcher maps the collection path and the numeric id path to codes. Only insert and query on
 * the collection path are served; any other path or operation throws UnsupportedOperationException
 * built from the URI. Insert turns the ContentValues into an entity and returns a URI carrying the
 * new row id. Query builds SQL over the subMerchants table from the caller's projection, selection
 * and sort order, and returns the DAO's cursor.
 */
package br.com.calnolio.selvetix.datacontainer.data.submerchant

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class SubMerchantDatabaseProvider(
    private val subMerchantDao: SubMerchantDao,
    private val authority: String
) : DatabaseProvider {

    companion object {

        private const val SUB_MERCHANT = 1

        private const val SUB_MERCHANT_WITH_ID = 2
    }

    /**
     * Built on first use. NO_MATCH makes unregistered paths return -1, which falls through to the
     * else branches.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "sub_merchant/", SUB_MERCHANT)
            // The # wildcard matches only a numeric segment, so sub_merchant/42 gives code 2.
            addURI(authority, "sub_merchant/#", SUB_MERCHANT_WITH_ID)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        return when (uriMatcher.match(uri)) {
            SUB_MERCHANT -> {
                val subMerchant = values.contentValuesToSubMerchant()
                // If the DAO returns row id 7, the request URI comes back with 7 appended as its
                // last path segment.
                return ContentUris.withAppendedId(uri, subMerchantDao.insert(subMerchant))
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?, clientApplicationId: String): Cursor? {
        return when (uriMatcher.match(uri)) {
            SUB_MERCHANT -> {
                // The table name must equal the entity's tableName, or the SQL fails.
                val query = createSimpleSQLiteQuery("subMerchants", projection, selection, selectionArgs, sortOrder)
                subMerchantDao.getSubMerchantByQuery(query)
            }
            else ->
                throw UnsupportedOperationException(uri)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException(uri)
    }

}
