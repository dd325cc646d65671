/*
 * Drives PosTransactionProvider end to end. A BluetoothPinpad object serves a Robolectric shadow
 * Rfcomm socket at the address given to DeviceProviderAdapter, and SdkRun.server answers the
 * acquirer calls while recording transactions and each card's remaining limit. Each test starts
 * the SDK with a merchant through startWithTheCard, builds a TransactionObject, and pays through
 * pay. It then checks the row read back by TransactionDAO against the server's records and the
 * pinpad's received commands. State lives in process-wide objects: PAL, KeyTableManager, pinpad
 * threads, DeviceProviderAdapter and the server's lost paths. So @Before and @After reset it, and
 * untilThePinpadIsIdle waits out the pinpad's trailing commands.
 */
package br.com.calnolio.selvetix.providers

import acquirer.Activation
import android.Manifest
import android.bluetooth.BluetoothAdapter
import bcpinpad.BcCard
import bcpinpad.BluetoothPinpad
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.DeviceProviderAdapter
import br.com.calnolio.selvetix.table.KeyTableManager
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import stone.StoneRun
import stone.application.StoneStart
import stone.application.enums.ErrorsEnum
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.providers.CancellationProvider
import stone.providers.ReversalProvider
import stone.repository.transaction.TransactionRepository
import stone.utils.GlobalInformations

/**
 * Card payments through the SDK's transaction provider, on a phone paying with a Bluetooth pinpad
 * (the pinpad stand-in) and the acquirer's server stand-in, read back from the SDK's storage.
 */
