/*
 * Exercises the SDK's start-up and the parts it wires together: StoneStart.init with its startup
 * listener, the Bootloader's chain of steps, the PAL init step on a device it can't read, the
 * remote version check with its daily cache, the merchant and transaction repositories, and the
 * fallback controller's counting of chip reads. freshProcess resets the process-wide static state
 * before each test, and defaultVersionServer restores the version server URL after it, so no test
 * inherits another's boot, container or server. Callbacks append to the shared events list, which
 * awaitEvents polls while idling the main looper.
 */
package stone

import acquirer.Releases
import android.content.ContentResolver
import android.content.ContextWrapper
import android.os.Looper
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stone.application.StoneStart
import stone.application.bootloader.Bootloader
import stone.application.bootloader.steps.StepPALInit
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.controllers.FallbackController
import stone.controllers.FallbackControllerImpl
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.facade.bootloader.SDKBootloader
import stone.repository.merchant.MerchantRepository
import stone.repository.remote.version.RemoteVersionRepository
import stone.repository.transaction.TransactionRepository
import stone.user.Address
import stone.user.UserModel
import stone.utils.CacheHelper
import stone.utils.GlobalInformations
import stone.utils.Stone
import stone.utils.VersionHelper
import stone.utils.keys.StoneKeyType

@RunWith(RobolectricTestRunner::class)
class StoneStartTest {

    /**
     * Ordered log of callback names, compared as a whole, so an extra or reordered event fails the
     * test. The fallback recorder and awaitEvents both lock on it.
     */
    private val events = mutableListOf<String>()
    // The run gives every key: the SDK's own fallbacks sit in a native library that is never loaded.
    private val keys = StoneKeyType.values().associateWith { "${it.name.lowercase()}-value" }

    /**
     * Reports the boot outcome as "started" or "failed". The first test installs it twice: once
     * before a boot and once after the boot has finished.
     */
    private fun listener() = object : StoneStart.OnInitializeListener {
        override fun onSuccess() { events += "started" }
        override fun onError() { events += "failed" }
    }

    /** Each test starts as a fresh process of the app would: no session, boot or dependency container kept from an earlier test. */
    @Before
    fun freshProcess() {
        // These three fields are static. Without clearing them, the session, the initialised flag
        // and the dependency container from an earlier test would carry into this one.
        GlobalInformations.sessionApplication = null
        StoneStart.SDKInitialized = false
        // Stops the dependency container, so the next init builds it again from this test's
        // application.
        StoneStart.sdkKoinStarter.stopKoin()
    }

    /** The version server setting goes back to its default, for the tests after this one. */
    @After
    fun defaultVersionServer() {
        // PDM_URL is static and the version test points it at the local server. Setting it back
        // after every test keeps later tests off that server.
        RemoteVersionRepository.PDM_URL = "null"
    }

