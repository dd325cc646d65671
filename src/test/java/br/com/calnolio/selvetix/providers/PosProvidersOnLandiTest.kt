/*
 * Runs the SDK's Mifare and print providers against a LandiTerminal whose contactless field and
 * printer the tests set up and then read back. Before each test PAL's cached device is cleared, so
 * providers built afterwards bind to that test's new terminal. The Mifare tests place a card in
 * the field and let StoneRun run the provider to detect it. They then authenticate, write and read
 * sectors inside terminal.run. The print tests fill the provider's line buffer, run it, and
 * inspect the printer's log of printed entries.
 */
package br.com.calnolio.selvetix.providers

import br.com.calnolio.pay.core.PAL
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.landi.LandiTerminal
import br.com.mibeza.posservice.ContactlessCard
import com.brirara.apiservice.Printer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.StoneRun
import stone.application.enums.ErrorsEnum

/** The SDK's Mifare and printing providers on a Landi-style terminal's stand-ins, from the SDK's start. */
@RunWith(RobolectricTestRunner::class)
class PosProvidersOnLandiTest {
    private val uid = byteArrayOf(4, 0x11, 0x22, 0x33)
    /**
     * Six bytes, 0xB0 to 0xB5, passed to the card's setKeys below. Authenticating sector 2 as type
     * B with them succeeds, and as type A it is refused.
     */
    private val keyB = ByteArray(6) { (0xB0 + it).toByte() }
    private lateinit var terminal: LandiTerminal

    @Before
    fun startOnALandiTerminal() {
        // PAL takes the device once per process; this run is on a new terminal.
        PAL::class.java.getDeclaredField("device").apply { isAccessible = true }.set(PAL, null)
        // The terminal is built only after PAL's device is cleared, so this is the terminal the
        // providers in this test reach.
        terminal = LandiTerminal()
    }

    /** A Mifare card in the field, detected by the provider. */
    private fun detectedCard(): PosMifareProvider {
        // The card is placed before the provider runs, so the detection inside StoneRun.run finds
        // it and cardUUID then holds uid.
        terminal.field.card = ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, uid, byteArrayOf(8)).apply {
            setKeys(2, ByteArray(6), keyB)
        }
        val provider = PosMifareProvider(StoneRun.start())
        // A false result fails here, before any test touches cardUUID or a sector.
        assertTrue(StoneRun.run(provider))
        return provider
    }

    @Test
    fun detectsTheMifareCardThenReadsAndWritesItsBlocks() {
        val provider = detectedCard()

        assertArrayEquals(uid, provider.cardUUID)
        val read = ByteArray(16)
        // The text is exactly 16 ASCII bytes, one Mifare block's worth. The read therefore fills
        // the whole 16-byte buffer and the round trip compares equal.
        terminal.run {
            provider.authenticateSector(MifareKeyType.TypeB, keyB, 2)
            provider.writeBlock(2, 0, "saldo R$ 12,50 !".toByteArray())
            provider.readBlock(2, 0, read)
        }
        assertEquals("saldo R$ 12,50 !", String(read))
    }

    @Test
    fun aWrongMifareKeyIsRefused() {
        val provider = detectedCard()

        val refused = terminal.run { runCatching { provider.authenticateSector(MifareKeyType.TypeA, keyB, 2) }.exceptionOrNull() }

        // If authentication did not throw, refused is null and the cast itself throws, so an
        // accepted key still fails the test. Any other exception type fails the cast the same way.
        assertEquals(ErrorsEnum.INTERNAL_ERROR, (refused as PosMifareProvider.MifareException).errorEnum)
    }

    @Test
    fun printsTheLinesOfTheBuffer() {
        val provider = PosPrintProvider(StoneRun.start()).apply {
            addLine("Loja Exemplo")
            addLine("TOTAL R$ 12,50")
        }

        assertTrue(StoneRun.run(provider))

        // Only entries starting with "text " are lines. Each keeps what follows the first space
        // after " font=", so an entry "text ... font=F Loja Exemplo" gives "Loja Exemplo". This
        // relies on the font value having no space.
        assertEquals(listOf("Loja Exemplo", "TOTAL R$ 12,50"), terminal.service.printer.printed.filter { it.startsWith("text ") }.map { it.substringAfter(" font=").substringAfter(' ') })
    }

    @Test
    fun aPrinterWithoutPaperPrintsNothing() {
        terminal.service.printer.status = Printer.OUT_OF_PAPER
        val provider = PosPrintProvider(StoneRun.start()).apply { addLine("Loja Exemplo") }

        assertFalse(StoneRun.run(provider))

        // listOfErrors holds only the paper error, with no other failure beside it.
        assertEquals(listOf(ErrorsEnum.PRINTER_OUT_OF_PAPER_ERROR), provider.listOfErrors)
        assertTrue(terminal.service.printer.printed.isEmpty())
    }
}
