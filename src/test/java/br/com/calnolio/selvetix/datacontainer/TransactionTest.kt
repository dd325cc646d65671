/*
 * Tests the transaction API and the generic data container calls on a provider of their own.
 * Transactions are saved with the fixture builder and read back by id, by filter, by date window
 * and by payment kind; instant payment and QR code queries also draw on saved invoices. The
 * fixture merchant is saved in init, so the merchant row that the joined query in
 * answersGenericAndComplexQueries matches on exists in every test.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.Fixtures.card
import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.Fixtures.invoice
import br.com.calnolio.selvetix.datacontainer.Fixtures.transaction
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionTest {

    private val apiProvider = Fixtures.apiProvider()
    private val api = apiProvider.transactionApi

    init {
        // Runs once per test, since JUnit builds a new instance for each test.
        Fixtures.worker { apiProvider.merchantApi.saveMerchant(Fixtures.merchant()) }
    }

    @Test
    fun savesAndReadsATransaction() = Fixtures.worker {
        val id = api.saveTransaction(transaction("itk-1", date("2024-05-10 10:00:00")))

        val saved = api.getTransaction(id)!!
        assertEquals("itk-1", saved.itk)
        assertEquals(Status.APPROVED, saved.status)
        assertEquals(date("2024-05-10 10:00:00"), saved.dateTime)
        assertEquals(card(), saved.card)
        // The next id was never saved, so the read yields null.
        assertNull(api.getTransaction(id + 1))
    }

    @Test
    fun updatesStatusAndCard() = Fixtures.worker {
        val id = api.saveTransaction(transaction("itk-1", date("2024-05-10 10:00:00")))

        // Status updates return true when a row changed, and offlineDenyTransaction then moves the
        // status on to DENIED.
        assertTrue(api.updateTransactionStatus(id, Status.CANCELLED))
        assertEquals(Status.CANCELLED, api.getTransaction(id)!!.status)
        assertTrue(api.offlineDenyTransaction(id))
        assertEquals(Status.DENIED, api.getTransaction(id)!!.status)

        // Brand 0 with a known name takes that brand's id.
        val card = CardCommand(
            "4111********1111", "A0000000031010", "ONLINE_PIN", "JOSE", "JOSE SOUZA",
            TransactionType.DEBIT, VoucherType.None, "VISA", 0, "VISA", "50",
            Card.EntryMode.PICC, CardHolder("jose@example.com"), "221"
        )
        assertTrue(api.updateTransactionCard(id, card))
        val updated = api.getTransaction(id)!!.card
        // The command carried brand 0, so the 2 read back is the id found for its brand name.
        assertEquals(2, updated.brandId)
        assertEquals(TransactionType.DEBIT, updated.transactionType)
        // An id with no row changes nothing, and the update returns false.
        assertFalse(api.updateTransactionStatus(id + 1, Status.APPROVED))
    }

    @Test
    fun deletesTransactionsUpToADate() = Fixtures.worker {
        api.saveTransaction(transaction("itk-1", date("2024-05-01 10:00:00")))
        api.saveTransaction(transaction("itk-2", date("2024-05-02 10:00:00")))
        api.saveTransaction(transaction("itk-3", date("2024-05-03 10:00:00")))

        // The cut-off includes its own instant: itk-1 and itk-2, the latter saved at exactly 10:00
        // on the 2nd, are removed, so the count is 2 and only itk-3 stays.
        assertEquals(2, api.deleteTransactionsBeforeDate(date("2024-05-02 10:00:00")))
        assertEquals(listOf("itk-3"), api.getAllTransactions().map { it.itk })
    }

    @Test
    fun startsIdsFromTheConfiguredValue() = Fixtures.worker {
        // Seeding with 5000 makes the next saved transaction take id 5001.
        assertTrue(api.configureInitialId(5000))
        assertEquals(5001L, api.saveTransaction(transaction("itk-1", date("2024-05-01 10:00:00"))))
    }

    @Test
    fun filtersSortsAndPagesTransactions() = Fixtures.worker {
        (1..5).forEach { api.saveTransaction(transaction("itk-$it", date("2024-05-0$it 10:00:00"), amount = "${it}00")) }

        // Worked case: amounts 100 to 500 without 300 leave itk-1, itk-2, itk-4 and itk-5. Newest
        // first gives itk-5, itk-4, itk-2, itk-1, and offset 1 with limit 2 keeps itk-4 and itk-2.
        val page = api.getTransactionsByFilter(
            Filter(
                whereClause = "transaction_amount <> ?", whereArguments = arrayOf("300"),
                resultsSorting = "transaction_date_time ${Filter.DESC}", resultsLimit = 2, resultsOffset = 1
            )
        )
        assertEquals(listOf("itk-4", "itk-2"), page.map { it.itk })
        val between = api.getAllTransactionsBetweenDates(date("2024-05-02 00:00:00"), date("2024-05-03 23:00:00"))
        // Compared as a set, because this call's order is not asserted.
        assertEquals(setOf("itk-2", "itk-3"), between.map { it.itk }.toSet())
    }

    @Test
    fun findsPendingQrCodePaymentsAndApprovedPix() = Fixtures.worker {
        val invoices = Fixtures.invoiceApi()
        val qrCode = card(TransactionType.INSTANT_PAYMENT, Card.EntryMode.QR_CODE)
        // Sets up two pending reversals paid by QR code, one instant payment and one credit, plus
        // an approved instant payment. The third argument of invoice is the time later read back
        // as approvedAt, so only approvedPix has one.
        val pendingPix = api.saveTransaction(transaction("pix-1", date("2024-05-01 10:00:00"), status = Status.PENDING_REVERSAL, card = qrCode))
        val pendingCard = api.saveTransaction(
            transaction("qr-1", date("2024-05-01 11:00:00"), status = Status.PENDING_REVERSAL, card = card(TransactionType.CREDIT, Card.EntryMode.QR_CODE))
        )
        val approvedPix = api.saveTransaction(transaction("pix-2", date("2024-05-02 10:00:00"), card = qrCode))
        invoices.saveInvoice(invoice(pendingPix, date("2024-05-01 10:00:00"), null))
        invoices.saveInvoice(invoice(pendingCard, date("2024-05-01 11:00:00"), null, paymentType = "CARD"))
        invoices.saveInvoice(invoice(approvedPix, date("2024-05-02 10:00:00"), date("2024-05-02 10:01:00")))

        // Only the pending instant payment matches; the pending credit sale and the approved
        // instant payment are left out.
        assertEquals(listOf(pendingPix), api.getPendingInstantPaymentTransactions().map { it.transactionId })
        assertEquals(pendingPix, api.getPendingInstantPaymentTransaction("pix-1")!!.transactionId)
        // pix-2 is approved, not pending, so the lookup by its itk yields null.
        assertNull(api.getPendingInstantPaymentTransaction("pix-2"))
        // The pending QR code card query returns only the credit sale, reported by its transaction
        // type name.
        assertEquals(listOf("CREDIT"), api.getPendingQrCodeCardPaymentTransactions().map { it.transactionType })

        val start = date("2024-05-02 00:00:00")
        val end = date("2024-05-03 00:00:00")
        // The window runs from the 2nd at midnight to the 3rd at midnight. approvedPix, saved at
        // 10:00 on the 2nd, falls inside it, and the next day's window counts none.
        val approved = api.getApprovedPixTransactions(start, end)
        assertEquals(listOf(approvedPix), approved.map { it.transactionId })
        assertEquals(date("2024-05-02 10:01:00"), approved.single().approvedAt)
        assertEquals(1L, api.countApprovedPixTransactions(start, end))
        assertEquals(0L, api.countApprovedPixTransactions(end, date("2024-05-04 00:00:00")))
    }

    @Test
    fun answersGenericAndComplexQueries() = Fixtures.worker {
        api.saveTransaction(transaction("itk-1", date("2024-05-01 10:00:00"), amount = "100"))
        api.saveTransaction(transaction("itk-2", date("2024-05-02 10:00:00"), amount = "200"))
        val dataContainer = apiProvider.dataContainerApi

        // The arguments are the path, the projection, a where clause and its argument, then a
        // mapper that reads each row through unqualified getString calls.
        val itks = dataContainer.query("transaction/", arrayOf("transaction_itk"), "transaction_amount = ?", arrayOf("200")) { getString(0) }
        assertEquals(listOf("itk-2"), itks)
        // A joined merchant's key comes back decrypted.
        val joined = dataContainer.complexQuery(
            "transaction/complex/",
            "SELECT transaction_itk, merchant_sak FROM transactions JOIN merchants ON transaction_stone_code = merchant_stone_code ORDER BY transaction_id"
        ) { getString(0) to getString(1) }
        // Both transactions belong to the fixture merchant, so each pairs with SAK- followed by
        // Fixtures.STONE_CODE.
        assertEquals(listOf("itk-1" to "SAK-${Fixtures.STONE_CODE}", "itk-2" to "SAK-${Fixtures.STONE_CODE}"), joined)
    }
}
