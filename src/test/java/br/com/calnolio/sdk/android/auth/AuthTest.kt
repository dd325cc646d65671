/*
 * Runs card authorisation, capture, cancellation and reversal through the SDK's APIs against the
 * server that SdkRun exposes, then checks both what the callbacks return and what the server
 * recorded. Before each test, setup restarts the SDK in sandbox, registers a merchant whose sak is
 * SAK-1, gives the card a limit of 10000 and empties the server's transaction map, so no test sees
 * another's transactions. Requests are anonymous objects implementing the API request interfaces.
 * The done helper turns each callback-based call into a blocking value. Every job connects before
 * it sends, and only the payment helper disconnects afterwards.
 */
package br.com.calnolio.sdk.android.auth

import acquirer.Activation
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.auth.cancel.domain.CancellationApi
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationRequest
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancelTransactionStatus
import br.com.calnolio.sdk.android.auth.capture.domain.CaptureApi
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.CaptureTransactionStatus
import br.com.calnolio.sdk.android.auth.payment.domain.PaymentApi
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiPinPadInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiAuthenticationModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiIccData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiMagStripeData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiInstalment
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransaction
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransactionTypeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.AuthTransactionStatus
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.PaymentData
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.auth.revert.ReversionApi
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo as CancelMerchant
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo as CancelTransaction
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result as CancelResult
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiMerchantInfo as CaptureMerchant
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiTransactionInfo as CaptureTransaction
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result as CaptureResult

