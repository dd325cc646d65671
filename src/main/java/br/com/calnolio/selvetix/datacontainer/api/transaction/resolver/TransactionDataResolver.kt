/*
 * Exposes the transaction store behind the TransactionApi contract by turning each call into a
 * request on one ContentProviderResolver, keyed by resource paths under "transaction/",
 * "detailed_transaction/" and "transaction/complex/". Writes map command objects to column values
 * and report success from the affected-row count. Simple reads pass a Filter (projection, where
 * clause, arguments) together with a cursor mapper. Reports that join transactions with invoices
 * build raw SQL text instead and send it to the "transaction/complex/" path. The class keeps no
 * state of its own, so calls need no particular order beyond what the provider enforces.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toMap
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.DetailedTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.QrCodeTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import java.util.Date

/**
 * Every method delegates to the injected resolver, so any RemoteException or provider exception
 * reaches the caller unless a method catches it.
 */
class TransactionDataResolver(private val contentProviderResolver: ContentProviderResolver) :
    TransactionApi {
    /**
     * Inserts under "transaction/" and returns the Long that the resolver's insert produces from
     * the mapped command.
     */
    override fun saveTransaction(transaction: TransactionCommand): Long {
        return contentProviderResolver.insert(
            resourcePath = "transaction/",
            commandData = transaction,
            commandMapper = transactionCommandMapper
        )
    }

    /**
     * Addresses the row twice, through the id in the path and through the "transaction_id = ?"
     * selection, so both must refer to the same transaction for the update to match.
     */
    override fun updateTransaction(transactionId: Long, transaction: TransactionCommand): Boolean {
        val contentValues = transactionCommandMapper(transaction)
        val rowsUpdated = contentProviderResolver.update(
            resourcePath = "transaction/" + transactionId,
            values = contentValues.toMap(),
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        )
        // Any positive count counts as success, so an update that touches several rows also
        // returns true.
        return rowsUpdated > 0
    }

    /**
     * Writes only the columns produced by cardCommandMapper, so the other columns of the
     * transaction row are left as they are.
     */
    override fun updateTransactionCard(transactionId: Long, card: CardCommand): Boolean {
        val contentValues = cardCommandMapper(card)
        val rowsUpdated = contentProviderResolver.update(
            resourcePath = "transaction/" + transactionId,
            values = contentValues.toMap(),
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        )
        return rowsUpdated > 0
    }

    /**
     * No selection is passed, so the id in the resource path is the only thing that narrows this
     * update; the status is stored as the enum's name.
     */
    override fun updateTransactionStatus(transactionId: Long, status: Status): Boolean {
        val contentValues = mapOf(
            "transaction_status" to status.name
        )
        val rowsUpdated = contentProviderResolver.update(
            resourcePath = "transaction/" + transactionId,
            values = contentValues,
            selection = null,
            selectionArgs = null
        )
        return rowsUpdated > 0
    }

    /**
     * Behaves like updateTransactionStatus with Status.DENIED and does not check the current
     * status first, so a transaction in any state becomes DENIED.
     */
    override fun offlineDenyTransaction(transactionId: Long): Boolean {
        val contentValues = mapOf(
            "transaction_status" to Status.DENIED.name
        )
        val rowsUpdated = contentProviderResolver.update(
            resourcePath = "transaction/" + transactionId,
            values = contentValues,
            selection = null,
            selectionArgs = null
        )
        return rowsUpdated > 0
    }

    /**
     * A caller-supplied filter goes to the provider unchanged, so its projection must contain the
     * columns that detailedTransactionQueryMapper reads.
     */
    @Deprecated("Deprecated API")
    override fun getDetailedTransactionsByFilter(filter: Filter): List<DetailedTransactionQuery> {
        return contentProviderResolver.query(
            resourcePath = "detailed_transaction/",
            filter = filter,
            cursorMapper = detailedTransactionQueryMapper
        )
    }

    @Deprecated("Deprecated API")
    override fun getAllDetailedTransactions(): List<DetailedTransactionQuery> {
        return contentProviderResolver.query(
            resourcePath = "detailed_transaction/",
            filter = null,
            cursorMapper = detailedTransactionQueryMapper
        )
    }

    /**
     * A null filter means no projection and no where clause, so every transaction row is loaded
     * and mapped in memory.
     */
    override fun getAllTransactions(): List<TransactionQuery> {
        return contentProviderResolver.query(
            resourcePath = "transaction/",
            filter = null,
            cursorMapper = transactionQueryMapper
        )
    }

    /**
     * SQL BETWEEN includes both ends, so rows stamped exactly at dateStart or dateEnd are
     * returned; both bounds go through the same format() as the stored column, and the comparison
     * depends on that shared text form.
     */
    override fun getAllTransactionsBetweenDates(
        dateStart: Date,
        dateEnd: Date
    ): List<TransactionQuery> {
        return contentProviderResolver.query(
            resourcePath = "transaction/",
            filter = Filter(
                columnsProjection = TransactionContract.Transaction.columnsProjection,
                whereClause = "transaction_date_time BETWEEN ? AND ?",
                whereArguments = arrayOf(dateStart.format(), dateEnd.format())
            ),
            cursorMapper = transactionQueryMapper
        )
    }

    /**
     * Uses "<=", so rows stamped exactly at the given date are deleted as well.
     */
    @Throws(RemoteException::class)
    override fun deleteTransactionsBeforeDate(date: Date): Int {
        val filter = Filter(
            whereClause = "transaction_date_time <= ?",
            whereArguments = arrayOf(date.format())
        )
        // Only UnsupportedOperationException is turned into the -1 sentinel; a RemoteException
        // still propagates, so callers must tell -1 apart from a normal count of 0.
        return try {
            contentProviderResolver.delete(
                resourcePath = "transaction/",
                filter = filter
            )
        } catch (e: UnsupportedOperationException) {
            -1 // deletion not supported by the provider
        }
    }


    /**
     * Returns null when no row matches; if several rows share the id, only the first row the
     * provider returns is kept.
     */
    @Deprecated("Deprecated API")
    override fun getDetailedTransaction(transactionId: Long): DetailedTransactionQuery? {
        val filter = Filter(
            columnsProjection = TransactionContract.DetailedTransaction.columnsProjection,
            whereClause = "transaction_id = ?",
            whereArguments = arrayOf(transactionId.toString())
        )
        return contentProviderResolver.query(
            resourcePath = "detailed_transaction/",
            filter = filter,
            cursorMapper = detailedTransactionQueryMapper
        ).firstOrNull()
    }

    /**
     * Returns the last row in whatever order the provider yields, because no ordering is
     * requested; last() throws NoSuchElementException when the list is empty.
     */
    @Deprecated("Deprecated API")
    override fun getLastDetailedTransaction(): DetailedTransactionQuery {
        return contentProviderResolver.query(
            resourcePath = "detailed_transaction/",
            filter = null,
            cursorMapper = detailedTransactionQueryMapper
        ).last()
    }

    /**
     * Same lookup as getDetailedTransaction but against "transaction/" with the plain transaction
     * projection; null means no match.
     */
    override fun getTransaction(transactionId: Long): TransactionQuery? {
        val filter = Filter(
            columnsProjection = TransactionContract.Transaction.columnsProjection,
            whereClause = "transaction_id = ?",
            whereArguments = arrayOf(transactionId.toString())
        )
        return contentProviderResolver.query(
            resourcePath = "transaction/",
            filter = filter,
            cursorMapper = transactionQueryMapper
        ).firstOrNull()
    }

    /**
     * The filter is forwarded unchanged, so its projection has to cover the columns
     * transactionQueryMapper reads.
     */
    override fun getTransactionsByFilter(filter: Filter): List<TransactionQuery> {
        return contentProviderResolver.query(
            resourcePath = "transaction/",
            filter = filter,
            cursorMapper = transactionQueryMapper
        )
    }

    /**
     * Picks QR-code transactions of type INSTANT_PAYMENT that are in PENDING_REVERSAL, joined with
     * their invoices, newest first; a transaction with no invoice drops out because of the inner
     * join.
     */
    @Throws(RemoteException::class)
    override fun getPendingInstantPaymentTransactions(): List<InstantPaymentTransactionQuery> {
        // The enum constants are inlined through string templates, so the stored column values
        // must match each constant's string form; the column list has to line up with what
        // instantPaymentTransactionQueryMapper reads.
        val sql = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.PENDING_REVERSAL}'
            AND t.transaction_card_transaction_type = '${TransactionType.INSTANT_PAYMENT}'
            AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
        ORDER BY transaction_date_time DESC
        """

        return contentProviderResolver.complexQuery(
            resourcePath = "transaction/complex/",
            query = sql,
            cursorMapper = instantPaymentTransactionQueryMapper
        )
    }

    /**
     * The counterpart of getPendingInstantPaymentTransactions: same status and entry-mode filter
     * but with "<>" on the transaction type, so each pending QR-code transaction falls into
     * exactly one of the two lists, unless its type is NULL, which matches neither.
     */
    @Throws(RemoteException::class)
    override fun getPendingQrCodeCardPaymentTransactions(): List<QrCodeTransactionQuery> {
        // Also selects transaction_card_transaction_type, which the instant-payment queries leave
        // out, so that qrCodeTransactionQueryMapper can read the non-instant type.
        val sql = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            transaction_card_transaction_type,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.PENDING_REVERSAL}'
            AND t.transaction_card_transaction_type <> '${TransactionType.INSTANT_PAYMENT}'
            AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
        ORDER BY transaction_date_time DESC
        """

        return contentProviderResolver.complexQuery(
            resourcePath = "transaction/complex/",
            query = sql,
            cursorMapper = qrCodeTransactionQueryMapper
        )
    }

    /**
     * Sends a single "SEQ" value to the "transaction/configure/" path and leaves selection and
     * arguments at the resolver's defaults.
     */
    override fun configureInitialId(id: Long): Boolean {
        val contentValues = mapOf(
            "SEQ" to id
        )
        val rowsUpdate = contentProviderResolver.update(
            resourcePath = "transaction/configure/",
            values = contentValues
        )
        // Success requires exactly one affected row; 0 or more than 1 both give false.
        return rowsUpdate == 1
    }

    /**
     * Same join and filters as getPendingInstantPaymentTransactions, narrowed further to one itk;
     * trimIndent only strips the leading indentation and does not change the SQL's meaning.
     */
    @Throws(RemoteException::class)
    override fun getPendingInstantPaymentTransaction(itk: String): InstantPaymentTransactionQuery? {
        // quotes in the itk are doubled so it stays inside the SQL literal
        val sql = """
                SELECT
                    transaction_id,
                    transaction_itk,
                    transaction_order_id,
                    transaction_status,
                    transaction_date_time,
                    invoice_id,
                    invoice_payment_order_id,
                    invoice_payment_type,
                    invoice_wallet_provider_id,
                    invoice_wallet_provider_name,
                    invoice_amount,
                    invoice_created_at,
                    customer_wallet_provider_id,
                    customer_wallet_provider_name,
                    customer_accountholder_number,
                    customer_accountholder_name,
                    instant_payment_approved_at,
                    instant_payment_refused_at
                FROM transactions AS t
                    JOIN invoices AS i
                        ON t.transaction_id = i.invoice_transaction_id
                WHERE
                    t.transaction_itk = '${itk.replace("'", "''")}'
                    AND t.transaction_status = '${Status.PENDING_REVERSAL}'
                    AND t.transaction_card_transaction_type = '${TransactionType.INSTANT_PAYMENT}'
                    AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
                ORDER BY transaction_date_time DESC
                """.trimIndent()

        // Because the rows are ordered newest first, firstOrNull gives the most recent pending
        // match for the itk, or null when there is none.
        return contentProviderResolver.complexQuery(
            resourcePath = "transaction/complex/",
            query = sql,
            cursorMapper = instantPaymentTransactionQueryMapper
        ).firstOrNull()
    }

    /**
     * Selects APPROVED transactions whose invoice type is 'PIX' and whose
     * instant_payment_approved_at falls between the two dates, inclusive at both ends.
     */
    @Throws(RemoteException::class)
    override fun getApprovedPixTransactions(
        startDate: Date,
        endDate: Date,
        max: Int
    ): List<InstantPaymentTransactionQuery> {
        // Filters on the invoice approval time but sorts by transaction_date_time, so with max =
        // 10 the result is the 10 matches with the latest transaction timestamps, not necessarily
        // the latest approvals; max is written directly into the LIMIT clause.
        val sql = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.APPROVED}'
            AND i.invoice_payment_type = 'PIX'
            AND i.instant_payment_approved_at 
                BETWEEN 
                    '${startDate.format()}' 
                    AND '${endDate.format()}'
        ORDER BY transaction_date_time DESC
        LIMIT $max
        """

        return contentProviderResolver.complexQuery(
            resourcePath = "transaction/complex/",
            query = sql,
            cursorMapper = instantPaymentTransactionQueryMapper
        )
    }

    /**
     * Uses the same approval-window and status filter as getApprovedPixTransactions but has no
     * LIMIT, so the count can exceed the size of a list that query returns.
     */
    @Throws(RemoteException::class)
    override fun countApprovedPixTransactions(startDate: Date, endDate: Date): Long {
        // The count column gets its alias from TransactionContract.Generic.COUNTER so the cursor
        // mapper can look it up by that name.
        val sql = """
        SELECT
            COUNT(*) AS ${TransactionContract.Generic.COUNTER}
        FROM invoices AS i
            JOIN transactions AS t
                ON i.invoice_transaction_id = t.transaction_id
        WHERE
            t.transaction_status = '${Status.APPROVED}'
            AND i.invoice_payment_type = 'PIX'
            AND i.instant_payment_approved_at 
                BETWEEN 
                    '${startDate.format()}' 
                    AND '${endDate.format()}'
        """
        // An aggregate with no GROUP BY yields exactly one row even when nothing matches, so
        // first() always has a row to read, and it holds 0 in that case.
        return contentProviderResolver.complexQuery(
            resourcePath = "transaction/complex/",
            query = sql,
            cursorMapper = countRowsMapper
        ).first()
    }
}