    /** Runs the main looper until [count] events came, as the app's main thread does. */
    private fun awaitEvents(count: Int) {
        // Gives up after ten seconds without failing. The assertion that follows then reports
        // which events are missing.
        val end = System.currentTimeMillis() + 10_000
        // The size is read under the list's lock because the fallback recorder writes to it under
        // the same lock.
        while (synchronized(events) { events.size } < count && System.currentTimeMillis() < end) {
            // idle() runs everything posted to the main looper, which delivers callbacks posted to
            // the main thread. The sleep gives work on other threads time to move between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun startBootsTheSdkAndHandsBackTheStoredMerchants() {
        // Starts an application for the "SANDBOX" run with nothing yet stored in the data
        // container.
        val app = SdkRun.start("SANDBOX")
        StoneStart.setSDKStartupListener(listener())
        // No merchant is activated yet: the SDK starts, and there is nobody to hand back.
        assertNull(StoneStart.init(app, keys, AcquirerGateway.STONE))
        // The outcome of the boot arrives through the looper, and the listener set before init
        // records it.
        awaitEvents(1)
        assertEquals(listOf("started"), events)

        // A second start reads the merchant stored meanwhile; a listener set after the boot runs at once.
        Fixtures.worker { ApiProvider(app).merchantApi.saveMerchant(Fixtures.merchant()) }
        // The non-null assertion holds because the merchant saved just above is now in the data
        // container. last() takes that merchant.
        val users = StoneStart.init(app, keys, AcquirerGateway.STONE)!!
        assertEquals(Fixtures.STONE_CODE, users.last().stoneCode)
        // The boot has already finished, so this listener fires straight away, without any
        // looping, and the list then holds two entries.
        StoneStart.setSDKStartupListener(listener())
        assertEquals(listOf("started", "started"), events)
    }

    @Test
    fun aFailingBootStepEndsTheBootWithItsErrorAndNoSuccess() {
        // Both steps answer synchronously through their callbacks, so the test checks only how the
        // chain handles their outcomes.
        val failing = object : SDKBootloader.Step {
            override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) = onError(IllegalStateException("PAL"))
        }
        val passing = object : SDKBootloader.Step {
            override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) = onSuccess()
        }
        // The order is passing, failing, passing. The single expected event shows that the failure
        // is reported once, with the step's message, and that success is not reported even though
        // a later step would pass.
        Bootloader.builder().registerBootSteps(passing, failing, passing).build()
            .execute({ events += "started" }, { events += "failed: ${it.message}" })
        awaitEvents(1)
        assertEquals(listOf("failed: PAL"), events)
    }

    @Test
    fun palFindingNoDeviceFailsTheBootAsAnIncompatibleDevice() {
        // Clears PAL's private device field by reflection, so StepPALInit has to look for a device
        // again instead of reusing one found in an earlier test.
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        // A context whose content resolver is refused: the payment layer can't reach the device's settings.
        val noDevice = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Returning itself keeps any request for the application context on this wrapper, so
            // that caller also gets the refusing content resolver.
            override fun getApplicationContext() = this
            override fun getContentResolver(): ContentResolver = throw SecurityException("no content resolver")
        }
        StepPALInit(noDevice).execute({ events += "started" }, { events += "failed: ${it.message}" })
        awaitEvents(1)
        assertEquals(listOf("failed: Error while starting SDK: [DEVICE_NOT_COMPATIBLE]"), events)
        // The failed step leaves PAL uninitialised.
        assertFalse(PAL.isInitialized())
    }

    @Test
    fun versionCheckTellsWhetherANewerSdkIsOut() {
        val app = SdkRun.start("SANDBOX")
        Fixtures.worker { ApiProvider(app).merchantApi.saveMerchant(Fixtures.merchant()) }
        // last() is the merchant saved on the line above, and the version check runs for it.
        val user = StoneStart.init(app, keys, AcquirerGateway.STONE)!!.last()
        // This is the CacheHelper the SDK took from its container, and check() passes the same
        // instance to VersionHelper, so the timestamp written below is the one it reads.
        val cache = StoneStart.sdkKoinStarter.get().get<CacheHelper>()
        RemoteVersionRepository.PDM_URL = SdkRun.server.url()
        val released = SdkRun.server.releases.released
        released.clear()
        // With these two releases, the first check reports 1.60.0 as required, the running version
        // as recommended, and both flags as true.
        released += Releases.Release("Mobile", "1.60.0", "aar", true, 900)
        released += Releases.Release("Mobile", Stone.getSdkVersion(), "aar", false, 1000)
        // Each call builds a new VersionHelper, so any repeated answer comes from the shared cache
        // and not from the helper object.
        fun check() = VersionHelper(user, Stone.getSdkVersion(), cache, RemoteVersionRepository())

        val current = check()
        assertEquals(listOf("1.60.0", Stone.getSdkVersion(), true, true),
            listOf(current.requiredVersion, current.recommendedVersion, current.isRequiredVersion, current.isRecommendedVersion))

        // A newer release comes out: the same day's check answers from the cache, the next day's asks again.
        released += Releases.Release("Mobile", "1.65.0", "aar", false, 1100)
        assertEquals(Stone.getSdkVersion(), check().recommendedVersion)
        // 86_401 seconds is one day (86_400) plus one second. Storing now minus that, in seconds,
        // makes the cached result older than a day.
        cache.save(CacheHelper.KEY_TIMESTAMP, System.currentTimeMillis() / 1000 - 86_401)
        val outdated = check()
        // Now 1.65.0 is recommended and the running version no longer meets it, while the required
        // version is still met.
        assertEquals(listOf("1.65.0", true, false), listOf(outdated.recommendedVersion, outdated.isRequiredVersion, outdated.isRecommendedVersion))
    }

    @Test
    fun repositoriesReadBackTheMerchantAndTheTransactionStored() {
        val app = SdkRun.start("SANDBOX")
        StoneStart.init(app, keys, AcquirerGateway.STONE)
        val koin = StoneStart.sdkKoinStarter.get()
        val merchant = UserModel().apply {
            stoneCode = "123456789"
            saleAffiliationKey = "sak-9"
            affiliationKey = "aff-9"
            merchantName = "Padaria Central"
            merchantDocumentNumber = "12345678909"
            merchantAddress = Address().apply { street = "Rua B"; doorNumber = "5"; neighborhood = "Centro"; city = "Niteroi"; distric = "RJ" }
        }
        val transaction = TransactionObject().apply {
            amount = "2590"
            initiatorTransactionKey = "itk-9"
            isCapture = true
            cardHolderNumber = "4111********1111"
            instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT
            typeOfTransaction = TypeOfTransactionEnum.DEBIT
            transactionStatus = TransactionStatusEnum.APPROVED
            userModel = merchant
        }
        // id is what the block returns, that is, the result of create, and it is compared with the
        // idFromBase read back below.
        val id = Fixtures.worker {
            koin.get<MerchantRepository>().save(merchant)
            koin.get<TransactionRepository>().create(transaction)
        }

        // single() also fails if the save left more than one merchant stored.
        val stored = Fixtures.worker { koin.get<MerchantRepository>().getAll()!! }.single()
        assertEquals(listOf("123456789", "sak-9", "aff-9", "Padaria Central", "12345678909", "Niteroi"),
            listOf(stored.stoneCode, stored.saleAffiliationKey, stored.affiliationKey, stored.merchantName,
                stored.merchantDocumentNumber, stored.merchantAddress.city))
        // The SDK's own reader finds the transaction with its merchant.
        val read = Fixtures.worker { TransactionDAO(app).findTransactionWithInitiatorTransactionKey("itk-9")!! }
        // The transaction never set saleAffiliationKey, yet it reads back with "sak-9" and the
        // stone code taken from its merchant.
        assertEquals(listOf(id, "2590", "4111********1111", TypeOfTransactionEnum.DEBIT, TransactionStatusEnum.APPROVED, "sak-9", "123456789"),
            listOf(read.idFromBase, read.amount, read.cardHolderNumber, read.typeOfTransaction, read.transactionStatus,
                read.saleAffiliationKey, read.userModel.stoneCode))
    }

    @Test
    fun fallbackIsSignalledAfterThreeChipReadsAndClearedWhenChipReadsTimeOut() {
        // Both flows run on the same controller returned here.
        val controller = FallbackControllerImpl.getInstance(1)!!
        val recorder = object : FallbackController.FallbackListener {
            override fun fallbackFlowFinishedWithError() { synchronized(events) { events += "error" } }
            override fun iccAttemptsTimeout() { synchronized(events) { events += "icc timeout" } }
            override fun magAttemptsTimeout() { synchronized(events) { events += "mag timeout" } }
            override fun onFallbackControllerRun() { synchronized(events) { events += "run" } }
            override fun onFallbackStart() { synchronized(events) { events += "fallback" } }
            override fun retryTransaction() { synchronized(events) { events += "retry" } }
        }
        // One chip read, then nothing within the timeout: the flow ends without a fallback.
        controller.setFallbackListener(recorder)
        controller.handleFallbackFlow(true)
        awaitEvents(2)
        assertEquals(listOf("run", "icc timeout"), events)
        // After the timeout, no fallback is pending.
        assertEquals(false, controller.fallbackStartingOrStarted())

        // Three chip reads in time: the magnetic stripe is asked for; a swipe retries; stopping clears it.
        events.clear()
        // The listener is registered again before the second flow, as it was before the first.
        controller.setFallbackListener(recorder)
        // The three reads yield "run", "retry" and "fallback" in that order, and the controller
        // then reports that it is in fallback.
        repeat(3) { controller.handleFallbackFlow(true) }
        assertEquals(true, controller.isCurrentlyInFallback())
        controller.handleFallbackFlow(false)
        // stopFallbackFlow adds no event, yet it clears the fallback state checked below.
        controller.stopFallbackFlow()
        assertEquals(listOf("run", "retry", "fallback", "retry"), events)
        assertEquals(false, controller.isCurrentlyInFallback())
    }
}
