/*
 * Exercises the terminal settings service and its workers against SdkRun.server.
 * TerminalSettingsInitializerService schedules TerminalSettingsWorker, which fetches a terminal's
 * settings into the store that TerminalSettingsManager reads. UpdateDateTimeWorker sets a
 * PayTerminal's time and zone. SendFeatureFlagsWorker reports the local flags through PoiReport
 * and records what it sent in featureFlagsStore. @Before starts the SDK, points the PHC host
 * table, RetrofitUtil and PoiReport at the server, clears the server's terminals and reports, and
 * installs a test WorkManager. Workers mostly run one at a time through run; only the first test
 * goes through the service and WorkManager's test driver.
 */
package br.com.calnolio.selvetix.settings.service

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.selvetix.datacontainer.Fixtures
import br.com.calnolio.selvetix.hal.sunmi.settings.SunMiSettings
import br.com.calnolio.selvetix.phc.client.HostName
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.service.PHCService
import br.com.calnolio.selvetix.poireport.api.PoiReport
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settings.service.domain.featureFlagsStore
import br.com.calnolio.selvetix.settings.service.util.BroadcastHelper
import br.com.calnolio.selvetix.settings.service.util.RetrofitUtil
import br.com.calnolio.selvetix.settings.service.work.SendFeatureFlagsWorker
import br.com.calnolio.selvetix.settings.service.work.TerminalSettingsWorker
import br.com.calnolio.selvetix.settings.service.work.UpdateDateTimeWorker
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import sunmi.paylib.PayTerminal
import sunmi.paylib.SunmiPayKernel

/** The terminal settings service and its workers, against the acquirer's stand-in. */
@RunWith(RobolectricTestRunner::class)
class TerminalSettingsServiceTest {

    private lateinit var app: Application
    /**
     * The process-wide server. Its terminals and received reports are cleared before each test,
     * since they outlive it.
     */
    private val server = SdkRun.server

    @Before
    fun pointAtTheStandIn() {
        app = SdkRun.start("PRODUCTION")
        // Only the port is taken from the server's URL; the host is the loopback address.
        PHCService.Hosts.services[HostName.TERMINALSETTINGS] = listOf(ServiceHost("127.0.0.1", 1, URL(server.url()).port, name = ""))
        RetrofitUtil.BASE_URL = server.url() + "/"
        PoiReport.BASE_URL = server.url() + "/"
        server.terminalSettings.terminals.clear()
        server.reports.received.clear()
        // A synchronous executor runs enqueued work on the calling thread, so scheduled work
        // completes without a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /**
     * Builds the worker directly, bypassing WorkManager's scheduling, and blocks on startWork's
     * future until the Result is known.
     */
    private fun <W : ListenableWorker> run(worker: Class<W>, input: Data = Data.EMPTY) = Fixtures.worker {
        TestListenableWorkerBuilder.from(app, worker).setInputData(input).build().startWork().get()
    }

    private fun saveMerchant() = Fixtures.apiProvider().let { Fixtures.worker { it.merchantApi.saveMerchant(Fixtures.merchant()) } }

    @Test
    fun theServiceDownloadsTheTerminalsSettingsAndTheClientReadsThem() {
        // receipt_footer is sent as null, so the client must still fall back to its default.
        server.terminalSettings.terminals["1234567"] = mapOf("ctls_cvm_limit" to "3000", "receipt_footer" to null)

        // The action and TerminalID extra make the service schedule unique work named after
        // TerminalSettingsWorker's class. Exactly one WorkInfo is expected under that name.
        Robolectric.buildService(TerminalSettingsInitializerService::class.java,
            Intent("action-terminal-settings-job").putExtra("TerminalID", "1234567")).create().startCommand(0, 1)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TerminalSettingsWorker::class.java.name).get().single()
        // Marking constraints and the period delay as met makes the periodic work run now rather
        // than on its schedule.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(work.id); setPeriodDelayMet(work.id) }
        // Polls up to 100 times, 100 ms apart, about 10 s, idling the main looper each time until
        // the completed broadcast is seen. A timeout does not fail here; the assertions below do.
        for (wait in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(app).broadcastIntents.any { it.action == BroadcastHelper.ACTION_UPDATE_TERMINAL_SETTINGS_COMPLETED }) break
            Thread.sleep(100)
        }

