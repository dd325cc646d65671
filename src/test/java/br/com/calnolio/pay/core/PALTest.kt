/*
 * Checks PAL's lifecycle and its providers under Robolectric. Each test clears PAL's device and
 * paymentProvider fields and fixes Build's manufacturer, model and serial, so the device info is
 * predictable. Before initialize, getPaymentProvider throws a PalException; after it, the system
 * config reports the build's identity and the printer provider reports no printing. Inside the
 * terminal object's run block, PAL initializes against that terminal, so the printer and Mifare
 * providers act on its recorded printer output and contactless field.
 */
package br.com.calnolio.pay.core

import android.os.Build
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer
import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface
import br.com.calnolio.payment.domain.interfaces.PrintCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.landi.LandiTerminal
import br.com.mibeza.posservice.ContactlessCard
import org.junit.Assert.assertArrayEquals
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
        // Nulling these fields is what makes isInitialized false again in the next test.
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        PAL::class.java.getDeclaredField("paymentProvider").apply { isAccessible = true }.set(PAL, null)
        ShadowBuild.setManufacturer("Gertec")
        ShadowBuild.setModel("MP35P")
        // SERIAL is a static field on Build, so it is set by reflection; it comes back as
        // deviceInfo.serialNumber.
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", "GT0042")
    }

    @Test
    fun aPaymentStartedBeforeInitializeIsRefused() {
        assertFalse(PAL.isInitialized())
        // If nothing is thrown, or anything other than a PalException is thrown, the cast fails
        // the test.
        val error = runCatching { PAL.getPaymentProvider() }.exceptionOrNull() as PalException
        assertEquals(-9 to -106, error.code to error.categoryCode)
    }

    @Test
    fun initializeHandsOutTheDevicesInfoAndNoPrinter() {
        assertEquals(0, PAL.initialize(RuntimeEnvironment.getApplication()))
        assertTrue(PAL.isInitialized())
        val info = PAL.getSystemConfigProvider().deviceInfo
        // fullDeviceName is the manufacturer and the model joined by a space.
        assertEquals(listOf("GT0042", "Gertec", "Gertec MP35P"), listOf(info.serialNumber, info.manufacturerName, info.fullDeviceName))
        assertFalse(info.isSelveTix())
        // With this build the printer provider exists but reports that it can't print.
        assertFalse(PAL.getPrinterProvider()!!.isSupportedPrinting())
    }

    @Test
    fun onALandiTerminalThePrinterProviderPrintsTheBuffer() {
        val terminal = LandiTerminal()
        // PAL is initialized inside run so that it uses this terminal's services.
        val outcome = terminal.run {
            PAL.initialize(RuntimeEnvironment.getApplication())
            var outcome = "no answer"
            PAL.getPrinterProvider()!!.print(PrinterBuffer().apply {
                addLine("Loja Exemplo")
                addLine(object : CustomizedTextInterface {
                    override val alignment = Alignment.RIGHT
                    override val text = "TOTAL R$ 15,00"
                    override val textSize = CustomizedTextSize.BIG
                })
            }, object : PrintCallback {
                override fun onSuccess() { outcome = "success" }
                override fun onError(errorCode: Int) { outcome = "$errorCode" }
            })
            // outcome is read right after print returns, so the test expects the callback to have
            // fired by then; otherwise it stays "no answer".
            outcome
        }
        assertEquals("success", outcome)
        // Each printed line records its alignment and font. The right-aligned BIG line shows
        // align=2 and a different font from the plain first line's align=0.
        assertEquals(listOf("text align=0 font=6x1/1x5 Loja Exemplo", "text align=2 font=4x2/1x5 TOTAL R$ 15,00"),
            terminal.service.printer.printed.take(2))
    }

    @Test
    fun onALandiTerminalTheMifareProviderReadsTheCardInTheField() {
        val terminal = LandiTerminal()
        // Both keys of sector 1 are six 0xA0 bytes, so authenticating with keyA as type A has to
        // succeed.
        val keyA = ByteArray(6) { 0xA0.toByte() }
        terminal.field.card = ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, byteArrayOf(4, 1, 2, 3), byteArrayOf(8))
            .apply { setKeys(1, keyA, keyA) }
        val read = ByteArray(16)
        var detected = byteArrayOf()
        terminal.run {
            PAL.initialize(RuntimeEnvironment.getApplication())
            val mifare = PAL.getMifareProvider()
            mifare.detectCards(object : MifareCardCallback {
                override fun onError(errorCode: Int) = Unit
                override fun onSuccess(uid: ByteArray) { detected = uid }
            })
            // Each call returns 0 on success. Block 2 of sector 1 is written and then read back to
            // show the write reached the card.
            assertEquals(0, mifare.authenticateSector(MifareKeyType.TypeA, keyA, 1))
            // A Mifare Classic block is 16 bytes, so the text is padded to that length.
            assertEquals(0, mifare.writeBlock(1, 2, "saldo 42".padEnd(16).toByteArray()))
            assertEquals(0, mifare.readBlock(1, 2, read))
        }
        // detected is set only in onSuccess, so an equal UID shows detectCards reported the card
        // in the field.
        assertArrayEquals(byteArrayOf(4, 1, 2, 3), detected)
        assertArrayEquals("saldo 42".padEnd(16).toByteArray(), read)
    }
}
