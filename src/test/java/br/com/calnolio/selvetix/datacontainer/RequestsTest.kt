/*
 * Exercises the per-transaction request APIs against one stored voucher transaction. The
 * transaction starts with a balance of "5000", and its authorization uses token "atk-1". Voucher
 * saves also rewrite the card balance. Cancellations are listed by token and by transaction id.
 * Capture, reversal and probe records are keyed by the transaction id.
 */
package br.com.calnolio.selvetix.datacontainer

import br.com.calnolio.selvetix.datacontainer.Fixtures.card
import br.com.calnolio.selvetix.datacontainer.Fixtures.date
import br.com.calnolio.selvetix.datacontainer.Fixtures.transaction
import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.cancellation.Cancellation
import br.com.calnolio.selvetix.datacontainer.api.capture.CaptureRequest
import br.com.calnolio.selvetix.datacontainer.api.capture.TransactionToCapture
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The requests kept per transaction: authorization, cancellation, capture, reversal and probe. */
@RunWith(RobolectricTestRunner::class)
class RequestsTest {

    private val apiProvider = Fixtures.apiProvider()
    /**
     * Runs after apiProvider's reset, so each test gets a fresh voucher transaction with balance
     * "5000" and its new id.
     */
    private val transactionId = Fixtures.worker {
        apiProvider.merchantApi.saveMerchant(Fixtures.merchant())
        apiProvider.transactionApi.saveTransaction(
            transaction("itk-1", date("2024-05-01 10:00:00"), card = card(TransactionType.VOUCHER, balance = "5000"))
        )
    }
    /**
     * A plain value, not saved until a test saves it, so each test chooses which save call to use.
     */
    private val authorization = Authorization(transactionId, "atk-1", "1000", "A1B2C3", date("2024-05-01 10:00:05"))

    @Test
    fun savesAuthorizationsAndTheVoucherBalance() = Fixtures.worker {
        val api = apiProvider.authorizationApi
        // Saving a voucher authorization also sets the card balance to "4000".
        api.saveVoucherAuthorization(authorization, "4000")

        assertEquals(authorization, api.getAuthorization(transactionId))
        // Looking up by transaction id and by token "atk-1" both give back the same authorization.
        assertEquals(authorization, api.getAuthorization("atk-1"))
        assertEquals("4000", apiProvider.transactionApi.getTransaction(transactionId)!!.card.accountBalance)
    }

    @Test
    fun savesCancellationsAndTheVoucherBalance() = Fixtures.worker {
        // A second transaction is saved only as a neighbour. The authorization and cancellations
        // all target the first one.
        apiProvider.transactionApi.saveTransaction(transaction("itk-2", date("2024-05-01 10:05:00")))
        apiProvider.authorizationApi.saveAuthorization(authorization)
        val api = apiProvider.cancellationApi
        api.saveCancel(Cancellation("atk-1", "300", date("2024-05-01 11:00:00")))
        // The voucher variant also sets the balance to "4500". The plain cancel leaves the balance
        // alone.
        api.saveVoucherCancel(Cancellation("atk-1", "200", date("2024-05-01 12:00:00")), "4500")

        // Cancellations come back in the order they were saved.
        assertEquals(listOf("300", "200"), api.getCancellations("atk-1").map { it.amount })
        // Lookup by the transaction id reaches the same two cancellations through the
        // authorization.
        assertEquals(2, api.getCancellations(transactionId).size)
        assertEquals("4500", apiProvider.transactionApi.getTransaction(transactionId)!!.card.accountBalance)
        // A token with no cancellations gives an empty list, not null.
        assertEquals(emptyList<Cancellation>(), api.getCancellations("atk-2"))
    }

    @Test
    fun listsApprovedTransactionsNotYetCaptured() = Fixtures.worker {
        apiProvider.authorizationApi.saveAuthorization(authorization)
        val api = apiProvider.captureApi
        // Once authorized, the approved, uncaptured transaction is listed with null ICC data.
        assertEquals(listOf(TransactionToCapture(transactionId, "itk-1", "1000", "atk-1", null)), api.getNotCapturedApprovedTransactions())

        api.saveCapture(CaptureRequest(transactionId, "9F2608"))
        assertEquals("9F2608", api.getCapture(transactionId)!!.iccRelatedData)
        // Saving capture data does not remove the transaction from the uncaptured list; it only
        // fills in its ICC data.
        assertEquals("9F2608", api.getNotCapturedApprovedTransactions().single().iccRelatedData)
        // Only one transaction exists in this test, so the next id has no capture and gives null.
        assertNull(api.getCapture(transactionId + 1))
    }

    @Test
    fun keepsReversalRequestsAndTheRequiredReversal() = Fixtures.worker {
        val api = apiProvider.reversalApi
        // Before enableReversal there is no required reversal for the transaction.
        assertNull(api.getReversalRequired(transactionId))
        api.enableReversal(ReversalRequired(transactionId, "timeout", date("2024-05-01 10:01:00"), 3))
        api.saveReversalRequest(ReversalRequest(transactionId, ReversalRequest.Status.ERROR, date("2024-05-01 10:02:00")))
        api.saveReversalRequest(ReversalRequest(transactionId, ReversalRequest.Status.SUCCESS, date("2024-05-01 10:03:00")))

        assertEquals(3, api.getReversalRequired(transactionId)!!.reasonCode)
        assertEquals(
            listOf(ReversalRequest.Status.ERROR, ReversalRequest.Status.SUCCESS),
            api.getReversalRequests(transactionId).map { it.status }
        )
        // Two reversal requests still count as one required reversal.
        assertEquals(1, api.getAllRequiredReversals().size)
        // The filter passes a raw where clause with a bound argument. Reason code 3 does not match
        // "4", so nothing is returned.
        assertEquals(0, api.getAllRequiredReversals(Filter(whereClause = "reversal_required_reason_code = ?", whereArguments = arrayOf("4"))).size)
    }

    @Test
    fun keepsProbeRequestsAndTheRequiredProbe() = Fixtures.worker {
        val api = apiProvider.probeApi
        // Before enableProbe there is no required probe.
        assertNull(api.getProbeRequired(transactionId))
        api.enableProbe(ProbeRequired(transactionId, "no answer", date("2024-05-01 10:01:00"), 7))
        // The provider stores probe requests but, as written, answers no query for them.
        assertTrue(api.saveProbeRequest(ProbeRequest(transactionId, ProbeRequest.Status.SUCCESS, date("2024-05-01 10:02:00"))) > 0)

        assertEquals("no answer", api.getProbeRequired(transactionId)!!.reason)
        // The enabled transaction is the only one listed as needing a probe.
        assertEquals(listOf(transactionId), api.getAllRequiredProbes().map { it.transactionId })
    }
}
