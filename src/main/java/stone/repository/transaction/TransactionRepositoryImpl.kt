/*
 * Implements TransactionRepository as a thin layer over two data container sources. Each method
 * writes a trace line to the shared logger and forwards to DataContainerTransactionDataSource;
 * DataContainerMerchantDataSource is used only when a new transaction carries sub-merchant data.
 * The repository adds a few rules of its own: sub-merchant data is saved before the transaction, a
 * missing last id becomes -1, and probe-required and reversal-required records are written only
 * after checking that none exists. Int idFromBase values are widened to the Long the transaction
 * source expects.
 */
package stone.repository.transaction

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.logger.StoneLogger
import stone.repository.source.DataContainerMerchantDataSource
import stone.repository.source.DataContainerTransactionDataSource
import stone.utils.containsSubMerchantData

class TransactionRepositoryImpl(
    private val dataContainerTransactionDataSource: DataContainerTransactionDataSource,
    private val dataContainerMerchantDataSource: DataContainerMerchantDataSource
) : TransactionRepository {

    /**
     * One logger for the class, shared by every instance; some methods also trace the value they
     * return.
     */
    companion object {
        private val logger = StoneLogger.getLogger("TransactionRepositoryImpl")
    }

    override fun findTransactionByFilter(filters: Map<String, String>): List<TransactionObject> {
        logger.trace("findTransactionByFilter")
        return dataContainerTransactionDataSource.findByFilter(filters)
    }

    override fun getCandidateTransactionsToCancel(): List<TransactionObject> {
        logger.trace("getCandidateTransactionsToCancel()")

        val transactionList = dataContainerTransactionDataSource.getCandidateTransactionToCancel()

        val transactionCount = transactionList.size
        if (transactionCount > 0) {
            logger.debug("Found {} candidate transactions to cancel", transactionCount)
            // Each candidate is logged with a 1-based position, so three candidates appear as #1,
            // #2 and #3.
            transactionList.forEachIndexed { index, transaction ->
                logger.debug("transaction #{}:{}",index + 1,transaction)
            }
        }else {
            logger.debug("No candidate transactions to cancel found")
        }

        logger.trace("getCandidateTransactionsToCancel")
        return transactionList
    }

    override fun authorize(transactionObject: TransactionObject) {
        logger.trace("authorize")
        this.dataContainerTransactionDataSource.authorize(transactionObject)
    }

    override fun probeRequest(transactionObject: TransactionObject) {
        logger.trace("probeRequest")
        this.dataContainerTransactionDataSource.probeRequest(transactionObject)
    }

    override fun update(transactionObject: TransactionObject) {
        logger.trace("update")
        this.dataContainerTransactionDataSource.update(transactionObject)
    }

    override fun create(transactionObject: TransactionObject): Int {
        logger.trace("create")

        // Inside run, this is transactionObject, and that is what saveSubMerchant receives; the
        // sub-merchant is stored before the transaction row is saved.
        transactionObject.run {

            if (containsSubMerchantData()) {
                dataContainerMerchantDataSource.saveSubMerchant(this)
            }
        }

        // The value returned by save is converted with toInt() to match the Int id in the
        // interface.
        return dataContainerTransactionDataSource.save(transactionObject).toInt()
    }

    @Throws(RemoteException::class)
    override fun getLastTransactionId(): Int {
        logger.trace("getLastTransactionId")

        // A null from findLastId is reported as -1, so callers always get a plain Int; a
        // RemoteException from the source is not caught here.
        return dataContainerTransactionDataSource.findLastId() ?: -1
    }

    override fun findTransactionById(idFromBase: Int): TransactionObject? {
        logger.trace("findTransactionById")
        return this.dataContainerTransactionDataSource.findById(idFromBase)
    }

    override fun getProbeTryCount(transactionObject: TransactionObject): Int {
        logger.trace("getProbeTryCount(transactionObject = {})", transactionObject)

        // idFromBase is widened to Long for the data source, and the count is traced before being
        // returned unchanged.
        return dataContainerTransactionDataSource.getProbeTryCount(transactionObject.idFromBase.toLong())
            .also {
                logger.trace("getProbeTryCount() = {}", it)
            }
    }

    override fun createProbeRequiredIfNotExist(transaction: TransactionObject) {
        logger.trace("createProbeRequiredIfNotExist")
        // Check-then-write: the probe-required record is created only if the source reports none
        // persisted for this idFromBase, so repeated calls add no duplicate once the first record
        // is stored.
        if (!this.dataContainerTransactionDataSource.existProbeRequiredPersistedWithThisTransactionId(
                transaction.idFromBase.toLong()
            )
        )
        // This call is the whole body of the braceless if above, so it is the only statement that
        // depends on the check.
        this.dataContainerTransactionDataSource.probeRequired(transaction)
    }

    override fun reversalRequest(transactionObject: TransactionObject) {
        logger.trace("reversalRequest")
        this.dataContainerTransactionDataSource.reversalRequest(transactionObject)
    }

    override fun getReversionTryCount(transactionObject: TransactionObject): Int {
        logger.trace("getReversionTryCount(transactionObject = {})", transactionObject)
        return dataContainerTransactionDataSource.getReversionTryCount(transactionObject.idFromBase.toLong())
            .also {
                logger.trace("getReversionTryCount() = {}", it)
            }
    }

    override fun createReversalRequiredIfNotExist(transactionObject: TransactionObject) {
        logger.trace("enableReversalIfNotExist")
        // Same check-then-write as createProbeRequiredIfNotExist, applied to reversal-required
        // records for this idFromBase.
        if (!this.dataContainerTransactionDataSource.existReversalRequiredPersistedWithThisTransactionId(
                transactionObject.idFromBase.toLong()
            )
        )
        this.dataContainerTransactionDataSource.reversalRequired(transactionObject)
    }

    override fun cancel(transactionObject: TransactionObject) {
        logger.trace("cancel")
        this.dataContainerTransactionDataSource.cancel(transactionObject)
    }

    override fun getAllTransactions(): List<TransactionObject> {
        logger.trace("getAllTransactions")
        return dataContainerTransactionDataSource.findAll()
    }

    @Throws(RemoteException::class)
    override fun getPendingInstantPaymentTransaction(itk: String): InstantPaymentTransactionQuery? {
        logger.trace("getPendingInstantPaymentTransaction()")
        // The nullable result is traced, null included, and returned as is; a RemoteException from
        // the source is not caught here.
        return dataContainerTransactionDataSource.getPendingInstantPaymentTransaction(itk)
            .also { logger.trace("getPendingInstantPaymentTransaction() = {}",it) }
    }

    override fun getAllTransactionsOrderByIdDesc(): List<TransactionObject> {
        logger.trace("getAllTransactionsOrderByIdDesc")
        return dataContainerTransactionDataSource.findAllOrderByIdDesc()
    }

    override fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long {
        logger.trace("createInstantPayment")
        return dataContainerTransactionDataSource.createInstantPayment(instantPaymentObject)
    }

    override fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean {
        logger.trace("updateInstantPayment")
        // The Boolean from the data source is returned unchanged; this layer adds no check of its
        // own.
        return dataContainerTransactionDataSource.updateInstantPayment(id, instantPaymentObject)
    }

}
