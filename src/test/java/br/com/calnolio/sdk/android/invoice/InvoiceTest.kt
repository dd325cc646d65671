/*
 * Runs the invoice API's payment orders through creation, status polling, probing, refund,
 * reversal and abort, against the invoice and activation data of the server that SdkRun exposes.
 * Setup saves the fixture merchant into the data container and registers an activation record and
 * the wallet wallet-1, which every WalletInfo call names. Creation and refunds run on a worker
 * thread. Each outcome completes a future that the test waits on for at most 20 seconds, holding
 * either the result or the error for the test to cast.
 */
package br.com.calnolio.sdk.android.invoice

import acquirer.Activation
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApi
import br.com.calnolio.sdk.android.invoice.domain.WalletInfo
import br.com.calnolio.sdk.android.invoice.domain.exception.RefundStatusException
import br.com.calnolio.sdk.android.invoice.domain.exception.TransactionStatusException
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.CancelReasonRequestEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import br.com.calnolio.sdk.android.invoice.domain.model.request.RefundInfoRequest
import br.com.calnolio.sdk.android.invoice.domain.model.response.InstantPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrder
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.RefundInfoResponse
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundStatusEnum
import br.com.calnolio.selvetix.datacontainer.Fixtures
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pix payment orders through the SDK's invoice API, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class InvoiceTest {

    /**
     * The wallet id wallet-1 must match the key registered in setup.
     */
    private val wallet = WalletInfo("Bearer wallet-key", "wallet-1")
    /**
     * The amount is the integer 1500, and the tests read it back as 1500L from both the server's
     * record and the receipt.
     */
    private val pix = PaymentInfo(itk = "ITK-1", amount = 1500, paymentType = PaymentTypeEnum.PIX, product = null, installment = null)

    @Before
    fun registerTheMerchantAndTheWallet() {
        SdkRun.start("SANDBOX")
        // Saved before the order is created, because createPaymentOrder reads this merchant back
        // from the data container.
        Fixtures.worker { SdkConfiguration.dataContainerApiProvider.merchantApi.saveMerchant(Fixtures.merchant()) }
        // Keyed by the same code that createPaymentOrder passes, so clearing this map makes
        // creation fail with UNKNOWN_MERCHANT.
        SdkRun.server.activation.merchants[Fixtures.STONE_CODE] = Activation.Merchant().apply {
            sak = "SAK-${Fixtures.STONE_CODE}"; name = "Loja ${Fixtures.STONE_CODE}"; city = "Rio de Janeiro"; mcc = "5411"
        }
        SdkRun.server.invoices.wallets["wallet-1"] = "Carteira"
    }

    /**
     * Returns the PaymentOrder on success or the Throwable given to onError, so each test casts to
     * the type it expects.
     */
    private fun create(): Any {
        val result = CompletableFuture<Any>()
        // The order names its merchant as the data container holds it, which Room reads off the main thread only.
        Fixtures.worker { InvoiceApi.get(wallet).createPaymentOrder(Fixtures.STONE_CODE, pix, { order, _ -> result.complete(order) }, { error, _ -> result.complete(error) }) }
        return result.get(20, TimeUnit.SECONDS)
    }

    /**
     * A single helper serves both cancelPaymentOrder and revertPaymentOrder, because both take a
     * RefundInfoResponse success callback and a Throwable error callback.
     */
    private fun refund(call: (onSuccess: (RefundInfoResponse, Any) -> Unit, onError: (Throwable, Any) -> Unit) -> Unit): Any {
        val result = CompletableFuture<Any>()
        Fixtures.worker { call({ it, _ -> result.complete(it) }, { error, _ -> result.complete(error) }) }
        return result.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun aPixOrderIsCreatedThenPaidWhilePolled() {
        val order = create() as PaymentOrder
        // The order's id is the key under which the server keeps the invoice.
        assertEquals(1500L, SdkRun.server.invoices.invoices.getValue(order.id).amount)
        assertTrue(order.qrcode.startsWith("000201"))

        // The list is copy-on-write because the callbacks add from another thread while the test
        // reads the list afterwards.
        val changes = CopyOnWriteArrayList<TransactionStatusEnum>()
        val paid = CompletableFuture<Any>()
        // The interface calls its callbacks success, pending, error, complete; they come as change, end, error, abort.
        InvoiceApi.get(wallet).getPaymentOrderReceipt(order.id, { receipt, _ -> changes.add(receipt.status) },
            { receipt, _ -> paid.complete(receipt) }, { error, _ -> paid.complete(error) }, { paid.complete("aborted") })

        val receipt = paid.get(20, TimeUnit.SECONDS) as InstantPaymentOrderReceipt
        // Exactly one intermediate status, RESERVED, is reported before the final PAID receipt.
        assertEquals(listOf(TransactionStatusEnum.RESERVED), changes)
        assertEquals(TransactionStatusEnum.PAID, receipt.status)
        assertEquals(1500L, receipt.instantPaymentData.amount)
        assertTrue(receipt.instantPaymentData.approvedAt != null)
        assertEquals("ITK-1", receipt.transaction.referenceKey)
    }

    @Test
    fun aPaidOrderIsProbedThenRefundedOnce() {
        val order = create() as PaymentOrder
        // Setting PAID directly on the server skips polling, so the probe below sees a paid order
        // at once.
        SdkRun.server.invoices.invoices.getValue(order.id).status = "PAID"
        val api = InvoiceApi.get(wallet)

        val probed = CompletableFuture<Any>()
        // A probe checks the status once and answers through a single success callback.
        api.probePaymentOrderReceipt(order.id, { receipt, _ -> probed.complete(receipt) }, { error, _ -> probed.complete(error) }, { probed.complete("aborted") })
        assertEquals(TransactionStatusEnum.PAID, (probed.get(20, TimeUnit.SECONDS) as PaymentOrderReceipt).status)

        // Refunds the full 1500 through cancelPaymentOrder.
        val refunded = refund { done, failed -> api.cancelPaymentOrder(Fixtures.STONE_CODE, RefundInfoRequest(order.id, 1500), done, failed) }
        assertEquals(RefundInfoResponse(TransactionStatusEnum.REFUNDED, RefundStatusEnum.SUCCESS, "Refunded 1500"), refunded)
        // Reverting the same order afterwards fails with FAILED, so an order is refunded only
        // once, whichever call comes second.
        val again = refund { done, failed ->
            api.revertPaymentOrder(Fixtures.STONE_CODE, RefundInfoRequest(order.id, 1500), CancelReasonRequestEnum.TRANSACTION_TIMEOUT, done, failed)
        }
        assertEquals(RefundStatusException(RefundStatusEnum.FAILED, "The order was already refunded"), again)
    }

    @Test
    fun abortEndsThePollingOfAnUnpaidOrder() {
        val order = create() as PaymentOrder
        // Putting the order in held keeps it from being paid, so the polling goes on until it is
        // aborted.
        SdkRun.server.invoices.held += order.id
        val api = InvoiceApi.get(wallet)

        val ended = CompletableFuture<Any>()
        api.getPaymentOrderReceipt(order.id, { _, _ -> }, { receipt, _ -> ended.complete(receipt) }, { error, _ -> ended.complete(error) },
            { ended.complete("aborted") })
        // The 500 ms pause lets polling start before abort is called.
        Thread.sleep(500)
        api.abort()

        // Abort ends the polling through the abort callback, not through error or completion.
        assertEquals("aborted", ended.get(20, TimeUnit.SECONDS))
        assertEquals("CREATED", SdkRun.server.invoices.invoices.getValue(order.id).status)
    }

    @Test
    fun anOrderIsRefusedForAnUnknownMerchant() {
        // The data container still has the merchant, but with no activation record creation comes
        // back as a TransactionStatusException with REFUSED and UNKNOWN_MERCHANT.
        SdkRun.server.activation.merchants.clear()
        val refused = create() as TransactionStatusException
        assertEquals(TransactionStatusEnum.REFUSED, refused.status)
        assertEquals("UNKNOWN_MERCHANT", refused.code)

    }
}
