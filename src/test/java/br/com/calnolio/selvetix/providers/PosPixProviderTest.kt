/*
 * Runs Pix payments end to end against SdkRun.server, the in-process server holding the activation
 * merchants and the invoice orders. It covers payment through PosTransactionProvider, the Pix
 * probe PosSondaPixProvider and ReversalProvider. Before each test, PAL's static device and
 * payment provider are cleared, a merchant is started through StoneRun, and the merchant and a
 * wallet name are registered on the server. After each test, the server state a test may change is
 * put back. pay builds a one-instalment captured Pix transaction and runs it. pendingOrder seeds a
 * server order together with a stored transaction pending reversal, which probe and the reversal
 * then pick up. Database reads and writes go through Fixtures.worker.
 */
package br.com.calnolio.selvetix.providers

import acquirer.Activation
import android.app.Application
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApi
import br.com.calnolio.sdk.android.invoice.domain.WalletInfo
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrder
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.authorization.Authorization
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import java.time.Duration
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.StoneRun
import stone.application.enums.EntryMode
import stone.application.interfaces.StoneCallbackInterface
import stone.application.enums.ErrorsEnum
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.providers.PosSondaPixProvider
import stone.providers.ReversalProvider
import stone.utils.GlobalInformations
import stone.utils.keys.StoneKeyType

