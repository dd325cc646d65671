/*
 * Serves invoice data through a content-provider-style interface backed by Room. Incoming URIs are
 * matched against two patterns. The collection path accepts only queries, which are built from the
 * caller's projection, selection and sort order and run through the DAO. The numeric id path
 * accepts only updates, which filter the values and write through the database's writable handle.
 * Inserts skip URI matching, convert the values to an entity and return the URI with the new row
 * id appended; deletes are rejected.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import androidx.sqlite.db.SimpleSQLiteQuery

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceContract
import br.com.calnolio.selvetix.datacontainer.api.resolver.removeIf
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class InvoiceDatabaseProvider(
    private val invoiceDao: InvoiceDao,
    private val dataBase: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {

    companion object {
        private const val INVOICE = 1
        private const val INVOICE_WITH_ID = 2
    }

    /**
     * The '#' wildcard matches only a numeric segment, so invoice/42 yields INVOICE_WITH_ID while
     * invoice/abc yields NO_MATCH.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "invoice/", INVOICE)
            addURI(authority, "invoice/#", INVOICE_WITH_ID)

        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        val invoiceEntity = contentValuesToOInvoiceMapper.invoke(values)
        val id = invoiceDao.insert(invoiceEntity)
        // A new row id of 7 is appended to the caller's URI as a final path segment "7".
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        val sqLiteQuery: SimpleSQLiteQuery

        when (uriMatcher.match(uri)) {
            INVOICE -> {
                sqLiteQuery = createSimpleSQLiteQuery(
                    "invoices",
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
                return invoiceDao.getInvoiceByQuery(query = sqLiteQuery)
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
        selectionArgs: Array<out String>?
    ): Int {
        val id: String
        when (uriMatcher.match(uri)) {
            INVOICE_WITH_ID -> {
                // Identifier columns are never updated; keys that are not invoice columns are dropped
                values?.remove("invoice_id")
                values?.remove("invoice_transaction_id")
                values?.remove("invoice_payment_order_id")
                values?.removeIf { !InvoiceContract.Invoice.columnsProjection.contains(this) }
                // For invoice/42 the last segment is "42", which becomes the single bound argument
                // of the invoice_id = ? clause below.
                id = uri.lastPathSegment ?: throw IllegalStateException()
            }
            else -> {
                throw UnsupportedOperationException(uri)
            }
        }
        // The caller's selection and selectionArgs are ignored, so the row is chosen only by id.
        // CONFLICT_ABORT aborts the update on a constraint violation, and the result is the count
        // of rows changed.
        return dataBase.openHelper.writableDatabase.update(
            "invoices",
            SQLiteDatabase.CONFLICT_ABORT,
            values!!,
            "invoice_id = ?",
            arrayOf(id)
        )
    }
}
