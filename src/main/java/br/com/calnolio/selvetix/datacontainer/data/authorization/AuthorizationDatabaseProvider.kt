package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

/**
 * Authorization database content provider.
 */
class AuthorizationDatabaseProvider(
    private val authorizationDao: AuthorizationDao,
    private val transactionDao: TransactionDao,
    private val authority: String
) : DatabaseProvider {

    /**
     * Internal lazy uri matcher cache.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            // to get all authorization items
            addURI(authority, "authorization/", Companion.AUTHORIZATION)

            // to get an specific authorization item
            addURI(authority, "authorization/#", Companion.AUTHORIZATION_WITH_ID)
        }
    }

    /**
     * Delete is not supported by this provider.
     *
     * @param uri The uri given to reference a desired authorization to delete.
     * @param selection A filter to declare which rows to return, formatted as an SQL WHERE clause
     *        (excluding the WHERE itself).
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values
     *        from selectionArgs, in order that they appear in the selection. The values will be
     *        bound as Strings.
     *
     * @throws UnsupportedOperationException Always.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    /**
     * Inserts an authorization into database, also updating the transaction card balance when
     * given.
     *
     * @param uri The uri given to reference a desired authorization to be inserted into database.
     * @param values ContentValues with data to be inserted.
     *
     * @return Uri which references the resource id inserted.
     */
    override fun insert(uri: Uri, values: ContentValues): Uri {
        // get card balance to be updated if present
        val cardBalance = values.getAsString("transaction_card_account_balance")

        // authorization data mapping
        val authorization = contentValuesToAuthorizationMapper(values)

        // insert object content into database
        val id = cardBalance?.let {
            authorizationDao.insertWithCardBalance(transactionDao, authorization, it)
        } ?: authorizationDao.insert(authorization)

        // return uri to created data reference
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Queries data from authorization files based on given uri. It is important to note that it
     * will be possible only to retrieve multiple authorization items processing.
     *
     * @param uri The uri given to reference a desired authorization to query.
     * @param projection A list of which columns to return. Passing null will return all columns,
     *        which is inefficient.
     * @param selection A filter to declare which rows to return, formatted as an SQL WHERE clause
     *        (excluding the WHERE itself).
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the
     *        ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @param clientApplicationId client application id, not used by this provider.
     *
     * @return A cursor to data found.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? =
        when(uriMatcher.match(uri)) {
            // query multiple authorization files based on given query data
            Companion.AUTHORIZATION -> {
                val query = createSimpleSQLiteQuery(
                    "authorizations",
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
                authorizationDao.getAuthorizationByQuery(query)
            }

            // any other uri, including a single authorization, is not supported
            else -> throw UnsupportedOperationException(uri)
        }

    /**
     * Update is not supported by this provider.
     *
     * @param uri The uri given to reference a desired authorization to update.
     * @param values Data to be updated.
     * @param selection A filter to declare which rows to return, formatted as an SQL WHERE clause
     *        (excluding the WHERE itself).
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values
     *        from selectionArgs, in order that they appear in the selection. The values will be
     *        bound as Strings.
     *
     * @throws UnsupportedOperationException Always.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int =
        throw UnsupportedOperationException(uri)

    companion object {
        /**
         * Multiple items constant.
         */
        private const val AUTHORIZATION: Int = 1

        /**
         * Single authorization item constant.
         */
        private const val AUTHORIZATION_WITH_ID: Int = 2
    }
}