/** Pix payments by QR code, their probe and reversal, on the invoice server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class PosPixProviderTest {

    private lateinit var app: Application

    /** PAL keeps the device of the process: this run's device is a new one, whatever ran before. */
    @Before
    fun startWithTheMerchantAndItsWallet() {
        // Both fields are set to null by reflection, so StartWithAMerchant builds them again for
        // this run.
        listOf("device", "paymentProvider").forEach { PAL::class.java.getDeclaredField(it).apply { isAccessible = true }.set(PAL, null) }
        app = StoneRun.startWithAMerchant()
        // Orders are only made for merchants in this map, keyed by stone code; one test removes
        // the entry to see the order refused.
        SdkRun.server.activation.merchants[Fixtures.STONE_CODE] = merchant
        // The wallet is keyed by the QR code provider id stored in StoneRun.keys.
        SdkRun.server.invoices.wallets[StoneRun.keys.getValue(StoneKeyType.QRCODE_PROVIDERID)] = "Carteira"
    }

    private val merchant = Activation.Merchant().apply {
        sak = "SAK-${Fixtures.STONE_CODE}"; name = "Loja ${Fixtures.STONE_CODE}"; city = "Rio de Janeiro"; mcc = "5411"
    }

    @After
    fun theServerKnowsTheMerchantAndKeepsOrdersAsLongAsBefore() {
        SdkRun.server.activation.merchants[Fixtures.STONE_CODE] = merchant
        SdkRun.server.invoices.lifetime = Duration.ofMinutes(10)
    }

    private lateinit var transaction: TransactionObject
    private lateinit var provider: PosTransactionProvider

    /** Whether the Pix payment of [amount] ended in success. */
    private fun pay(amount: String): Boolean {
        transaction = TransactionObject().apply {
            // The amount is text; the order made for "2590" carries 2590L.
            this.amount = amount
            typeOfTransaction = TypeOfTransactionEnum.PIX
            isCapture = true
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
        }
        // Runs as the first user of the session that StoneRun started.
        provider = PosTransactionProvider(app, transaction, GlobalInformations.sessionApplication.userModelList[0])
        return StoneRun.run(provider)
    }

    private fun stored(transaction: TransactionObject) =
        Fixtures.worker { TransactionDAO(app).findTransactionWithInitiatorTransactionKey(transaction.initiatorTransactionKey)!! }

    private fun orderOf(transaction: TransactionObject) =
        SdkRun.server.invoices.invoices.values.single { it.referenceKey == transaction.initiatorTransactionKey }

    @Test
    fun aPixPaymentIsPaidThroughTheQrCodeOfItsOrder() {
        assertTrue(pay("2590"))

        val order = orderOf(transaction)
        assertEquals(2590L, order.amount)
        assertEquals("PAID", order.status)
        val stored = stored(transaction)
        assertEquals(TransactionStatusEnum.APPROVED, stored.transactionStatus)
        assertEquals(EntryMode.QRCODE, stored.entryMode)
        // The stored transaction keeps the order's id as its acquirer transaction key.
        assertEquals(order.id, stored.acquirerTransactionKey)
    }

    @Test
    fun anOrderForAMerchantTheServerDoesNotKnowIsRejected() {
        SdkRun.server.activation.merchants.remove(Fixtures.STONE_CODE)

        assertFalse(pay("2590"))

        assertEquals(TransactionStatusEnum.REJECTED, transaction.transactionStatus)
        // The data container keeps a rejection as a denial, read back as declined.
        assertEquals(TransactionStatusEnum.DECLINED, stored(transaction).transactionStatus)
        // The provider's error list holds exactly QRCODE_NOT_GENERATED.
        assertEquals(listOf(ErrorsEnum.QRCODE_NOT_GENERATED), provider.listOfErrors)
    }

    @Test
    fun anOrderThatExpiresBeforeThePaymentIsDeclined() {
        // A zero lifetime makes the order expire before it can be paid.
        SdkRun.server.invoices.lifetime = Duration.ZERO

        assertFalse(pay("2590"))

        assertEquals("EXPIRED", orderOf(transaction).status)
        assertEquals(TransactionStatusEnum.DECLINED, stored(transaction).transactionStatus)
        assertEquals(listOf(ErrorsEnum.QRCODE_EXPIRED), provider.listOfErrors)
    }

    /**
     * What an earlier run left: an order the server made for [itk], not paid yet, and its payment
     * stored pending reversal with [card]; returns the order's id.
     */
    private fun pendingOrder(itk: String, card: Card): String {
        val made = CompletableFuture<PaymentOrder>()
        // The wallet is built from the QRCODE_AUTHORIZATION and QRCODE_PROVIDERID keys, the same
        // provider id under which the wallet name was registered.
        val wallet = WalletInfo(StoneRun.keys.getValue(StoneKeyType.QRCODE_AUTHORIZATION), StoneRun.keys.getValue(StoneKeyType.QRCODE_PROVIDERID))
        val pix = PaymentInfo(itk = itk, amount = 2590, paymentType = PaymentTypeEnum.PIX, product = null, installment = null)
        Fixtures.worker {
            InvoiceApi.get(wallet).createPaymentOrder(Fixtures.STONE_CODE, pix, { order, _ -> made.complete(order) }, { error, _ -> made.completeExceptionally(error) })
        }
        // Waits up to 20 seconds for either callback. An error callback makes get throw.
        val order = made.get(20, TimeUnit.SECONDS)
        Fixtures.worker {
            // The stored payment is marked PENDING_REVERSAL and carries the order's id.
            val stored = Fixtures.transaction(itk, Date(), "2590", Status.PENDING_REVERSAL, card).copy(orderId = order.id)
            val id = ApiProvider(app).transactionApi.saveTransaction(stored)
            // A QR code payment keeps its order's id as the key of its authorization.
            ApiProvider(app).authorizationApi.saveAuthorization(Authorization(id, order.id, "2590", "", Date()))
            // The invoice row links the stored transaction id to the server order.
            Fixtures.invoiceApi().saveInvoice(Fixtures.invoice(id, Date(), null).copy(paymentOrderId = order.id))
        }
        return order.id
    }

    private fun probe(itk: String): Boolean {
        val probed = CompletableFuture<Boolean>()
        Fixtures.worker {
            // The probe runs on a worker thread. onSuccess and onError complete the future with
            // true or false; if neither fires within 20 seconds, get throws a TimeoutException.
            PosSondaPixProvider.initializeSync(itk, object : StoneCallbackInterface {
                override fun onSuccess() { probed.complete(true) }
                override fun onError() { probed.complete(false) }
            })
        }
        return probed.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun aProbeFindsThePendingPixPaidAndKeepsItsOrderAsTheServerHasIt() {
        val orderId = pendingOrder("itk-pix", Fixtures.card(TransactionType.INSTANT_PAYMENT, Card.EntryMode.QR_CODE))

        assertTrue(probe("itk-pix"))

        // After the probe, the seeded order is PAID on the server.
        assertEquals("PAID", SdkRun.server.invoices.invoices.getValue(orderId).status)
        val invoice = Fixtures.worker {
            Fixtures.invoiceApi().getInvoiceByTransactionId(TransactionDAO(app).findTransactionWithInitiatorTransactionKey("itk-pix")!!.idFromBase.toLong())
        }
        assertEquals(orderId, invoice.paymentOrderId)
        assertEquals("2590", invoice.amount)
        // The stored invoice still names the order, the amount "2590" and the wallet's provider
        // id.
        assertEquals(StoneRun.keys.getValue(StoneKeyType.QRCODE_PROVIDERID), invoice.walletProviderId)
    }

    @Test
    fun aProbeOfAPixWhoseOrderExpiredAnswersAnError() {
        SdkRun.server.invoices.lifetime = Duration.ZERO
        pendingOrder("itk-expired", Fixtures.card(TransactionType.INSTANT_PAYMENT, Card.EntryMode.QR_CODE))

        // Here the order expired at creation because the lifetime is zero, so the probe answers
        // onError.
        assertFalse(probe("itk-expired"))
    }

    @Test
    fun aProbeOfAPixNotPendingFindsNothing() {
        assertFalse(probe("itk-elsewhere"))

        // errorsEnum is read statically, and its last entry is TRANSACTION_NOT_FOUND because
        // nothing was stored for "itk-elsewhere".
        assertEquals(ErrorsEnum.TRANSACTION_NOT_FOUND, PosSondaPixProvider.errorsEnum.last())
    }

    @Test
    fun theReversalProbesAPendingQrCodePaymentPaidByPixAndKeepsItPaid() {
        // The card is typed CREDIT but entered by QR code. The reversal still probes it as Pix,
        // leaving the order PAID and the stored payment APPROVED.
        val orderId = pendingOrder("itk-qr", Fixtures.card(TransactionType.CREDIT, Card.EntryMode.QR_CODE))

        assertTrue(StoneRun.run(ReversalProvider(app)))

        assertEquals("PAID", SdkRun.server.invoices.invoices.getValue(orderId).status)
        val stored = Fixtures.worker { TransactionDAO(app).findTransactionWithInitiatorTransactionKey("itk-qr")!! }
        assertEquals(TransactionStatusEnum.APPROVED, stored.transactionStatus)
    }
}