@RunWith(RobolectricTestRunner::class)
class PosTransactionProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val pinpad = BluetoothPinpad()
    private val pan = "5502090000000010"
    /**
     * The shadow of the Rfcomm socket the SDK opens to the pinpad at ADDRESS on the channel's
     * UUID. Its output sink and input feeder are the two ends the pinpad serves.
     */
    private val link = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
        .createRfcommSocketToServiceRecord(BTCommunicationChannel.UUID_CONNECTION))

    /** PAL keeps the device of the process: this run's device is a new one, whatever ran before. */
    @Before
    fun aPhoneWithAPairedBluetoothPinpad() {
        // The pinpads of earlier tests go away: a command still waiting for one fails instead of
        // holding the process's one pinpad lock.
        Thread.getAllStackTraces().keys.filter { it.name == "bc-pinpad" }.forEach { it.interrupt() }
        // With both fields null, PAL picks its device and payment provider afresh in this test
        // instead of keeping an earlier test's.
        listOf("device", "paymentProvider").forEach { PAL::class.java.getDeclaredField(it).apply { isAccessible = true }.set(PAL, null) }
        // Marks the key tables as not loaded, so this test's SDK loads them again rather than
        // trusting a flag left by another test.
        KeyTableManager::class.java.getDeclaredField("loaded").apply { isAccessible = true }.set(KeyTableManager, false)
        ShadowBuild.setManufacturer("Gertec")
        // ShadowMediaPlayer only accepts data sources it has MediaInfo for, so the beep resource
        // is registered with a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beeping_sound}"),
            ShadowMediaPlayer.MediaInfo(200, 0))
        // BLUETOOTH_CONNECT is the runtime permission recent Android versions require for
        // Bluetooth connections. Granting it lets the SDK open the socket.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // The pinpad reads what the SDK writes to the socket and answers through the socket's
        // input, so it serves before any payment starts.
        pinpad.serve(link.outputStreamSink, link.inputStreamFeeder)
        // @After sets this back to null so later test classes do not inherit the address.
        DeviceProviderAdapter.bluetoothPinpadAddress = ADDRESS
    }

    @After
    fun forgetThePinpad() {
        DeviceProviderAdapter.bluetoothPinpadAddress = null
        // The server is process-wide, so paths left in lost would make a later test's capture or
        // authorisation go unanswered too.
        SdkRun.server.lost.clear()
    }

    /**
     * Every card carries the same pan, so each payment draws on the one limit startWithTheCard
     * sets for it. Only the label and aid vary between tests.
     */
    private fun card(label: String = "MASTERCARD", aid: String = "A0000000041010") = BcCard(3, pan, "301231", "CLIENTE/TESTE", aid, label,
        mapOf("9F26" to "8899AABBCCDDEEFF", "82" to "3900", "9F36" to "0042", "9F10" to "0110A00000"), pin = "4321")

    /** The SDK started with its merchant, which the acquirer knows, and the card's limit at the acquirer, in cents. */
    private fun startWithTheCard(limit: String) {
        StoneRun.startWithAMerchant()
        // The activation table gets the fixture merchant under STONE_CODE with that merchant's
        // sak. Tests remove it to get a rejection.
        SdkRun.server.activation.merchants[Fixtures.STONE_CODE] = Activation.Merchant().apply { sak = Fixtures.merchant().sak; name = "Loja" }
        // The transaction map outlives a test, so it is cleared and the isEmpty checks see only
        // this test's payments. The limit is then set afresh.
        SdkRun.server.authorisation.transactions.clear()
        SdkRun.server.authorisation.limits[pan] = BigDecimal(limit)
    }

    /**
     * Defaults to an uncaptured credit payment in three instalments without interest. Tests
     * override capture, instalments or type.
     */
    private fun transaction(amount: String, capture: Boolean = false,
                            instalments: InstalmentTransactionEnum = InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST) = TransactionObject().apply {
        this.amount = amount
        typeOfTransaction = TypeOfTransactionEnum.CREDIT
        instalmentTransaction = instalments
        isCapture = capture
    }

    /**
     * Takes the session's first user model. Each test here builds the provider only after starting
     * the SDK with a merchant.
     */
    private fun provider(transaction: TransactionObject) =
        PosTransactionProvider(app, transaction, GlobalInformations.sessionApplication.userModelList[0])

    /**
     * Pays [transaction] with the card [label] names in the pinpad, taken out once the payment has ended
     * in success or not as [ended] says (when it says), and the card's removal seen by the pinpad.
     */
    private fun pay(transaction: TransactionObject, label: String = "MASTERCARD", ended: Boolean? = true, aid: String = "A0000000041010"): PosTransactionProvider {
        pinpad.card = card(label, aid)
        val provider = provider(transaction)
        // A throw from the run is rethrown as an AssertionError carrying every command the pinpad
        // received, so a stuck payment shows how far it got.
        val result = runCatching { StoneRun.run(provider) }.getOrElse { throw AssertionError("the pinpad got ${pinpad.received}", it) }
        // Removing the card lets the pinpad see its removal. The wait for an idle pinpad follows
        // before anything is asserted.
        pinpad.card = null
        untilThePinpadIsIdle()
        // ended null skips the result check for tests that assert on errors instead. The failure
        // message lists the provider's errors.
        ended?.let { assertEquals(provider.listOfErrors.toString(), it, result) }
        return provider
    }

    /**
     * The pinpad's commands go on after the payment's end (the wait for the card's removal, the
     * abort): they end before the next test, as the pinpad lock is one per process.
     */
    private fun untilThePinpadIsIdle() {
        // Waits until a full second passes with no new command, failing after 20 s. commands
        // starts at -1, so at least one sleep always happens. For example, sizes 5, then 7, then 7
        // end the loop on the third check, after two sleeps.
        val end = System.currentTimeMillis() + 20_000
        var commands = -1
        while (commands != pinpad.received.size) {
            check(System.currentTimeMillis() < end) { "the pinpad is still busy: ${pinpad.received}" }
            commands = pinpad.received.size
            Thread.sleep(1000)
        }
    }

    /**
     * Reads the row the provider stored under idFromBase. The !! fails the test when no row was
     * stored.
     */
    private fun stored(transaction: TransactionObject) = TransactionDAO(app).findTransactionWithId(transaction.idFromBase)!!

    /** The instalments the acquirer got for [transaction]: their type and count. */
    private fun instalmentsAtTheAcquirer(transaction: TransactionObject) =
        SdkRun.server.authorisation.transactions.getValue(stored(transaction).acquirerTransactionKey).run { "$instalmentType $instalments" }

    /** [transaction] is stored as [status], undone at the acquirer, the card's limit whole again. */
    private fun assertUndone(transaction: TransactionObject, status: TransactionStatusEnum) {
        // Status, the acquirer's cancelled flag, and a limit back at the 10000 every caller
        // started with together show the payment fully undone.
        val stored = stored(transaction)
        assertEquals(status, stored.transactionStatus)
        assertTrue(SdkRun.server.authorisation.transactions.getValue(stored.acquirerTransactionKey).cancelled)
        assertEquals(BigDecimal("10000"), SdkRun.server.authorisation.limits[pan])
    }

    @Test
    fun aChipPaymentIsAuthorisedCapturedAndStoredApproved() {
        // 1500 taken from a 10000 limit leaves the 8500 checked below.
        startWithTheCard(limit = "10000")
        val transaction = transaction("1500", capture = true)

        pay(transaction, label = "SODEXO")

        val stored = stored(transaction)
        assertEquals(TransactionStatusEnum.APPROVED, stored.transactionStatus)
        val atAcquirer = SdkRun.server.authorisation.transactions.getValue(stored.acquirerTransactionKey)
        assertEquals(atAcquirer.authorisationCode, stored.authorizationCode)
        assertEquals(BigDecimal("1500"), atAcquirer.amount)
        // captured is true because the payment asked for capture, and the limit drops by exactly
        // the amount.
        assertTrue(atAcquirer.captured)
        assertEquals(BigDecimal("8500"), SdkRun.server.authorisation.limits[pan])
        // Three instalments without interest are the merchant's, and stored as asked.
        assertEquals("MCHT 3", instalmentsAtTheAcquirer(transaction))
        assertEquals(InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST, stored.instalmentTransaction)
        // Only checks that these three commands were received, not their order or count.
        assertTrue(pinpad.received.containsAll(listOf("GCR", "GOC", "FNC")))
    }

    @Test
    fun aVisaDebitPaymentIsAuthorisedAndStoredApproved() {
        startWithTheCard(limit = "10000")
        // A debit in one instalment with another label and aid. Only the approval, and the
        // authorisation code matching the acquirer's record, are checked.
        val transaction = transaction("1500", instalments = InstalmentTransactionEnum.ONE_INSTALMENT)
            .apply { typeOfTransaction = TypeOfTransactionEnum.DEBIT }

        pay(transaction, label = "VISA", aid = "A0000000031010")

        val stored = stored(transaction)
        assertEquals(TransactionStatusEnum.APPROVED, stored.transactionStatus)
        assertEquals(SdkRun.server.authorisation.transactions.getValue(stored.acquirerTransactionKey).authorisationCode, stored.authorizationCode)
    }

    @Test
    fun aPaymentOverTheCardsLimitIsStoredDeclined() {
        // A 1000 limit is below the 1500 amount, so the acquirer refuses it, records no
        // transaction and leaves the limit at 1000.
        startWithTheCard(limit = "1000")
        val transaction = transaction("1500")

        // The payment ends as a card payment does, its status telling the acquirer's refusal.
        pay(transaction)

        assertEquals(TransactionStatusEnum.DECLINED, stored(transaction).transactionStatus)
        assertTrue(SdkRun.server.authorisation.transactions.isEmpty())
        assertEquals(BigDecimal("1000"), SdkRun.server.authorisation.limits[pan])
    }

    @Test
    fun aPaymentAbortedWhileTheCardIsAwaitedIsStoredCancelled() {
        startWithTheCard(limit = "10000")
        val transaction = transaction("1500")
        val provider = provider(transaction)

        // The block starts the payment and polls every 5 ms, for up to 10 s, until the pinpad's
        // last command is CKE. It then aborts at that point.
        val ended = StoneRun.run(provider) {
            execute()
            val end = System.currentTimeMillis() + 10_000
            while (pinpad.received.lastOrNull() != "CKE") {
                check(System.currentTimeMillis() < end) { "no card asked for: ${pinpad.received}" }
                Thread.sleep(5)
            }
            abortPayment()
        }

        untilThePinpadIsIdle()
        assertFalse(ended)
        // The command just before the first CAN must be CKE. If CAN never arrived, indexOf gives
        // -1 and the lookup at -2 throws, failing the test too.
        assertEquals("CKE", pinpad.received[pinpad.received.indexOf("CAN") - 1])
        // The card read the abort cancelled may report itself too.
        assertEquals(ErrorsEnum.OPERATION_CANCELLED_BY_USER, provider.listOfErrors.first())
        assertEquals(TransactionStatusEnum.CANCELLED, stored(transaction).transactionStatus)
        // GCR, seen in the approved chip payment, never reaches the pinpad, and the acquirer
        // records nothing.
        assertTrue(pinpad.received.none { it == "GCR" })
        assertTrue(SdkRun.server.authorisation.transactions.isEmpty())
    }

    @Test
    fun anApprovedPaymentIsCancelled() {
        startWithTheCard(limit = "10000")
        // Two instalments with interest reach the acquirer as ISSR 2, against MCHT 3 for three
        // without interest.
        val transaction = transaction("1500", instalments = InstalmentTransactionEnum.TWO_INSTALMENT_WITH_INTEREST)
        pay(transaction)
        assertEquals("ISSR 2", instalmentsAtTheAcquirer(transaction))

        // Cancels from the stored row, which carries the acquirer key the payment stored, not from
        // the object built by the test.
        assertTrue(StoneRun.run(CancellationProvider(app, stored(transaction))))

        assertUndone(transaction, TransactionStatusEnum.CANCELLED)

        // A later cancellation leaves the first one's date in place.
        val next = transaction("500")
        // After the cancellation the limit is back at 10000, so this 500 payment is approved and
        // can be cancelled in turn.
        pay(next)
        assertTrue(StoneRun.run(CancellationProvider(app, stored(next))))
        assertNotNull(stored(transaction).cancellationDate)
    }

    @Test
    fun aPaymentWhoseCaptureFailedWaitsForItsReversal() {
        startWithTheCard(limit = "10000")
        val transaction = transaction("1500", capture = true, instalments = InstalmentTransactionEnum.ONE_INSTALMENT)
        // /capture is listed in server.lost for this test. The authorised payment then ends with
        // CONNECTIVITY_ERROR.
        SdkRun.server.lost += "/capture"

        // ended = false asserts that the run returned false.
        val provider = pay(transaction, label = "SODEXO", ended = false)
        // A single payment goes out with no instalments.
        assertEquals("NONE 0", instalmentsAtTheAcquirer(transaction))
        assertEquals(listOf(ErrorsEnum.CONNECTIVITY_ERROR), provider.listOfErrors)
        assertEquals(TransactionStatusEnum.WITH_ERROR, stored(transaction).transactionStatus)

        // The reversal provider gets no transaction. After it runs, the WITH_ERROR row is REVERSED
        // and the limit restored.
        assertTrue(StoneRun.run(ReversalProvider(app)))

        assertUndone(transaction, TransactionStatusEnum.REVERSED)
    }

    @Test
    fun aPaymentTheAcquirerRejectsIsStoredDenied() {
        startWithTheCard(limit = "10000")
        // Without its merchant in the activation table the acquirer rejects the payment. Only the
        // errors are asserted, not the run's result.
        SdkRun.server.activation.merchants.remove(Fixtures.STONE_CODE)
        val transaction = transaction("1500")

        val provider = pay(transaction, ended = null)

        assertTrue(ErrorsEnum.ACCEPTOR_REJECTION in provider.listOfErrors)
        // The data container keeps a rejection as a denial.
        assertEquals(TransactionStatusEnum.DECLINED, stored(transaction).transactionStatus)
        assertTrue(SdkRun.server.authorisation.transactions.isEmpty())
    }

    @Test
    fun aPaymentWhoseAuthorisationGotNoAnswerIsReversed() {
        startWithTheCard(limit = "10000")
        // With /authorization listed as lost, the payment ends with a connectivity error instead
        // of an answer.
        SdkRun.server.lost += "/authorization"
        val transaction = transaction("1500")

        val provider = pay(transaction, ended = null)

        assertTrue(ErrorsEnum.CONNECTIVITY_ERROR in provider.listOfErrors)
        // Stored as waiting for its reversal, which was asked for.
        val stored = stored(transaction)
        assertEquals(TransactionStatusEnum.WITH_ERROR, stored.transactionStatus)
        // A try count above zero shows the row was queued for at least one reversal attempt.
        assertTrue(StoneStart.sdkKoinStarter.get().get<TransactionRepository>().getReversionTryCount(stored) > 0)
    }

    @Test
    fun aPaymentOfZeroIsRefusedBeforeAnyCardIsRead() {
        // No card and no limit are set up: the amount check ends the run before the pinpad is
        // needed.
        val app = StoneRun.startWithAMerchant()
        val transaction = TransactionObject().apply {
            amount = "0"
            typeOfTransaction = TypeOfTransactionEnum.CREDIT
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
        }
        val provider = PosTransactionProvider(app, transaction, GlobalInformations.sessionApplication.userModelList[0])

        assertFalse(StoneRun.run(provider))

        // Exactly these two errors, in this order.
        assertEquals(listOf(ErrorsEnum.TRANS_INVALID_AMOUNT_ERROR, ErrorsEnum.UNKNOWN_ERROR), provider.listOfErrors)
        // The status is checked on the object passed in; no stored row is read.
        assertEquals(TransactionStatusEnum.WITH_ERROR, transaction.transactionStatus)
    }

    private companion object {
        /**
         * One address serves both the shadow socket and DeviceProviderAdapter, so the SDK connects
         * where the pinpad serves.
         */
        const val ADDRESS = "00:11:22:33:44:55"
    }
}
