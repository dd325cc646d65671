/*
 * Checks that InfoManager and TerminalHardwareInfoRepositoryImpl read the merchant settings,
 * battery level and hardware details from what CieloTerminal.install puts in place, and which
 * defaults they fall back to when nothing is installed.
 */
package cielo.sdk.info

import cielo.sdk.CieloTerminal
import cielo.sdk.repository.local.TerminalHardwareInfoRepositoryImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InfoManagerTest {

    @Test
    fun settingsBatteryAndHardwareComeFromTheTerminal() {
        CieloTerminal.install(JSONObject("""{"products": [],
            "merchant": {"merchantCode": "1020304050", "logicNumber": "12345678-9"},
            "terminal": {"MODEL": "V3", "MANUFACTURER": "Fab", "SERIAL_NUMBER": "800015"},
            "battery": {"level": 45, "scale": 100}}"""))
        val context = RuntimeEnvironment.getApplication()
        val settings = InfoManager().getSettings(context)
        assertEquals("1020304050" to "12345678-9", settings.merchantCode to settings.logicNumber)
        // The battery level is level divided by scale: 45 / 100 gives 0.45.
        assertEquals(0.45f, InfoManager().getBatteryLevel(context), 0.0001f)
        val hardware = TerminalHardwareInfoRepositoryImpl(context)
        // The terminal row has no IMEI column, so that value comes back as "UNDEFINED".
        assertEquals(listOf("V3", "Fab", "800015", "UNDEFINED"),
            listOf(hardware.retrieveModel(), hardware.retrieveManufacturer(), hardware.retrieveSerialNumber(), hardware.retrieveImeiNumber()))
    }

    @Test
    fun withoutTheTerminalsProvidersTheDefaultsStand() {
        // No install runs in this test, so neither the consult providers nor the battery broadcast
        // are registered. The settings fall back to empty strings and the battery to 1.0.
        val context = RuntimeEnvironment.getApplication()
        val settings = InfoManager().getSettings(context)
        assertEquals("" to "", settings.merchantCode to settings.logicNumber)
        assertEquals(1.0f, InfoManager().getBatteryLevel(context), 0f)
    }
}
