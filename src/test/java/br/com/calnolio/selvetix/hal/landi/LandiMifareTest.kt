/*
 * Drives the Mifare interface of the terminal's provider against a ContactlessCard object placed
 * in the terminal's field. terminalWithCard sets keys for sector 2 and a value of 100. Each test
 * runs inside terminal.run and detects the card first, then authenticates a sector before reading,
 * writing or changing values. Results are checked both as return codes and on the card object
 * itself.
 */
package br.com.calnolio.selvetix.hal.landi

import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareErrorCode
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.mibeza.posservice.ContactlessCard
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandiMifareTest {
    private val uid = byteArrayOf(4, 0x11, 0x22, 0x33)
    private val keyA = byteArrayOf(0xA0.toByte(), 0xA1.toByte(), 0xA2.toByte(), 0xA3.toByte(), 0xA4.toByte(), 0xA5.toByte())
    private val keyB = byteArrayOf(0xB0.toByte(), 0xB1.toByte(), 0xB2.toByte(), 0xB3.toByte(), 0xB4.toByte(), 0xB5.toByte())

    private fun terminalWithCard() = LandiTerminal().apply {
        // Blocks are addressed as sector and block: sector 2 block 0 is card block 8, which is why
        // the value of sector 2 block 1 is read as getValue(9).
        field.card = ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, uid, byteArrayOf(8)).apply {
            setKeys(2, keyA, keyB)
            setValue(9, 100)
        }
    }

    /** Detects a card: its uid, or the error code. */
    private fun Mifare.detect(): Any {
        // Keeps this default unless a callback fires before detectCards returns, so the helper
        // relies on the callback running synchronously.
        var outcome: Any = "no answer"
        detectCards(object : MifareCardCallback {
            override fun onError(errorCode: Int) { outcome = errorCode }
            override fun onSuccess(uid: ByteArray) { outcome = uid }
        })
        return outcome
    }

    @Test
    fun cardSessionReadsWritesAndComputesValues() {
        val terminal = terminalWithCard()
        val card = terminal.field.card!!
        terminal.run {
            val mifare = terminal.provider.getMifare(terminal.properties)
            assertArrayEquals(uid, mifare.detect() as ByteArray)
            // Key B opens sector 2, and 0 is the success code checked on each call that follows.
            assertEquals(0, mifare.authenticateSector(MifareKeyType.TypeB, keyB, 2))
            val data = "block eight data".toByteArray()
            assertEquals(0, mifare.writeBlock(2, 0, data))
            val read = ByteArray(16)
            assertEquals(0, mifare.readBlock(2, 0, read))
            assertArrayEquals(data, read)
            // 100 + 25 - 5 leaves 120 in block 9, which is sector 2 block 1.
            assertEquals(0, mifare.incrementValue(2, 1, 25))
            assertEquals(0, mifare.decrementValue(2, 1, 5))
            assertEquals(120, card.getValue(9))
            // Copies block 1 into block 2, then raises block 1 to 121. restoreBlock copies block 2
            // back over block 1, so the card holds 120 again.
            assertEquals(0, mifare.backupBlock(2, 1, 2))
            assertEquals(0, mifare.incrementValue(2, 1, 1))
            assertEquals(0, mifare.restoreBlock(2, 2, 1))
            assertEquals(120, card.getValue(9))
            mifare.powerOff()
            assertEquals(MifareErrorCode.MIFARE_NO_CARD_DETECTED, mifare.readBlock(2, 0, read))
        }
    }

    @Test
    fun wrongKeyLeavesTheSectorClosed() {
        val terminal = terminalWithCard()
        terminal.run {
            val mifare = terminal.provider.getMifare(terminal.properties)
            mifare.detect()
            // Key B's bytes offered as key A fail, the sector stays closed, and a read then fails
            // with the same code.
            assertEquals(MifareErrorCode.MIFARE_UNKNOWN_ERROR, mifare.authenticateSector(MifareKeyType.TypeA, keyB, 2))
            assertEquals(MifareErrorCode.MIFARE_UNKNOWN_ERROR, mifare.readBlock(2, 0, ByteArray(16)))
            // Sector 20 is refused with a parameter error, even with the right key.
            assertEquals(MifareErrorCode.MIFARE_PARAM_ERROR, mifare.authenticateSector(MifareKeyType.TypeA, keyA, 20))
        }
    }

    @Test
    fun withoutACardDetectionTimesOut() {
        val terminal = LandiTerminal()
        // With no card in the field, detection ends with the timeout code instead of a uid.
        assertEquals(MifareErrorCode.MIFARE_DETECT_TIMEOUT, terminal.run { terminal.provider.getMifare(terminal.properties).detect() })
    }

    @Test
    fun withoutTheDeviceServiceEveryCallFailsToInitialize() {
        // installed = false leaves the terminal without the device service, so both detection and
        // reads return MIFARE_FAIL_TO_INITIALIZE.
        val terminal = LandiTerminal(installed = false)
        terminal.run {
            val mifare = terminal.provider.getMifare(terminal.properties)
            assertEquals(MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE, mifare.detect())
            assertEquals(MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE, mifare.readBlock(2, 0, ByteArray(16)))
        }
    }
}
