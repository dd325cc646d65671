/*
 * Exposes cancellations through a content-provider style interface. Only the path "cancellation"
 * under the given authority is matched and dispatched to CancellationDao. Reads pick a DAO query
 * from the URI's query parameters. Inserts map ContentValues to an entity and, when a card balance
 * is supplied, go through the transactional insert that also updates the linked transaction.
 * Updates, deletes and any other path throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

class CancellationDatabaseProvider(
    private val cancellationDao: CancellationDao,
    private val authorizationDao: AuthorizationDao,
    private val transactionDao: TransactionDao,
    private val authority: String
) : DatabaseProvider {

    /**
     * Built lazily because it needs the authority passed to the constructor; any URI other than
     * authority/cancellation yields NO_MATCH.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "cancellation", CANCELLATION)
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
        return when (uriMatcher.match(uri)) {
            CANCELLATION -> {
                // A transaction_id value that is not a number makes toLong throw
                // NumberFormatException.
                val transactionId = uri.getQueryParameter("transaction_id")?.toLong()
                val atk = uri.getQueryParameter("atk")
                // When both parameters are present, transaction_id wins; for example,
                // ?transaction_id=7&atk=X returns cancellations joined through transaction 7 and
                // ignores atk. With neither parameter, the call throws.
                when {
                    transactionId != null -> cancellationDao.getCancellationsByTransactionId(transactionId)
                    atk != null -> cancellationDao.getCancellationsByAtk(atk)
                    else -> throw UnsupportedOperationException(uri)
                }
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun insert(
        uri: Uri,
        values: ContentValues
    ): Uri {
        return when (uriMatcher.match(uri)) {
            CANCELLATION -> {
                // The balance key is not a CancellationEntity column, so it is read separately,
                // and its presence alone picks the insert path below.
                val cardBalance = values.getAsString("cancellation_card_balance")
                val cancellation = values.let(contentValuesToCancellationEntityMapper)
                val id = if(cardBalance != null) cancellationDao.insertWithCardBalance(authorizationDao, transactionDao, cancellation,cardBalance) else cancellationDao.insert(cancellation)
                // Returns the request URI with the new row id appended, for example
                // .../cancellation/42.
                ContentUris.withAppendedId(uri, id)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Cancellation rows are never updated through this provider.
        throw UnsupportedOperationException(uri)
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    companion object {
        /**
         * Match code that uriMatcher returns for the cancellation path.
         */
        private const val CANCELLATION = 1
    }
}