        val manager = TerminalSettingsManager(app)
        assertEquals(3000, manager.get("ctls_cvm_limit", 5000))
        // The terminal id from the intent is stored as a setting too.
        assertEquals("1234567", manager.get("TERMINAL_ID", ""))
        assertEquals("none", manager.get("receipt_footer", "none"))
    }

    @Test
    fun withoutATerminalIdTheFirstMerchantIsAskedForAndAFailedRequestStoresNothing() {
        // With no input and no merchant saved, the worker fails. An empty TerminalID succeeds but
        // stores no terminal id, so TERMINAL_ID still reads "none".
        assertTrue(run(TerminalSettingsWorker::class.java) is ListenableWorker.Result.Failure)
        assertTrue(run(TerminalSettingsWorker::class.java, Data.Builder().putString("TerminalID", "").build()) is ListenableWorker.Result.Success)
        val manager = TerminalSettingsManager(app)
        assertEquals("none", manager.get("TERMINAL_ID", "none"))

        saveMerchant()
        // Once a merchant is saved, a run without input takes the merchant's stone code as the
        // terminal id.
        assertTrue(run(TerminalSettingsWorker::class.java) is ListenableWorker.Result.Success)
        assertEquals(Fixtures.STONE_CODE, manager.get("TERMINAL_ID", "none"))
    }

    @Test
    fun aLocalFeatureFlagOverridesOnlyARemoteTrue() {
        server.terminalSettings.terminals["1234567"] = mapOf("dcc_enabled" to "true", "tip_enabled" to "false")
        run(TerminalSettingsWorker::class.java, Data.Builder().putString("TerminalID", "1234567").build())
        val manager = TerminalSettingsManager(app)
        // Remote has dcc true and tip false; local has dcc false, tip true and pix true.
        manager.setPreferences(mapOf("dcc_enabled" to false, "tip_enabled" to true, "pix_enabled" to true))

        // Traced: dcc is false because local false overrides remote true. tip stays false because
        // local true does not override remote false. pix is true because it has no remote value.
        assertEquals(false, manager.get("dcc_enabled", true))
        assertEquals(false, manager.get("tip_enabled", true))
        assertEquals(true, manager.get("pix_enabled", false))
        val values = manager.getValues("dcc_enabled", "none")
        assertEquals("false", values.localValue)
        assertEquals("true", values.remoteValue)
        // A raw query on the Value folder shows the remote value is kept beside the local one.
        // getColumnIndex gives -1 for a missing column, and getString then throws.
        app.contentResolver.query(UriHelper().createUri("dcc_enabled", "Value"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("true", it.getString(it.getColumnIndex("remoteValue")))
        }
    }

    @Test
    fun theDateTimeWorkerSetsTheClockFromTheServerOnceTheTerminalIsKnown() {
        ShadowBuild.setManufacturer("SUNMI")
        // Clears the settings singleton so it is created again against the terminal set on the
        // kernel below.
        ReflectionHelpers.setStaticField(SunMiSettings::class.java, "INSTANCE", null)
        val terminal = PayTerminal()
        SunmiPayKernel.setTerminal(terminal)

        // Before any merchant is saved the worker asks for a retry and sets no time.
        assertTrue(run(UpdateDateTimeWorker::class.java) is ListenableWorker.Result.Retry)
        assertNull(terminal.settings["SystemTime"])

        saveMerchant()
        assertTrue(run(UpdateDateTimeWorker::class.java) is ListenableWorker.Result.Success)
        assertEquals("Etc/GMT+3", terminal.settings["TimeZone"])
        // SystemTime is a "yyyy-MM-dd HH:mm:ss" string. Parsed, it must lie within 10 s of the
        // test's clock.
        val clock = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(terminal.settings["SystemTime"] as String)!!
        assertTrue(abs(clock.time - System.currentTimeMillis()) < 10_000)
    }

    @Test
    fun featureFlagsAreReportedOnceAndRecordedWithTheirTime() {
        val manager = TerminalSettingsManager(app)
        // With no flags set, nothing is sent and the worker explains why in its output.
        assertEquals("Feature flag is empty", run(SendFeatureFlagsWorker::class.java).outputData.getString("MESSAGE"))
        manager.setPreferences(mapOf("dcc_enabled" to true, "printer_darkness" to 2L))
        // Reports sent under /refused/ fail, so the worker returns Failure. The base URL is
        // restored right after.
        PoiReport.BASE_URL = server.url() + "/refused/"
        assertTrue(run(SendFeatureFlagsWorker::class.java) is ListenableWorker.Result.Failure)
        PoiReport.BASE_URL = server.url() + "/"

        assertEquals("feature flag updated successfully", run(SendFeatureFlagsWorker::class.java).outputData.getString("MESSAGE"))
        // A second run with the same flags sends nothing. The single report below shows that
        // neither the refused run nor this one added a report.
        assertEquals("Feature Flag unchanged since last upload", run(SendFeatureFlagsWorker::class.java).outputData.getString("MESSAGE"))

        val report = server.reports.received.single()
        assertEquals("FeatureFlags", report["generic"].asString)
        // Values are sent as strings, so the Long 2 appears as "2".
        assertEquals("""{"dcc_enabled":"true","printer_darkness":"2"}""", report["log"].asString)
        val stored = runBlocking { app.featureFlagsStore.data.first() }
        // The store keeps exactly what was sent, with lastUpdated within 10 s of now.
        assertEquals(mapOf("dcc_enabled" to "true", "printer_darkness" to "2"), stored.featureFlagsSentMap)
        assertTrue(System.currentTimeMillis() - stored.lastUpdated < 10_000)

        // A new flag is a change, also when another flag has its value.
        manager.setPreferences(mapOf("dcc_enabled" to true, "printer_darkness" to 2L, "pix_enabled" to true))
        assertEquals("feature flag updated successfully", run(SendFeatureFlagsWorker::class.java).outputData.getString("MESSAGE"))
    }
}
