/*
 * Stores and reads transactions and their related authorization, cancellation, reversal, probe and
 * invoice records through the data container. Writes map a TransactionObject or
 * InstantPaymentObject to a domain command and pass it to the matching API. Most reads build SQL
 * strings, run them with dataContainer.complexQuery against "transaction/complex/", and map rows
 * back with cursorToTransactionObject. findAll, findByFilter and findById each repeat the same
 * join text, so a change to that join must be made in all three. The class holds no mutable state.
 */
package stone.repository.source

import android.os.RemoteException
import br.com.calnolio.payment.domain.paymentflow.qrcode.listener.logger
import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationApi
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationApi
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceApi
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeApi
import br.com.calnolio.selvetix.datacontainer.api.resolver.DataContainer
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.repository.transaction.util.buildSqlClauseWhere
import stone.repository.transaction.util.selectTransactionByWhere
import stone.utils.datacontainermapper.toAuthorization
import stone.utils.datacontainermapper.toCancellation
import stone.utils.datacontainermapper.toDataContainerDomain
import stone.utils.datacontainermapper.toDataContainerStatus
import stone.utils.datacontainermapper.toProbeRequest
import stone.utils.datacontainermapper.toProbeRequired
import stone.utils.datacontainermapper.toReversalRequest
import stone.utils.datacontainermapper.toReversalRequired
import stone.utils.datacontainermapper.toTransactionCommand
import stone.utils.datacontainermapper.cursorToTransactionObject
import stone.utils.datacontainermapper.cursorToTransactionId
import stone.utils.datacontainermapper.getIntOrNull

