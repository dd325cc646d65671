/*
 * Runs card payments end to end under Robolectric. Before each test, PAL's singletons and the key
 * table's loaded flag are cleared, a shadow RFCOMM socket is wired to a BluetoothPinpad that
 * answers the pinpad protocol, and PAL is initialized to get a PaymentProvider. The listener turns
 * every flow callback into a string on a blocking queue, puts the card on the pinpad or takes it
 * off when asked, and answers online requests through the swappable host function. pay loads the
 * tables and starts a credit payment, and until drains the queue up to an event with the wanted
 * prefix. The assertions then compare the event sequence and the command names the pinpad
 * received.
 */
package br.com.calnolio.pay.core

import android.Manifest
import android.bluetooth.BluetoothAdapter
import bcpinpad.BcCard
import bcpinpad.BluetoothPinpad
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Installment
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult.OnlineResultEnum
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener
import br.com.calnolio.payment.domain.paymentflow.qrcode.bitmap.BitmapWrapper
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.DeviceProviderAdapter
import br.com.calnolio.selvetix.table.KeyTableManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Card payments through PAL's PaymentProvider on a phone paying with a Bluetooth pinpad (the
 * pinpad stand-in), as the SDK's transaction provider runs them: tables, then the payment; the
 * customer inserts the card when asked and takes it when asked, and the run plays the host.
 */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pinpad = BluetoothPinpad()
    /**
     * Callback threads fill this queue and until drains it, so the test thread can block until the
     * next event arrives.
     */
    private val events = LinkedBlockingQueue<String>()
    private lateinit var provider: PaymentProvider
    /**
     * flow is set only when the provider calls onCallbackInstance, so that call has to come before
     * onOnlineProcessing or onInstallmentSelection use it, or the lateinit access throws.
     */
    private lateinit var flow: PaymentFlowCallback

    /** The card the customer presents when asked to. */
    private var presented: BcCard? = chip()

    /** The host's answer to an online request. */
    private var host: (PaymentInfo) -> PaymentOnlineResult = { answer(OnlineResultEnum.APPROVED, "0000") }

    /** What the customer does while the host is asked. */
    private var whileOnline: () -> Unit = {}

    /**
     * Each event is fixed text that tests match by prefix; callbacks the tests need no answer from
     * return Unit.
     */
    private val listener = object : PaymentFlowListener {
        override fun onCallbackInstance(callback: PaymentFlowCallback) { flow = callback }
        override fun onCardDetection(isMagStripeFallback: Boolean) {
            events += "insert card" + if (isMagStripeFallback) " (fallback)" else ""
            // The card reaches the pinpad only once the flow asks for it. A null presented
            // therefore leaves the read waiting until the pinpad's timeout or until the payment is
            // ended.
            pinpad.card = presented
        }
        override fun onCardDetected(isBankingApplication: Boolean) { events += "card detected" }
        override fun onTransAppSelected(transAppSelectedInfo: TransAppSelectedInfo) {
            events += "app ${transAppSelectedInfo.aid} ${transAppSelectedInfo.brandName}"
        }
        override fun onOnlineProcessing(paymentInfo: PaymentInfo) {
            // The fields are entry mode, amount, PAN, track 2 and the encrypted PIN block, in that
            // order, and the tests compare them as one string.
            events += with(paymentInfo) { "online $cardEntryMode $amount $cardPan $cardTrack2Data pin=$encryptedPin" }
            // whileOnline runs before the host's answer goes back, so a test can change the card
            // while authorization is pending.
            whileOnline()
            flow.setPaymentOnlineResult(host(paymentInfo))
        }
        override fun onResult(result: Result) {
            events += "result ${result.resultCode}/${result.categoryCode} ${result.message} ${result.iccRelatedData}"
        }
        override fun onRemoveCard() {
            events += "remove card"
            // Emptying the pinpad is what lets the flow go on to report card removed.
            pinpad.card = null
        }
        override fun onCardRemoved() { events += "card removed" }
        // The flow always gets a single installment right away, so it never waits on the test
        // here.
        override fun onInstallmentSelection() { flow.setSelectedInstallment(Installment(1, false)) }
        override fun onInsertPassword(online: Boolean, tries: Int, fallback: Boolean) = Unit
        override fun onAmountRequired() = Unit
        override fun onTransAppSelection(aidArray: List<CandidateAppInfo>) = Unit
        override fun onCvvInsertion() = Unit
        override fun getQuotation(pan: String, captureMode: CardInfo.CaptureModeEnum) = Unit
        override fun onCardReTap() = Unit
        override fun onRequestQRCode(amount: Long, transTypeEnum: TransTypeEnum, installment: Installment) = Unit
        override fun onPresentQRCode(qrCode: BitmapWrapper, paymentInfo: PaymentInfo) = Unit
    }

    @Before
    fun aPhoneWithAPairedBluetoothPinpad() {
        // PAL and KeyTableManager are objects whose state outlives a test. Clearing device,
        // paymentProvider and loaded makes each test initialize afresh and send the tables again.
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        PAL::class.java.getDeclaredField("paymentProvider").apply { isAccessible = true }.set(PAL, null)
        KeyTableManager::class.java.getDeclaredField("loaded").apply { isAccessible = true }.set(KeyTableManager, false)
        ShadowBuild.setManufacturer("Gertec")
        // The phone's player knows the pinpad screen's beep.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beeping_sound}"),
            ShadowMediaPlayer.MediaInfo(200, 0))
        // The permission is granted before the socket is created, so connecting to the pinpad
        // doesn't fail on a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
            .createRfcommSocketToServiceRecord(BTCommunicationChannel.UUID_CONNECTION)
        // The pinpad reads what the SDK writes to the shadow socket's output and feeds its replies
        // into the socket's input.
        shadowOf(socket).let { pinpad.serve(it.outputStreamSink, it.inputStreamFeeder) }
        // The same address as the socket makes PAL use this Bluetooth pinpad; the @After method
        // clears it again so it doesn't reach other tests.
        DeviceProviderAdapter.bluetoothPinpadAddress = ADDRESS
        // initialize returns 0 on success; anything else fails setup before a provider is fetched.
        assertEquals(0, PAL.initialize(app))
        provider = PAL.getPaymentProvider()
        provider.setPaymentFlowListener(listener)
    }

    @After
    fun forgetThePinpad() {
        DeviceProviderAdapter.bluetoothPinpadAddress = null
    }

    /**
     * The default chip card. Tests pass an empty aid to get a chip whose read fails.
     */
    private fun chip(aid: String = "A0000000041010") =
        BcCard(3, "5502090000000010", "301231", "CLIENTE/TESTE", aid, "MASTERCARD",
            mapOf("9F26" to "8899AABBCCDDEEFF", "82" to "3900", "9F36" to "0042", "9F10" to "0110A00000"), pin = "4321")

    /**
     * Every host answer carries the same authorization code; only the outcome and the result code
     * vary between tests.
     */
    private fun answer(result: OnlineResultEnum, code: String) =
        PaymentOnlineResult.builder().onlineResult(result).resultCode(code).authorizationCode("A1B2C3").build()

    /** Starts a payment as the SDK does and gives what the flow reported until [last] (a prefix). */
    private fun pay(amount: Int, last: String): List<String> {
        // Tables are loaded before each payment, but only while KeyTableManager is not yet loaded,
        // so a second pay in the same test reuses them.
        KeyTableManager.loadTableIfNeeded(app, provider)
        provider.startPayment(amount, TransTypeEnum.CREDIT)
        return until(last)
    }

    private fun until(last: String): List<String> {
        val seen = mutableListOf<String>()
        // Each poll waits up to 20 seconds and the loop stops once the last event starts with the
        // prefix. A timeout fails with the events seen and the pinpad's commands, which shows
        // where the flow stalled.
        while (seen.lastOrNull()?.startsWith(last) != true)
            seen += events.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("no '$last' after $seen; the pinpad got ${pinpad.received}")
        return seen
    }

    @Test
    fun aChipPaymentGoesFromTheTablesThroughPinAndTheHostToCardRemoval() {
        // Waiting for card removed covers the whole run, from the insert request through the
        // result to the card leaving the pinpad.
        val seen = pay(1500, "card removed")

        // Every event is cut at the first " null", so a null message and the trailing ICC data
        // drop out of the comparison; seen[4] still keeps the full result.
        assertEquals(listOf("insert card", "card detected", "app A0000000041010 MASTERCARD",
            // ISO 9564 format 0 of PIN 4321 for this PAN
            "online ICC 1500 5502090000000010 5502090000000010=3012201 pin=0443016FFFFFFFFE",
            "result 0/0", "remove card", "card removed"), seen.map { it.substringBefore(" null") })
        // The chip's data after the host approved: its cryptogram and a certificate.
        assertTrue(seen[4], listOf("9F26088899AABBCCDDEEFF", "9F270140").all { seen[4].contains(it) })
        // A record for each of the tables' 7 AIDs and 2 CA keys.
        assertEquals(listOf("OPN", "GTS", "GTS", "TLI") + List(9) { "TLR" } + "TLE", pinpad.received.take(14))
        assertEquals(listOf("GDU", "GEN", "CKE", "GTS", "GCR", "GOC", "FNC", "GEN", "RMC"),
            pinpad.received.drop(14).filter { it != "OPN" })
    }

    @Test
    fun theControllerEndsDeclinedAndChipFailedPaymentsAndFallsBackToTheStripe() {
        host = { answer(OnlineResultEnum.DENIED, "1007") }
        // A denial with code 1007 has to end as result -6 and still reach card removal.
        assertTrue(pay(1500, "card removed").any { it.startsWith("result -6/0 ") })

        // A chip that answers nothing fails; the next payment falls back to the magnetic stripe.
        presented = chip(aid = "")
        // In this case the message is ICC and no ICC data is reported.
        assertTrue(pay(1500, "card removed").contains("result -4/-40 ICC null"))
        // Fallback has to be enabled before the next payment, or the flow won't ask for the card
        // with the fallback flag set.
        provider.enableMagStripeFallback(true)
        // A card built with 0 and no application data is read as a swipe, which the MAG entry mode
        // in the online event confirms.
        presented = BcCard(0, "5502090000000010", "301231", "CLIENTE/TESTE")
        host = { answer(OnlineResultEnum.APPROVED, "0000") }
        // This run waits only for the result, not for card removal.
        val swiped = pay(2500, "result")
        assertEquals(listOf("insert card (fallback)", "card detected"), swiped.take(2))
        assertTrue(swiped[2], swiped[2].startsWith("online MAG 2500 5502090000000010 5502090000000010=3012201"))
        assertEquals("result 0/0", swiped.last().substringBefore(" null"))
        // The tables went to the pinpad once.
        assertEquals(1, pinpad.received.count { it == "TLI" })
    }

    @Test
    fun aCardPulledOutWhileTheHostAnswersCanNotFinish() {
        // The card disappears after the online request has gone out but before the host's answer
        // reaches the flow.
        whileOnline = { pinpad.card = null }
        val pulled = pay(1500, "result")
        // Index 3 is the online event, after the insert request, detection and app selection.
        assertTrue(pulled[3], pulled[3].startsWith("online ICC"))
        assertEquals("result -4/-47", pulled.last().substringBefore(" null"))
    }

    @Test
    fun noCardPresentedBeforeThePinpadsTimeoutEndsThePayment() {
        // A 300 ms pinpad timeout keeps the test short. With no card presented, the flow goes from
        // the insert request straight to -4/-41.
        pinpad.timeout = 300
        presented = null
        assertEquals(listOf("insert card", "result -4/-41"), pay(1500, "result").map { it.substringBefore(" null") })
    }

    /** A payment waits for the card until [end] ends it; the card presented after that is not read. */
    private fun endWhileWaitingForTheCard(end: () -> Unit) {
        presented = null
        pay(1500, "insert card")
        // CKE being the last command received is how the test knows the payment is now waiting for
        // a card.
        while (pinpad.received.last() != "CKE") Thread.sleep(5)
        end()
        assertEquals("CKE", pinpad.received[pinpad.received.indexOf("CAN") - 1])
        // The pauses let the ended flow settle before the card appears, and then give it time to
        // react if it were still reading.
        Thread.sleep(300)
        pinpad.card = chip()
        Thread.sleep(500)
        assertEquals(emptyList<String>(), events.filter { !it.startsWith("result -4/-43") })
        assertTrue(pinpad.received.none { it == "GCR" })
    }

    @Test
    fun aPaymentWaitingForTheCardIsStopped() = endWhileWaitingForTheCard { provider.stopPayment() }

    @Test
    fun aPaymentWaitingForTheCardEndsWhenTheCardReadIsCancelled() = endWhileWaitingForTheCard { provider.cancelReadCard() }

    private companion object {
        const val ADDRESS = "00:11:22:33:44:55"
    }
}
