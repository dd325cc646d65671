package stone

import android.os.Looper
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stone.application.StoneStart
import stone.application.bootloader.Bootloader
import stone.controllers.FallbackController
import stone.controllers.FallbackControllerImpl
import stone.facade.bootloader.SDKBootloader
import stone.utils.GlobalInformations
import stone.utils.keys.StoneKeyType

@RunWith(RobolectricTestRunner::class)
class StoneStartTest {

    private val events = mutableListOf<String>()

    private fun listener() = object : StoneStart.OnInitializeListener {
        override fun onSuccess() { events += "started" }
        override fun onError() { events += "failed" }
    }

    /** Runs the main looper until [count] events came, as the app's main thread does. */
    private fun awaitEvents(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (synchronized(events) { events.size } < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun startBootsTheSdkAndHandsBackTheStoredMerchants() {
        val app = SdkRun.start("SANDBOX")
        // A new process: no merchant in the session yet.
        GlobalInformations.sessionApplication = null
        // The run gives every key: the SDK's own fallbacks sit in a native library that is never loaded.
        val keys = StoneKeyType.values().associateWith { "${it.name.lowercase()}-value" }
        StoneStart.setSDKStartupListener(listener())
        // No merchant is activated yet: the SDK starts, and there is nobody to hand back.
        assertNull(StoneStart.init(app, keys, AcquirerGateway.STONE))
        awaitEvents(1)
        assertEquals(listOf("started"), events)

        // A second start reads the merchant stored meanwhile; a listener set after the boot runs at once.
        Fixtures.worker { ApiProvider(app).merchantApi.saveMerchant(Fixtures.merchant()) }
        val users = StoneStart.init(app, keys, AcquirerGateway.STONE)!!
        assertEquals(Fixtures.STONE_CODE, users.last().stoneCode)
        StoneStart.setSDKStartupListener(listener())
        assertEquals(listOf("started", "started"), events)
    }

    @Test
    fun aFailingBootStepEndsTheBootWithItsErrorAndNoSuccess() {
        val failing = object : SDKBootloader.Step {
            override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) = onError(IllegalStateException("PAL"))
        }
        val passing = object : SDKBootloader.Step {
            override fun execute(onSuccess: () -> Unit, onError: (Throwable) -> Unit) = onSuccess()
        }
        Bootloader.builder().registerBootSteps(passing, failing, passing).build()
            .execute({ events += "started" }, { events += "failed: ${it.message}" })
        awaitEvents(1)
        assertEquals(listOf("failed: PAL"), events)
    }

    @Test
    fun fallbackIsSignalledAfterThreeChipReadsAndClearedWhenChipReadsTimeOut() {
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
        assertEquals(false, controller.fallbackStartingOrStarted())

        // Three chip reads in time: the magnetic stripe is asked for; a swipe retries; stopping clears it.
        events.clear()
        controller.setFallbackListener(recorder)
        repeat(3) { controller.handleFallbackFlow(true) }
        assertEquals(true, controller.isCurrentlyInFallback())
        controller.handleFallbackFlow(false)
        controller.stopFallbackFlow()
        assertEquals(listOf("run", "retry", "fallback", "retry"), events)
        assertEquals(false, controller.isCurrentlyInFallback())
    }
}