/** Card authorisation, capture, cancellation and reversal through the SDK's APIs, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * One card number serves the request, the ICC track 2 and the limit key in setup, so the
     * server's limit entry and the card sent always agree.
     */
    private val pan = "4111111111111111"

    @Before
    fun registerTheMerchantAndTheCard() {
        SdkRun.start("SANDBOX")
        // The request builder sends SAK-1 as its merchant id by default, so default payments find
        // this record, and the test that sends SAK-9 expects no matching merchant.
        SdkRun.server.activation.merchants["123456789"] = Activation.Merchant().apply { sak = "SAK-1"; name = "Loja Centro" }
        // A limit of 10000 leaves a balance of 4000 after the default 6000 approval and gives back
        // 10000 after cancelling it. An amount of 10001 is one over the limit, which the
        // basic-client test expects to be declined.
        SdkRun.server.authorisation.limits[pan] = BigDecimal("10000")
        // Cleared here so that checks such as isEmpty and getValue in a test only see transactions
        // that the same test created.
        SdkRun.server.authorisation.transactions.clear()
    }

    /**
     * Builds an ICC, online-PIN credit request in which only the amount, the capture flag, the
     * merchant id, the initiator key and the expiry vary. The defaults give merchant SAK-1, key
     * ITK-1 and expiry 2812.
     */
    private fun payment(amount: String, toCapture: Boolean = false, merchant: String = "SAK-1", itk: String = "ITK-1",
                        expiry: String = "2812") = object : ApiRequest {
        override val appInfo = object : ApiAppInfo {
            override val internalName = "Caixa"; override val packageName = "br.example.caixa"; override val version = "1.0"
        }
        override val card = object : ApiCard {
            override val pan = this@AuthTest.pan; override val cardHolderName = "MARIA SILVA"; override val sequenceNumber = "01"
            override val expiryDate = expiry; override val entryMode = ApiEntryModeEnum.ICC
            override val authenticationMode = ApiAuthenticationModeEnum.ONLINE_PIN; override val magStripeData: ApiMagStripeData? = null
            override val iccData = object : ApiIccData {
                // The track 2 is built from the same card number, but its expiry part stays fixed
                // whatever expiry the request passes.
                override val iccTrack2 = "${this@AuthTest.pan}D2812201"; override val emvData = "9F2608A1B2C3D4E5F60718"
            }
        }
        override val encryptionData: ApiEncryptionData? = null
        override val merchantInfo = object : ApiMerchantInfo {
            override val id = merchant; override val shortName = "LOJA"
        }
        override val pinPadInfo = object : ApiPinPadInfo {
            override val manufacturer = "ACME"; override val model = "P2"; override val serialNumber = "SN-1"; override val versionNumber = "1"
        }
        override val platformName = "Android"
        override val transaction = object : ApiTransaction {
            // isToCapture defaults to false, yet the first test still expects isDelayedCapture to
            // be true in the reply.
            override val isToCapture = toCapture; override val amount = amount; override val isFallbackEnabled = false
            override val initiatorId = itk; override val installment: ApiInstalment? = null; override val orderId = ""
            override val transactionType = ApiTransactionTypeEnum.CREDIT
        }
    }

    /** Waits for the one callback that [call] hands its outcome to. */
    private fun done(call: (outcome: (Any?) -> Unit) -> Unit): Any? {
        // The future takes whichever callback fires first, since later complete calls on a
        // completed future are ignored.
        val result = CompletableFuture<Any?>()
        call { result.complete(it) }
        // If no callback fires within 20 seconds, get throws TimeoutException and the test fails
        // instead of hanging.
        return result.get(20, TimeUnit.SECONDS)
    }

    // Each job connects before it sends, as the APIs' callers do: a send right after the last one's answer would find its
    // connection still being closed.
    private fun authorize(api: PaymentApi, request: ApiRequest): Result {
        // A successful connect hands over a List. An error object or the string aborted fails this
        // assertion before anything is sent.
        assertTrue(done { outcome -> api.connect({ outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") }) } is List<*>)
        // Only the success callback yields a Result, so an error or an abort makes the cast throw
        // ClassCastException. In that case disconnect, which runs in also, is skipped.
        return (done { outcome -> api.authorize(request, { it, _ -> outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") }) } as Result)
            .also { api.disconnect() }
    }

    /**
     * Uses PaymentApi.get() with no argument, the client the first test calls advanced. The cast
     * to Success fails the test on any server error.
     */
    private fun approved(amount: String = "6000", itk: String = "ITK-1", expiry: String = "2812"): PaymentData =
        (authorize(PaymentApi.get(), payment(amount, itk = itk, expiry = expiry)) as Result.Success).paymentData

    /**
     * The initiator key is fixed to ITK-1 and isCapture is true. The reversal test delegates to
     * this object and overrides only the initiator key.
     */
    private fun cancellation(transactionKey: String, amount: String = "6000") = object : CancelTransaction {
        override val amount = amount; override val initiatorTransactionKey = "ITK-1"; override val transactionDateTime = Date()
        override val transactionKey = transactionKey; override val isCapture = true
    }

    /**
     * Merchant and device shared by the cancel and revert calls. The merchant id SAK-1 matches the
     * merchant registered in setup.
     */
    private val merchant = object : CancelMerchant { override val id = "SAK-1" }
    private val device = object : ApiDeviceInfo { override val manufacturer = "ACME"; override val model = "P2"; override val serialNumber = "SN-1" }

    /**
     * Takes a fresh CancellationApi per call, connects it and sends one cancellation for the given
     * key. Nothing here disconnects it.
     */
    private fun cancel(transactionKey: String): CancelResult {
        val api = CancellationApi.get()
        assertTrue(done { outcome -> api.connect({ outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") }) } is List<*>)
        return done { outcome ->
            api.cancel(object : ApiCancellationRequest {
                override val merchantInfo = merchant; override val transactionInfo = cancellation(transactionKey); override val deviceInfo = device
            }, { it, _ -> outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") })
        } as CancelResult
    }

    /**
     * The capture amount is fixed at 6000, the default approved amount, and no ICC data is sent
     * with it.
     */
    private fun capture(transactionKey: String): CaptureResult {
        val api = CaptureApi.get()
        assertTrue(done { outcome -> api.connect({ outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") }) } is List<*>)
        return done { outcome ->
            api.capture(object : ApiCaptureRequest {
                override val merchantInfo = object : CaptureMerchant { override val id = "SAK-1" }
                override val transactionInfo = object : CaptureTransaction {
                    override val amount = "6000"; override val transactionKey = transactionKey; override val iccRelatedDataCapture: String? = null
                }
            }, { it, _ -> outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") })
        } as CaptureResult
    }

    @Test
    fun theAdvancedClientAuthorisesWithinTheCardsLimit() {
        val payment = approved()

        // getValue throws if the server holds nothing under the returned acquirer key, so this
        // line also proves the key in the reply is the one the server stored.
        val kept = SdkRun.server.authorisation.transactions.getValue(payment.acquirerTransactionKey!!)
        assertEquals(AuthTransactionStatus.APPROVED, payment.authTransactionStatus)
        assertEquals(kept.authorisationCode, payment.authorizationCode)
        assertEquals("VISA", payment.cardBrandName)
        assertEquals("6000", payment.amount)
        // The balance is the limit minus the approved amount: 10000 − 6000 = 4000.
        assertEquals("4000", payment.accountBalance)
        assertTrue(payment.isDelayedCapture)
        assertEquals("APPROVED", payment.message)
    }

    @Test
    fun theExpiryGoesOutInItsOwnCenturyAndACardWithoutOneIsStillAuthorised() {
        // An expiry of this month in yyMM form keeps the card valid. The server is expected to
        // store it as yyyy-MM for the same month, with the century added.
        val thisMonth = SimpleDateFormat("yyMM", Locale.ROOT).format(Date())
        // Both approvals are 1000, so together they stay well under the 10000 limit.
        val expiring = approved("1000", expiry = thisMonth)
        val withoutExpiry = approved("1000", expiry = "")

        val kept = SdkRun.server.authorisation.transactions
        assertEquals(SimpleDateFormat("yyyy-MM", Locale.ROOT).format(Date()), kept.getValue(expiring.acquirerTransactionKey!!).expiry)
        // An empty expiry is stored as an empty string rather than refused.
        assertEquals("", kept.getValue(withoutExpiry.acquirerTransactionKey!!).expiry)
    }

    @Test
    fun theBasicClientGetsADeclineOverTheLimit() {
        // PaymentApi.get(false) is the basic client. 10001 is one over the limit, and a decline
        // still arrives as Result.Success with a DECLINED status, not through the error callback.
        val payment = (authorize(PaymentApi.get(false), payment("10001", toCapture = true)) as Result.Success).paymentData

        assertEquals(AuthTransactionStatus.DECLINED, payment.authTransactionStatus)
        assertNull(payment.authorizationCode)
        assertEquals("51", payment.reason)
        // A declined authorisation leaves nothing in the server's transaction map.
        assertTrue(SdkRun.server.authorisation.transactions.isEmpty())
    }

    @Test
    fun anUnknownMerchantIsRejectedWithTheServersReason() {
        val result = authorize(PaymentApi.get(), payment("100", merchant = "SAK-9"))

        // The server's code and message reach Result.Error unchanged, and the error arrives
        // through the success callback of authorize.
        assertEquals(Result.Error("UNKNOWN_MERCHANT", "Merchant SAK-9 is not registered"), result)
    }

    @Test
    fun capturesAnApprovedTransactionAndDeclinesAnUnknownOne() {
        val payment = approved()

        // A capture of a known key is approved, and the server then marks that transaction as
        // captured.
        assertEquals(CaptureTransactionStatus.APPROVED, (capture(payment.acquirerTransactionKey!!) as CaptureResult.Success).captureData.captureTransactionStatus)
        assertTrue(SdkRun.server.authorisation.transactions.getValue(payment.acquirerTransactionKey!!).captured)
        // An unknown key such as 999 is declined, but still through the success path.
        assertEquals(CaptureTransactionStatus.DECLINED, (capture("999") as CaptureResult.Success).captureData.captureTransactionStatus)
    }

    @Test
    fun cancelsOnceAndGivesTheAmountBackToTheCard() {
        val payment = approved()

        // Cancelling returns the 6000 to the card, so the balance is back to the full 10000 limit.
        val cancelled = (cancel(payment.acquirerTransactionKey!!) as CancelResult.Success).cancelData
        assertEquals(CancelTransactionStatus.APPROVED, cancelled.cancelTransactionStatus)
        assertEquals("10000", cancelled.accountBalance)
        // A second cancellation of the same key is declined with reason ALREADY_CANCELLED, so a
        // cancellation takes effect only once.
        val again = (cancel(payment.acquirerTransactionKey!!) as CancelResult.Success).cancelData
        assertEquals(CancelTransactionStatus.DECLINED, again.cancelTransactionStatus)
        assertEquals("ALREADY_CANCELLED", again.responseReason)
    }

    @Test
    fun revertsByTheInitiatorsKey() {
        // ITK-7 differs from every default, so the reversal below can only find this transaction
        // through the initiator key.
        val payment = approved(itk = "ITK-7")

        // The SDK's reversals go through the basic client.
        val api = ReversionApi.get(false)
        assertTrue(done { outcome -> api.connect({ outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") }) } is List<*>)
        val reverted = (done { outcome ->
            api.revert(object : ApiReversionRequest {
                override val cancellationReason = ApiCancellationReason.TRANSACTION_TIMEOUT
                override val deviceInfo = device
                override val merchantInfo = merchant
                // Delegates to a cancellation with an empty transaction key and overrides only the
                // initiator key, so the key ITK-7 is the only thing that can match.
                override val transactionInfo = object : CancelTransaction by cancellation("") { override val initiatorTransactionKey = "ITK-7" }
            }, { it, _ -> outcome(it) }, { error, _ -> outcome(error) }, { outcome("aborted") })
        } as CancelResult.Success).cancelData
        assertEquals(CancelTransactionStatus.APPROVED, reverted.cancelTransactionStatus)
        // A reversal leaves the transaction marked cancelled on the server.
        assertTrue(SdkRun.server.authorisation.transactions.getValue(payment.acquirerTransactionKey!!).cancelled)
    }
}
