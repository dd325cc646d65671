/*
 * Checks the report queries over a one-day window for one stone code. Each test stores
 * transactions, and where needed authorizations, cancellations and invoices, all inside worker. It
 * then checks the per-brand, per-wallet, QR code and emergency aid aggregates and their summaries.
 * One record in each setup falls outside the window or filter, to prove it is left out.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.Fixtures.STONE_CODE
import br.com.calnolio.selvetix.datacontainer.Fixtures.card
import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.Fixtures.invoice
import br.com.calnolio.selvetix.datacontainer.Fixtures.transaction
import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportTest {

    private val apiProvider = Fixtures.apiProvider()
    private val api = apiProvider.reportApi
    /**
     * The window covers 2024-05-01 00:00 to 2024-05-02 00:00. The day after is used to show that
     * records are left out.
     */
    private val start = date("2024-05-01 00:00:00")
    private val end = date("2024-05-02 00:00:00")

    init {
        // Property initializers run in order, so the database reset in apiProvider has already
        // happened before this merchant is saved.
        Fixtures.worker { apiProvider.merchantApi.saveMerchant(Fixtures.merchant()) }
    }

    /** Saves the transaction with its authorization, stamped at [time]; returns its id. */
    private fun authorized(command: TransactionCommand, time: String): Long {
        val id = apiProvider.transactionApi.saveTransaction(command)
        // The authorization token is "atk-" plus the itk, and it carries the transaction's own
        // amount. That token is what cancellations refer to.
        apiProvider.authorizationApi.saveAuthorization(Authorization(id, "atk-${command.itk}", command.amount, "AUTH", date(time)))
        return id
    }

    @Test
    fun sumsApprovedAndCancelledAmountsPerBrand() = Fixtures.worker {
        // c-1 is approved for 1000. c-2 is cancelled for 500 and also has a cancellation record.
        // c-3 is on 2024-05-03, outside the window.
        authorized(transaction("c-1", date("2024-05-01 10:00:00"), "1000"), "2024-05-01 10:00:00")
        authorized(transaction("c-2", date("2024-05-01 11:00:00"), "500", Status.CANCELLED), "2024-05-01 11:00:00")
        apiProvider.cancellationApi.saveCancel(Cancellation("atk-c-2", "500", date("2024-05-01 12:00:00")))
        authorized(transaction("c-3", date("2024-05-03 10:00:00"), "700"), "2024-05-03 10:00:00")

        val brand = api.generateReportDetailedData(start, end, STONE_CODE, listOf(Status.APPROVED, Status.CANCELLED)).single()
        // The brand total is 1500 = 1000 + 500, so it includes the cancelled sale. Approved is
        // 1000, and cancelled is 500 in one transaction.
        assertEquals(1500L, brand.totalApprovedBrand)
        assertEquals(1000L, brand.approvedValueBrand)
        assertEquals(500L, brand.cancelledValueBrand)
        assertEquals(1L, brand.cancelledTransactionsNumber)
        assertEquals("MASTERCARD", brand.brandName)
        assertEquals(TransactionType.CREDIT, brand.transactionType)
        // Another stone code matches nothing and gives an empty list.
        assertEquals(emptyList<Any>(), api.generateReportDetailedData(start, end, "other", listOf(Status.APPROVED)))
    }

    @Test
    fun sumsPixPaymentsPerWallet() = Fixtures.worker {
        val pix = card(TransactionType.INSTANT_PAYMENT, Card.EntryMode.QR_CODE)
        val invoices = Fixtures.invoiceApi()
        // Pix transactions need no authorization here; they are tied to invoices instead.
        val approved = apiProvider.transactionApi.saveTransaction(transaction("p-1", date("2024-05-01 10:00:00"), "1000", card = pix))
        val cancelled = apiProvider.transactionApi.saveTransaction(transaction("p-2", date("2024-05-01 11:00:00"), "300", Status.CANCELLED, pix))
        invoices.saveInvoice(invoice(approved, date("2024-05-01 10:00:00"), date("2024-05-01 10:01:00")))
        invoices.saveInvoice(invoice(cancelled, date("2024-05-01 11:00:00"), date("2024-05-01 11:01:00")))

        val wallet = api.getReportWalletQuery(start, end, STONE_CODE).single()
        // The wallet name comes from the invoice customer's last field ("Banco"), not from
        // walletProviderName ("Carteira").
        assertEquals("Banco", wallet.walletName)
        // Here the naming is reversed from the brand report: approvedValueWallet includes the
        // cancelled 300 (1000 + 300 = 1300), while totalApprovedWallet is 1000.
        assertEquals(1300L, wallet.approvedValueWallet)
        assertEquals(1000L, wallet.totalApprovedWallet)
        assertEquals(1L, wallet.cancelledTransactionsNumber)
        // The summary counts only the approved 1000.
        assertEquals(1000L, api.getSummaryWalletQuery(start, end, STONE_CODE)!!.approvedValueFromQrCode)
    }

    @Test
    fun sumsQrCodeCardPaymentsPerWalletAndBrand() = Fixtures.worker {
        val qrCard = card(TransactionType.CREDIT, Card.EntryMode.QR_CODE)
        val id = authorized(transaction("q-1", date("2024-05-01 10:00:00"), "800", card = qrCard), "2024-05-01 10:00:00")
        // A card paid by QR code is linked through an invoice with payment type CARD_PAYMENT and
        // no approval time.
        Fixtures.invoiceApi().saveInvoice(invoice(id, date("2024-05-01 10:00:00"), null, paymentType = "CARD_PAYMENT"))

        val report = api.getReportQrCodeQuery(start, end, STONE_CODE, TransactionType.CREDIT).single()
        // Rows are grouped by walletProviderId, which is "w1" from the invoice fixture.
        assertEquals("w1", report.walletProviderId)
        assertEquals(800L, report.totalApproved)
        assertEquals(1L, report.approvedTransactionsNumber)
        assertEquals(800L, api.getSummaryQrCodeQuery(start, end, STONE_CODE, TransactionType.CREDIT)!!.approvedValue)
        // The transaction type filter leaves out the credit payment when DEBIT is asked for.
        assertEquals(emptyList<Any>(), api.getReportQrCodeQuery(start, end, STONE_CODE, TransactionType.DEBIT))
    }

    /**
     * Allows deprecated emergency aid members inside this test without warnings.
     */
    @Suppress("DEPRECATION")
    @Test
    fun sumsEmergencyAidDebits() = Fixtures.worker {
        val debit = transaction("e-1", date("2024-05-01 10:00:00"), "600", card = card(TransactionType.DEBIT))
        // The flag is set by copying the command, since the transaction builder has no parameter
        // for it.
        authorized(debit.copy(isEmergencyAid = true), "2024-05-01 10:00:00")

        val report = api.getReportEmergencyAidQuery(start, end, STONE_CODE)!!
        assertEquals(600L, report.totalApprovedBrand)
        assertEquals(1L, report.approvedTransactionsNumber)
        assertEquals(600L, api.getSummaryEmergencyAidQuery(start, end, STONE_CODE)!!.approvedValueFromEmergencyAid)
        // A window with no rows returns null, not an empty result.
        assertNull(api.getReportEmergencyAidQuery(end, date("2024-05-03 00:00:00"), STONE_CODE))
    }
}
