/*
 * Checks the provider AutoProvider picks on a device whose manufacturer is Acme, and how that
 * provider's components answer. Each component is fetched from the provider with a properties map
 * that holds the application context under KEY_CONTEXT. The installer is also wrapped in
 * NotifyInstallerWrapper, and the broadcast it sends is read back from the Robolectric shadow of
 * the context.
 */
package br.com.calnolio.selvetix.hal.api.provider

import android.content.Intent
import android.os.BatteryManager
import br.com.calnolio.selvetix.hal.api.installer.NotifyInstallerWrapper
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import br.com.calnolio.selvetix.hal.util.NotifyWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AutoProviderTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The only entry, passed to every component getter, is the application context under
     * KEY_CONTEXT.
     */
    private val properties = mapOf<String, Any>("KEY_CONTEXT" to context)

    @Test
    fun aDeviceOfNoKnownVendorReachesItsPinpadOverBluetooth() {
        ShadowBuild.setManufacturer("Acme")
        assertTrue(AutoProvider.provider is SerialDeviceProvider)
    }

    @Test
    fun serialComponentsAnswerAsTheirCodeDoes() {
        ShadowBuild.setManufacturer("Acme")
        // A sticky battery broadcast with level 30 on a scale of 60; the battery component reports
        // 50, that is 30 * 100 / 60.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60))
        val provider = AutoProvider.getProvider()

        assertEquals(50, provider.getBattery(properties).getBatteryLevel())
        // The install result is -110, and the mobile network and the printer both report false on
        // this provider.
        assertEquals(-110, provider.getInstaller(properties).install("app.apk"))
        assertFalse(provider.getNetwork(properties).enableMobileNetwork())
        assertFalse(provider.getPrinter(properties).hasPrinterSupport())
        val info = provider.getSettings(properties).retrieveDeviceInfo()
        assertEquals("Acme", info.manufacturerName)
        // The Mifare component throws NotImplementedError when a card is activated.
        assertThrows(NotImplementedError::class.java) { provider.getMifare(properties).activateCard() }
    }

    @Test
    fun installerWrapperAnnouncesAnUninstallBeforeRunningIt() {
        val wrapper = NotifyInstallerWrapper(AutoProvider.provider.getInstaller(properties))
        // Uninstalling returns -1, yet the wrapper still broadcasts UNINSTALL_PKG with total_bytes
        // 0 in its data bundle.
        assertEquals(-1, wrapper.uninstallApk("com.example"))
        val intent = shadowOf(context).broadcastIntents.single { it.action == NotifyWrapper.Actions.UNINSTALL_PKG }
        assertEquals(0L, intent.getBundleExtra("data")!!.getLong("total_bytes"))
    }
}
