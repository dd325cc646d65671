package pinpad

import br.com.calnolio.selvetix.hal.landi.LandiTerminal
import codec.tlv.ByteUtils
import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.Pinpad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The key mapper finds a key in the device's secure area, and the secure mode encrypts with it. */
@RunWith(RobolectricTestRunner::class)
class PinpadKeysTest {

    @Test
    fun keyIsFoundAndEncryptsOnTheDevice() {
        val terminal = LandiTerminal()
        val pinpad = Pinpad()
        terminal.service.pinpad = pinpad
        // The default map: working key 0 secures, slot 1's data key (MK/SK) is at 1 * 2 + 5 + 1.
        pinpad.storeKey(0, ByteUtils.hexToBytes("0123456789ABCDEF"))
        pinpad.storeKey(8, ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210"))

        terminal.run {
            DeviceHelper.getInstance().bind(RuntimeEnvironment.getApplication())
            val mapper = PinpadKeyMapper(mutableMapOf<String, Any>("context" to RuntimeEnvironment.getApplication()))

            assertSame(pinpad, mapper.getPinpad(1, 1, 1))
            assertEquals(0, mapper.getWorkingKey(2))
            val secured = PinpadSecureMode.create(pinpad).secure(ByteUtils.hexToBytes("4E6F772069732074"))
            assertEquals("3FA40E8A984D4815", ByteUtils.bytesToHex(secured))

            // Without the key the device fails, and the secure mode gives nothing.
            pinpad.deleteKey(0)
            assertNull(PinpadSecureMode.create(pinpad).secure(ByteUtils.hexToBytes("4E6F772069732074")))
            assertEquals(Pinpad.KEY_MISSING, pinpad.lastError)
        }
    }
}
