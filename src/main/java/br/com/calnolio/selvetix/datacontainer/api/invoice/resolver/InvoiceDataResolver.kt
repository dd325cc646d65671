/*
 * Maps invoice reads and writes onto the content provider behind ContentProviderResolver, always
 * under the "invoice/" path. Each query builds a Filter from a projection, a selection, its
 * arguments and an optional sort order. It hands that Filter with invoiceQueryMapper to query,
 * which gives back a list. Writes pass invoiceCommandMapper to insert, or turn its output into a
 * map for update.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice.resolver

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceApi
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceContract
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toMap
import java.util.Date

class InvoiceDataResolver(
        private val contentProviderResolver: ContentProviderResolver
) : InvoiceApi {
    override fun getAllInvoicesBetweenDates(dateStart: Date, dateEnd: Date): List<Invoice> {
        // Both bounds go through format(), so they must match the form in which invoice_created_at
        // is stored; BETWEEN also keeps rows equal to either bound.
        val filter = Filter(
                InvoiceContract.Invoice.columnsProjection,
                "invoice_created_at BETWEEN ? AND ?",
                arrayOf(dateStart.format(), dateEnd.format())
        )
        return contentProviderResolver.query("invoice/", filter, invoiceQueryMapper)
    }

    override fun getInvoice(invoiceId: Long): Invoice {
        val filter = Filter(
                InvoiceContract.Invoice.columnsProjection,
                "invoice_id = ?",
                arrayOf("$invoiceId"),
                "invoice_id DESC"

        )
        // first() throws NoSuchElementException when no row matches, so a missing id fails here
        // instead of returning null.
        return contentProviderResolver.query("invoice/", filter, invoiceQueryMapper).first()
    }

    override fun getInvoiceByTransactionId(transactionId: Long): Invoice {
        // If several invoices share a transaction id, the descending sort makes first() return the
        // one with the highest invoice_id.
        val filter = Filter(
                InvoiceContract.Invoice.columnsProjection,
                "invoice_transaction_id = ?",
                arrayOf("$transactionId"),
                "invoice_id DESC"

        )
        return contentProviderResolver.query("invoice/", filter, invoiceQueryMapper).first()
    }

    override fun saveInvoice(invoice: Invoice): Long {
        return contentProviderResolver.insert("invoice/", invoice, invoiceCommandMapper)
    }

    override fun updateInvoice(invoiceId: Long, invoice: Invoice): Boolean {
        val values = invoiceCommandMapper(invoice).toMap()
        // For invoiceId 42 this targets "invoice/42" with selection argument "42"; the result is
        // true only when at least one row changed.
        return contentProviderResolver.update(
                "invoice/$invoiceId",
                values,
                "invoice_id = ?",
                arrayOf("$invoiceId")
        ) > 0
    }
}
