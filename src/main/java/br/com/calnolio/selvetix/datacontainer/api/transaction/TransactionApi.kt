package br.com.calnolio.selvetix.datacontainer.api.transaction

import android.os.RemoteException

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter

import java.util.Date

/**
 * Provider to retrieve transactions
 *
 */
interface TransactionApi {

    /**
     * Retrieve transction by ID
     *
     * @param [transactionId] transaction id
     * @return [TransactionQuery] or null when none is found
     */
    fun getTransaction(transactionId: Long): TransactionQuery?

    /**
     * Create new transaction
     *
     * @param [transaction] transaction with null values in unused fields
     * @return transaction id
     */
    fun saveTransaction(transaction: TransactionCommand): Long

    /**
     * Retrieve all transactions by filter
     *
     * @return list with all transactions
     */
    fun getTransactionsByFilter(filter: Filter): List<TransactionQuery>

    /**
     * Retrieve all transactions
     *
     * @return list with all transactions
     */
    fun getAllTransactions(): List<TransactionQuery>

    /**
     * Retrieve all detailed transactions
     *
     * @return list with all transactions
     */
    fun getAllDetailedTransactions(): List<DetailedTransactionQuery>

    /**
     * Retrieve all detailed transactions by filter
     *
     * @return list with the matching transactions
     */
    fun getDetailedTransactionsByFilter(filter: Filter): List<DetailedTransactionQuery>

    /**
     * Retrieve all transactions between dates
     *
     * @param [dateStart] the initial date
     * @param [dateEnd] the final date
     * @return list with all transactions
     */
    fun getAllTransactionsBetweenDates(dateStart: Date, dateEnd: Date): List<TransactionQuery>

    /**
     * Retrieve last detailed transaction
     *
     * @return the last detailed transaction
     */
    fun getLastDetailedTransaction(): DetailedTransactionQuery

    /**
     * Retrieve detailed transaction by id
     *
     * @param [transactionId] transaction id
     * @return the detailed transaction searched
     */
    fun getDetailedTransaction(transactionId: Long): DetailedTransactionQuery?

    /**
     * Delete transactions which createdAt is before the requested date
     *
     * @param [date] date to search for transactions to delete
     * @return number of transactions deleted
     */
    @Throws(RemoteException::class)
    fun deleteTransactionsBeforeDate(date: Date): Int

    /**
     * Redefine initial transaction id
     *
     * @param [id] new initial transaction id
     */
    fun configureInitialId(id: Long): Boolean

    /**
     * Retrieve all pending instant payment transactions
     *
     * @return list with all pendent transactions
     */
    @Throws(RemoteException::class)
    fun getPendingInstantPaymentTransactions(): List<InstantPaymentTransactionQuery>

    /**
     * Retrieve a pending instant payment transaction
     *
     * @param [itk] the requested transaction itk
     * @return fetch a [InstantPaymentTransactionQuery] with the same itk
     */
    @Throws(RemoteException::class)
    fun getPendingInstantPaymentTransaction(itk: String): InstantPaymentTransactionQuery?

    /**
     * Retrieve approved pix payment transactions by range date
     *
     * @param [startDate] initial date range
     * @param [endDate] final date range
     * @param [max] maximum number of transactions returned
     * @return fetch a [InstantPaymentTransactionQuery] by the date range
     */
    @Throws(RemoteException::class)
    fun getApprovedPixTransactions(startDate: Date, endDate: Date, max: Int = 30): List<InstantPaymentTransactionQuery>

    /**
     * Count approved pix payment transactions by range date
     *
     * @param [startDate] initial date range
     * @param [endDate] final date range
     * @return number of approved pix transactions in the date range
     */
    @Throws(RemoteException::class)
    fun countApprovedPixTransactions(startDate: Date, endDate: Date): Long

    /**
     * Updates a registered transaction with a [TransactionCommand].
     *
     * @param [transactionId] to be updated
     * @param [transaction] with new data
     * @return  true if value update was a success
     */
    fun updateTransaction(transactionId: Long, transaction: TransactionCommand): Boolean

    /**
     * Update the status of a registered transaction in [Status]
     *
     * @param [transactionId] from Status to be updated
     * @param [status] to be sated in transaction
     * @return true if value update was a success
     */
    fun updateTransactionStatus(transactionId: Long, status: Status): Boolean

    /**
     * Updates the card information of a registered transaction in [CardCommand]
     *
     * @param [transactionId] to be updated
     * @param [card] with new data
     */
    fun updateTransactionCard(transactionId: Long, card: CardCommand): Boolean

    /**
     * Retrieve pending qr code card payment transactions
     *
     * @return list with all pending qr code transactions
     */
    @Throws(RemoteException::class)
    fun getPendingQrCodeCardPaymentTransactions(): List<QrCodeTransactionQuery>

    /**
     * Cancel an offline transaction previously done but not synchronized with server
     *
     * @param transactionId the requested transaction
     * @return true if the transaction have been updated, false otherwise
     */
    fun offlineDenyTransaction(transactionId: Long): Boolean
}
