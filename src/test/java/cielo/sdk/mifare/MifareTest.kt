/*
 * Drives the Mifare client against the card that install places on the reader. Each call sends a
 * request that runs only when pump is called, and the shared callback collects the responses in
 * the order they complete. The tests check response codes, the uid, block data and the value
 * arithmetic on one sector.
 */
package cielo.sdk.mifare

import cielo.lio.cashless.MifareService
import cielo.sdk.CieloTerminal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MifareTest {
    /**
     * Responses are appended in completion order, so an index matches the position of its request.
     */
    private val responses = mutableListOf<MifareResponse>()
    private val callback = object : MifareCallback {
        override fun onComplete(response: MifareResponse) { responses += response }
    }
    private val key = CieloTerminal.hex("FFFFFFFFFFFF")
    private lateinit var mifare: Mifare

    @Before
    fun card() {
        CieloTerminal.install(JSONObject("""{"products": [], "merchant": {}, "terminal": {},
            "mifare": {"uid": "04A1B2C3", "blocks": {"1.0": "000102030405060708090A0B0C0D0E0F"}, "values": {"1.1": 100}}}"""))
        mifare = Mifare(RuntimeEnvironment.getApplication())
    }

    @Test
    fun detectAuthenticateAndReadTheCard() {
        mifare.detect(callback)
        mifare.authenticate(MifareRequest(sector = 1, key = key, keyType = 'A'), callback)
        mifare.readData(MifareRequest(sector = 1, block = 0), callback)
        // None of the requests has run before this call; pump runs all three in order.
        CieloTerminal.pump()
        assertEquals(listOf(true, true, true), responses.map { it.isSuccessful() })
        // detect answers with the card uid as its data.
        assertEquals("04A1B2C3", CieloTerminal.hex(responses[0].data))
        assertEquals("000102030405060708090A0B0C0D0E0F", CieloTerminal.hex(responses[2].data))
    }

    @Test
    fun aValueBlockIsDecrementedAndBackedUp() {
        mifare.authenticate(MifareRequest(sector = 1, key = key, keyType = 'A'), callback)
        // The value block goes from 100 to 100 − 30 = 70.
        mifare.decrement(MifareRequest(sector = 1, block = 1, value = 30), callback)
        // backup copies the value from block 1 to block 2 of the sector, which the next read then
        // returns.
        mifare.backup(MifareRequest(sector = 1, block = 1, destinationBlock = 2), callback)
        mifare.readData(MifareRequest(sector = 1, block = 2), callback)
        CieloTerminal.pump()
        assertEquals(listOf("R00", "R00", "R00", "R00"), responses.map { it.result })
        // The backed-up copy decodes to 70, so both the decrement and the copy took effect.
        assertEquals(70, MifareService.valueOf(responses[3].data!!))
    }

    @Test
    fun aRefusedKeyLeavesTheSectorClosedWithItsErrorCode() {
        // Authentication with this key is answered R02. The following read of the same sector gets
        // R03 and no data, while deactivate still succeeds with R00.
        mifare.authenticate(MifareRequest(sector = 1, key = ByteArray(6), keyType = 'A'), callback)
        mifare.readData(MifareRequest(sector = 1, block = 0), callback)
        mifare.deactivate(callback)
        CieloTerminal.pump()
        assertEquals(listOf("R02", "R03", "R00"), responses.map { it.result })
        assertEquals(listOf(false, false, true), responses.map { it.isSuccessful() })
        assertEquals(null, responses[1].data)
    }
}
