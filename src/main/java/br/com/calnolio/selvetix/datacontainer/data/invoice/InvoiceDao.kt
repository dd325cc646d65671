/*
 * Declares Room access to the invoices table, returning raw Cursors for reads so callers such as a
 * content provider can hand them back directly; insert returns the new row id.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

@Dao
interface InvoiceDao {
    @Query("SELECT * FROM invoices")
    fun getInvoices(): Cursor

    @Insert
    fun insert(invoice: InvoiceEntity): Long

    /**
     * Runs whatever SQL the caller built, so Room cannot check it at compile time.
     */
    @RawQuery
    fun getInvoiceByQuery(query: SupportSQLiteQuery): Cursor

    @Query("SELECT * FROM invoices WHERE invoice_id = :invoiceId LIMIT 1")
    fun getInvoiceById(invoiceId: Long): Cursor

    @Query("SELECT * FROM invoices WHERE invoice_transaction_id = :transactionId LIMIT 1")
    fun getInvoiceByTransactionId(transactionId: Long): Cursor

    @Update
    fun updateTransaction(transaction: TransactionEntity)
}
