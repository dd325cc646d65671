/*
 * Declares the cancellation store, with lookups by atk or transaction id and saves that each
 * return a Long.
 */
package br.com.calnolio.selvetix.datacontainer.api.cancellation

interface CancellationApi {
    fun getCancellations(atk: String): List<Cancellation>
    fun getCancellations(transactionId: Long): List<Cancellation>
    fun saveCancel(cancellation: Cancellation): Long
    fun saveVoucherCancel(cancellation: Cancellation, cardBalance: String): Long
}
