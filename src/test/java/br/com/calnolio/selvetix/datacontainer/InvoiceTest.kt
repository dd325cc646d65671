/*
 * Exercises the invoice resolver end to end. An invoice is saved against a stored transaction,
 * then read by its own id, updated with an approval time, read again by transaction id, and listed
 * by creation-date window.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.Fixtures.invoice
import br.com.calnolio.selvetix.datacontainer.Fixtures.transaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InvoiceTest {

    /**
     * Declared before api, so the database reset runs before the resolver is built.
     */
    private val apiProvider = Fixtures.apiProvider()
    private val api = Fixtures.invoiceApi()

    @Test
    fun savesReadsAndUpdatesInvoices() = Fixtures.worker {
        // The merchant is stored before the transaction that carries its stone code.
        apiProvider.merchantApi.saveMerchant(Fixtures.merchant())
        // saveTransaction returns the new row id, which the invoice links to.
        val transactionId = apiProvider.transactionApi.saveTransaction(transaction("pix-1", date("2024-05-01 10:00:00")))
        val id = api.saveInvoice(invoice(transactionId, date("2024-05-01 10:00:00"), null))

        // The payment order id was derived from the transaction id, so it proves the right row
        // came back.
        assertEquals("po-$transactionId", api.getInvoice(id).paymentOrderId)
        val approved = invoice(transactionId, date("2024-05-01 10:00:00"), date("2024-05-01 10:02:00"))
        // true means the row with this id was updated in place.
        assertTrue(api.updateInvoice(id, approved))
        assertEquals(approved, api.getInvoiceByTransactionId(transactionId))
        // The invoice created at 10:00 on 2024-05-01 falls in the first-day window and not in the
        // next day's.
        assertEquals(1, api.getAllInvoicesBetweenDates(date("2024-05-01 00:00:00"), date("2024-05-02 00:00:00")).size)
        assertTrue(api.getAllInvoicesBetweenDates(date("2024-05-02 00:00:00"), date("2024-05-03 00:00:00")).isEmpty())
    }
}
