package br.com.calnolio.pay.core

import android.os.Build
import br.com.calnolio.payment.domain.exception.PalException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PALTest {

    @Before
    fun onATerminalWithABluetoothPinpad() {
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        ShadowBuild.setManufacturer("Gertec")
        ShadowBuild.setModel("MP35P")
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", "GT0042")
    }

    @Test
    fun aPaymentStartedBeforeInitializeIsRefused() {
        assertFalse(PAL.isInitialized())
        val error = runCatching { PAL.getPaymentProvider() }.exceptionOrNull() as PalException
        assertEquals(-9 to -106, error.code to error.categoryCode)
    }

    @Test
    fun initializeHandsOutTheDevicesInfoAndNoPrinter() {
        assertEquals(0, PAL.initialize(RuntimeEnvironment.getApplication()))
        assertTrue(PAL.isInitialized())
        val info = PAL.getSystemConfigProvider().deviceInfo
        assertEquals(listOf("GT0042", "Gertec", "Gertec MP35P"), listOf(info.serialNumber, info.manufacturerName, info.fullDeviceName))
        assertFalse(info.isSelveTix())
        assertFalse(PAL.getPrinterProvider()!!.isSupportedPrinting())
    }
}
