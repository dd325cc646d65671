/*
 * Declares invoice storage operations: save returns a Long, lookups go by Long id or transaction
 * id, update reports a Boolean, and listing filters by a date range.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

import java.util.Date

interface InvoiceApi {

    fun saveInvoice(invoice: Invoice): Long

    fun getInvoice(invoiceId: Long): Invoice

    fun getInvoiceByTransactionId(transactionId: Long): Invoice

    fun updateInvoice(invoiceId: Long, invoice: Invoice): Boolean

    fun getAllInvoicesBetweenDates(dateStart: Date, dateEnd: Date): List<Invoice>

}
