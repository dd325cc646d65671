/*
 * Checks the settings, installer and network components that the provider returns for the test
 * terminal. Device information is read from the device service, clock, time zone and self-exam
 * time are written to it, APK installs go to its TMS part, and mobile data and APN setup depend on
 * the SIM. Calls that need the service binding run inside the terminal's run so the main looper
 * can deliver the binding, and the service's recorded values are checked afterwards.
 */
package br.com.calnolio.selvetix.hal.landi

import android.content.Context
import android.telephony.TelephonyManager
import br.com.calnolio.selvetix.hal.api.network.ApnInfo
import br.com.calnolio.selvetix.hal.api.settings.TimeData
import br.com.calnolio.selvetix.hal.landi.settings.LandiSettings
import com.brirara.apiservice.TMS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LandiSettingsTest {

    @Test
    fun deviceInfoComesFromTheDeviceService() {
        val terminal = LandiTerminal()
        // The kernel version is read from the device manager's properties under this key, so the
        // value set here is the one reported.
        terminal.service.deviceManager.properties.putString("EMVKernel", "EMV-K 4.3")

        val info = terminal.run { terminal.provider.getSettings(terminal.properties).retrieveDeviceInfo() }

        assertEquals("A8SN0042", info.serialNumber)
        assertEquals("A8", info.modelName)
        assertEquals("FW-2.1.7", info.osBuildNumber)
        assertEquals("EMV-K 4.3", info.kernelVersion)
        // The manufacturer name is a fixed value, not the manufacturer the terminal puts on the
        // build.
        assertEquals("Ingenico", info.manufacturerName)
    }

    @Test
    fun setsClockTimeZoneAndSelfExamTime() {
        val terminal = LandiTerminal()
        val setting = terminal.service.setting
        terminal.run {
            val settings = terminal.provider.getSettings(terminal.properties)
            // The epoch-millisecond value has to reach the service unchanged, as checked after run
            // returns.
            assertTrue(settings.setSystemTime(1_767_225_600_000L))
            assertTrue(settings.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo")))
            settings.setSelfExamTime(4, 30, 5)
            // The self-exam time reads back exactly as it was set, hour, minute and the third
            // value alike.
            assertEquals(TimeData(4, 30, 5), settings.selfExamTime)
            // Enabling the status bar reports false here even though it was asked to turn it on.
            assertFalse(settings.enableStatusBar(true))
        }
        assertEquals(1_767_225_600_000L, setting.systemTime)
        assertEquals("America/Sao_Paulo", setting.timeZone)
    }

    @Test
    fun withoutTheDeviceServiceSelfExamTimeIsUnsupported() {
        val terminal = LandiTerminal(installed = false)
        val settings = terminal.run { terminal.provider.getSettings(terminal.properties) }

        // Without the service, reading the self-exam time throws, while the kernel version falls
        // back to "KERNEL_UNKNOWN" instead of throwing.
        assertThrows(IllegalStateException::class.java) { terminal.run { settings.selfExamTime } }
        assertEquals("KERNEL_UNKNOWN", terminal.run { (settings as LandiSettings).kernelVersion })
    }

    @Test
    fun installsAnApkAndReportsAnInstallError() {
        val terminal = LandiTerminal()
        val apk = File(RuntimeEnvironment.getApplication().cacheDir, "app-release.apk")
        // A zip with an AndroidManifest.xml entry is taken as a package; the plain text file
        // written next is not.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(1) }
        val notApk = File(RuntimeEnvironment.getApplication().cacheDir, "notes.apk").apply { writeText("text") }

        terminal.run {
            val installer = terminal.provider.getInstaller(terminal.properties)
            // A valid package installs with 0, a file that is not a zip gives INVALID_PACKAGE, and
            // a path with no file gives FILE_NOT_FOUND.
            assertEquals(0, installer.install(apk.path))
            assertEquals(TMS.INVALID_PACKAGE, installer.install(notApk.path))
            assertEquals(TMS.FILE_NOT_FOUND, installer.install(File(apk.parent, "missing.apk").path))
        }
        // Only the valid path reaches the TMS install list, so both failures are refused before
        // the service is asked.
        assertEquals(listOf(apk.path), terminal.service.tms.installed)
    }

    @Test
    fun mobileDataAndApnNeedTheSim() {
        val terminal = LandiTerminal()
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val network = terminal.provider.getNetwork(terminal.properties)

        // Turning mobile data on is checked against the Robolectric telephony manager, whose data
        // flag becomes true.
        assertTrue(network.enableMobileNetwork(true))
        assertTrue(telephony.isDataEnabled)
        // With an empty SIM operator, configuring the APN fails.
        shadowOf(telephony).setSimOperator("")
        assertFalse(network.configureApn(ApnInfo("Operadora", "apn.operadora.com.br", "user", "pass")))
    }
}
