/*
 * Serves content-provider style requests on transaction URIs by reading and writing the
 * transactions table of the shared DataContainerDataBase. Each operation first resolves the URI to
 * a code with a lazily built UriMatcher and throws UnsupportedOperationException for any code it
 * does not handle. Deletes go through the DAO, one entity at a time, after the matching rows have
 * been read. Queries hand back cursors, and updates and sequence configuration write through the
 * writable SQLite database.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.api.resolver.removeIf
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionContract
import br.com.calnolio.selvetix.datacontainer.data.commom.decrypt
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class TransactionDatabaseProvider(
    private val dataBase: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {
    /**
     * Built on first use, so the authority passed in at construction is read only when the first
     * request arrives.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "transaction/", TRANSACTION)
            addURI(authority, "transaction/#", TRANSACTION_WITH_ID)
            addURI(authority, "transaction/complex/", TRANSACTION_COMPLEX)
            // Only update handles this code, and delete, insert and query reject it.
            addURI(authority, "transaction/configure/", TRANSACTION_CONFIGURE_ID)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        logger.trace("delete(uri={}, selection={}, selectionArgs={})", uri, selection, selectionArgs)
        return when (uriMatcher.match(uri)) {
            TRANSACTION -> {
                val query = createSimpleSQLiteQuery(
                    tableName = "transactions",
                    projection = null,
                    selection = selection,
                    selectionArgs = selectionArgs,
                    sortOrder = null
                )
                val cursorToTransaction = cursorToTransactionMapper
                // Read every matching row into entities before closing the cursor
                val transactions = dataBase.transactionDao().getTransactionsByQuery(query).use { cursor ->
                    val list = ArrayList<TransactionEntity>()
                    if (cursor != null && cursor.moveToFirst()) {
                        while (!cursor.isAfterLast) {
                            list.add(cursorToTransaction(cursor))
                            cursor.moveToNext()
                        }
                    }
                    list
                }
                // The count returned is the number of entities read, not the sum of the DAO
                // results, so three matching rows always give 3.
                transactions.map {
                    dataBase.transactionDao().delete(it)
                }.size.also {
                    logger.trace("delete = {}", it)
                }
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        return when (uriMatcher.match(uri)) {
            TRANSACTION -> {
                val transactionEntity = contentValuesToTransactionEntityMapper(values)
                val newId = dataBase.transactionDao().insert(transactionEntity)
                // The new row id is appended to the request URI, so a newId of 42 turns
                // ".../transaction/" into ".../transaction/42".
                ContentUris.withAppendedId(uri, newId)
            }
            else -> throw UnsupportedOperationException(uri)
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
            TRANSACTION -> {
                val query = createSimpleSQLiteQuery(
                    tableName = "transactions",
                    projection = projection,
                    selection = selection,
                    selectionArgs = selectionArgs,
                    sortOrder = sortOrder
                )
                dataBase.transactionDao().getTransactionsByQuery(query)
            }
            // The "#" pattern only matches digits, so toLong() gets a numeric segment, and a
            // missing segment makes the query return null.
            TRANSACTION_WITH_ID -> uri.lastPathSegment?.let {
                dataBase.transactionDao().getTransactionById(it.toLong())
            }
            TRANSACTION_COMPLEX -> {
                // The selection is run as a complete SQL statement, and projection, selectionArgs
                // and sortOrder are ignored; a null selection throws at the !! operator.
                val cursor: Cursor = dataBase.openHelper.readableDatabase.query(selection!!)
                // When decrypt gives null for the "merchant_sak" column, the undecrypted cursor is
                // returned instead.
                cursor.decrypt("merchant_sak") ?: cursor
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
        return when (uriMatcher.match(uri)) {
            TRANSACTION_WITH_ID -> {
                // The id, itk and stone code columns are stripped, so an update never writes them.
                values?.remove("transaction_id")
                values?.remove("transaction_itk")
                values?.remove("transaction_stone_code")
                // Any remaining key not listed in the contract's columnsProjection is dropped
                // before the write.
                values?.removeIf {
                    !TransactionContract.Transaction.columnsProjection.contains(this)
                }
                values?.checkAndFillCardBrand()

                // The row is picked only by the id in the path, and the result is the number of
                // rows changed; selection and selectionArgs are ignored.
                val id = uri.lastPathSegment ?: throw IllegalStateException()
                dataBase.openHelper.writableDatabase.update(
                    "transactions", SQLiteDatabase.CONFLICT_ABORT, values!!, "transaction_id = ?", arrayOf(id)
                )
            }
            TRANSACTION_CONFIGURE_ID -> {
                values ?: throw IllegalStateException("transactions configuration must have values")
                // The values must hold exactly one key, "SEQ", and any extra key is rejected
                // before NAME is added.
                if (values.containsKey("SEQ") && values.size() == 1) {
                    // Sets the autoincrement sequence of the transactions table
                    values.apply {
                        put("NAME", "transactions")
                    }
                    // This writes a row such as NAME="transactions", SEQ=1000 into SQLite's
                    // sequence table, which AUTOINCREMENT reads when it picks the next row id. The
                    // method then returns 1 without checking the insert result.
                    dataBase.openHelper.writableDatabase.insert(
                        "SQLITE_SEQUENCE", SQLiteDatabase.CONFLICT_REPLACE, values
                    )
                    1
                } else throw IllegalStateException("transactions can only configure SEQ number")
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("TransactionDatabaseProvider")
        /**
         * Match codes returned by uriMatcher.match, and each when branch keys on one of them.
         */
        private const val TRANSACTION = 1
        private const val TRANSACTION_WITH_ID = 2
        private const val TRANSACTION_COMPLEX = 3
        private const val TRANSACTION_CONFIGURE_ID = 4
    }
}