class DataContainerTransactionDataSource(
    private val transactionApi: TransactionApi,
    private val authorizationApi: AuthorizationApi,
    private val cancellationApi: CancellationApi,
    private val reversalApi: ReversalApi,
    private val dataContainer: DataContainer,
    private val invoiceApi: InvoiceApi,
    private val probeApi: ProbeApi,
) {

    companion object {
        /**
         * Column alias shared by both count queries, so the mapper reads the same name the SQL
         * assigns.
         */
        private const val COUNT = "COUNT"
    }

    /**
     * Records only the authorization and leaves the transaction row as it is.
     */
    fun authorize(transactionObject: TransactionObject) {
        authorizationApi.saveAuthorization(transactionObject.toAuthorization())
    }

    /**
     * Saves the cancellation record first, then rewrites the transaction through update. That
     * update is keyed by idFromBase, so the object must carry the id of an existing row.
     */
    fun cancel(transactionObject: TransactionObject) {
        cancellationApi.saveCancel(transactionObject.toCancellation())
        update(transactionObject)
    }

    /**
     * Returns the Long that saveInvoice gives back for the stored invoice.
     */
    fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long {
        return invoiceApi.saveInvoice(instantPaymentObject.toDataContainerDomain())
    }

    /**
     * True whenever the probe API returns any record for this id; the record's contents are not
     * inspected.
     */
    fun existProbeRequiredPersistedWithThisTransactionId(id: Long): Boolean {
        return probeApi.getProbeRequired(id) != null
    }

    /**
     * Same presence check as the probe version, made against the reversal API.
     */
    fun existReversalRequiredPersistedWithThisTransactionId(transactionId: Long): Boolean {
        return reversalApi.getReversalRequired(transactionId) != null
    }

    /**
     * Rows come back in whatever order the container returns them, because the SQL has no ORDER
     * BY.
     */
    fun findAll(): List<TransactionObject> {
        // LEFT JOINs keep transactions that have no merchant, sub-merchant, authorization, invoice
        // or cancellation, and those columns come back null. The cancellation subquery keeps only
        // the highest cancellation_id for each ATK, so each transaction gets its latest cancellation.
        return dataContainer.complexQuery(
            resourcePath = "transaction/complex/",
            query = "SELECT * " +
                "FROM transactions t " +
                "LEFT JOIN merchants m " +
                "ON m.merchant_stone_code = t.transaction_stone_code " +
                "LEFT JOIN subMerchants s " +
                "ON s.sub_merchant_registered_identifier = t.transaction_sub_merchant_registered_identifier " +
                "LEFT JOIN authorizations a " +
                "ON a.authorization_transaction_id = t.transaction_id " +
                "LEFT JOIN invoices i " +
                "ON i.invoice_transaction_id = t.transaction_id " +
                "LEFT JOIN (SELECT * FROM cancellations WHERE cancellation_id IN (SELECT MAX(cancellation_id) FROM cancellations GROUP BY cancellation_atk)) AS c " +
                "ON c.cancellation_atk = a.authorization_atk",
            cursorMapper = cursorToTransactionObject,
        )
    }

    /**
     * Loads every joined row and sorts it in memory, so the cost grows with the whole table. For
     * example, ids 3, 7, 5 come out as 7, 5, 3.
     */
    fun findAllOrderByIdDesc(): List<TransactionObject> {
        return findAll().sortedByDescending { it.idFromBase }
    }

    /**
     * The text from buildSqlClauseWhere(filters) is appended directly after the final ON condition
     * with no separator. For the SQL to stay valid, that text must begin with its own leading
     * space.
     */
    fun findByFilter(filters: Map<String, String>): List<TransactionObject> {
        return dataContainer.complexQuery(
            "transaction/complex/",
            "SELECT * " +
                "FROM transactions t " +
                "LEFT JOIN merchants m " +
                "ON m.merchant_stone_code = t.transaction_stone_code " +
                "LEFT JOIN subMerchants s " +
                "ON s.sub_merchant_registered_identifier = t.transaction_sub_merchant_registered_identifier " +
                "LEFT JOIN authorizations a " +
                "ON a.authorization_transaction_id = t.transaction_id " +
                "LEFT JOIN invoices i " +
                "ON i.invoice_transaction_id = t.transaction_id " +
                "LEFT JOIN (SELECT * FROM cancellations WHERE cancellation_id IN (SELECT MAX(cancellation_id) FROM cancellations GROUP BY cancellation_atk)) AS c " +
                "ON c.cancellation_atk = a.authorization_atk" + buildSqlClauseWhere(filters),
            cursorToTransactionObject,
        )
    }

    /**
     * The Int id is interpolated straight into the WHERE clause. firstOrNull yields null when no
     * row matches and keeps only the first row when the joins produce several.
     */
    fun findById(idFromBase: Int): TransactionObject? {
        return dataContainer.complexQuery(
            resourcePath = "transaction/complex/",
            query = "SELECT * " +
                "FROM transactions t " +
                "LEFT JOIN merchants m " +
                "ON m.merchant_stone_code = t.transaction_stone_code " +
                "LEFT JOIN subMerchants s " +
                "ON s.sub_merchant_registered_identifier = t.transaction_sub_merchant_registered_identifier " +
                "LEFT JOIN authorizations a " +
                "ON a.authorization_transaction_id = t.transaction_id " +
                "LEFT JOIN invoices i " +
                "ON i.invoice_transaction_id = t.transaction_id " +
                "LEFT JOIN (SELECT * FROM cancellations WHERE cancellation_id IN (SELECT MAX(cancellation_id) FROM cancellations GROUP BY cancellation_atk)) AS c " +
                "ON c.cancellation_atk = a.authorization_atk" + " WHERE t.transaction_id = $idFromBase ",
            cursorMapper = cursorToTransactionObject,
        ).firstOrNull()
    }

    /**
     * Queries the plain "transaction/" resource for only the transaction_id column. Appending
     * LIMIT 1 to the sort order returns just the highest id, and the result is null when there are
     * no rows.
     */
    @Throws(RemoteException::class)
    fun findLastId(): Int? {
        return dataContainer.query(
            resourcePath = "transaction/",
            projection = arrayOf("transaction_id"),
            sortOrder = "transaction_id DESC LIMIT 1",
            cursorMapper = cursorToTransactionId,
        ).firstOrNull()
    }

    /**
     * Builds a SQL IN list from each status's data container name, each wrapped in single quotes.
     * For example, two statuses whose names are X and Y give ('X', 'Y').
     */
    private fun getStatusWhereClauseFromList(
        status: List<TransactionStatusEnum>,
    ): String {
        return status.joinToString(", ", "(", ")") {
            "'${it.toDataContainerStatus().name}'"
        }
    }

    /**
     * Candidates are transactions pending reversal or in either error status, excluding instant
     * payments.
     */
    fun getCandidateTransactionToCancel(): List<TransactionObject> {
        val listOfStatus = listOf(
            TransactionStatusEnum.PENDING_REVERSAL,
            TransactionStatusEnum.TECHNICAL_ERROR,
            TransactionStatusEnum.WITH_ERROR,
        )
        // selectTransactionByWhere wraps the condition text, and trimIndent removes the raw
        // string's leading indentation before it is inserted.
        val result = dataContainer.complexQuery(
            resourcePath = "transaction/complex/",
            query = selectTransactionByWhere(
                """
            transaction_status IN ${getStatusWhereClauseFromList(listOfStatus)} AND
            transaction_card_transaction_type <> '${TransactionType.INSTANT_PAYMENT}'
        """.trimIndent(),
            ),
            cursorMapper = cursorToTransactionObject,
        )
        // Logs the count taken before the acquirerTransactionKey filter, so the two debug lines
        // show how many rows were dropped.
        logger.debug(
            "getCandidateTransactionToCancel() - Found {} transactions with status in {}",
            result.size,
            listOfStatus,
        )
        // Only transactions with a non-null acquirerTransactionKey are returned.
        return result.filter { it.acquirerTransactionKey != null }.also {
            logger.debug(
                "getCandidateTransactionToCancel() - Filtered to {} transactions with non-null acquirerTransactionKey",
                it.size,
            )
        }
    }

    @Throws(RemoteException::class)
    fun getPendingInstantPaymentTransaction(itk: String): InstantPaymentTransactionQuery? {
        return transactionApi.getPendingInstantPaymentTransaction(itk)
    }

    /**
     * count(*) always yields exactly one row, so first() never sees an empty list. A null count
     * column falls back to 0.
     */
    fun getProbeTryCount(transactionId: Long): Int {
        val probeRequests = dataContainer.complexQuery(
            "transaction/complex/",
            "SELECT count(*) AS $COUNT FROM probe_requests WHERE probe_request_transaction_id = $transactionId;",
        ) { getIntOrNull(COUNT) ?: 0 }
        return probeRequests.first()
    }

    /**
     * Same single-row count as getProbeTryCount, taken over reversal_requests for this transaction
     * id.
     */
    fun getReversionTryCount(transactionId: Long): Int {
        val reversalRequests = dataContainer.complexQuery(
            "transaction/complex/",
            "SELECT count(*) AS $COUNT FROM reversal_requests WHERE reversal_request_transaction_id = $transactionId;",
        ) { getIntOrNull(COUNT) ?: 0 }
        return reversalRequests.first()
    }

    /**
     * Saves a probe request record. probeRequired, by contrast, goes through enableProbe with a
     * different mapped object.
     */
    fun probeRequest(transaction: TransactionObject) {
        probeApi.saveProbeRequest(transaction.toProbeRequest())
    }

    fun probeRequired(transaction: TransactionObject) {
        probeApi.enableProbe(transaction.toProbeRequired())
    }

    /**
     * Saves a reversal request record. reversalRequired instead goes through enableReversal.
     */
    fun reversalRequest(transactionObject: TransactionObject) {
        reversalApi.saveReversalRequest(transactionObject.toReversalRequest())
    }

    fun reversalRequired(transactionObject: TransactionObject) {
        reversalApi.enableReversal(transactionObject.toReversalRequired())
    }

    /**
     * Returns the Long that saveTransaction gives for the new record.
     */
    fun save(transactionObject: TransactionObject): Long {
        return transactionApi.saveTransaction(transactionObject.toTransactionCommand())
    }

    /**
     * Sends the whole transaction remapped as a full command, keyed by idFromBase widened to Long.
     */
    fun update(transactionObject: TransactionObject) {
        transactionApi.updateTransaction(
            transactionObject.idFromBase.toLong(),
            transactionObject.toTransactionCommand(),
        )
    }

    /**
     * Passes through the API's Boolean result. id is the invoice id, for example the value
     * createInstantPayment returned.
     */
    fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean {
        return invoiceApi.updateInvoice(
            invoiceId = id,
            invoice = instantPaymentObject.toDataContainerDomain(),
        )
    }
}
