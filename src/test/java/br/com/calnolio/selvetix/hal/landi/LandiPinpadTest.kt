/*
 * Runs the pinpad commands the provider returns for the terminal against the test's key store, EMV
 * object and card objects, all wired into the terminal's device service. setUp maps key names to
 * slots through KEYMAP.INI and stores the keys. session opens a pinpad inside terminal.run and
 * closes it in all cases. Commands that finish later report through the answer callback into the
 * results queue, which next() reads. Other commands return their PinpadResult or code directly.
 * Card tests load an AID table under one timestamp, then put a chip or magnetic card on emv.card
 * before reading.
 */
package br.com.calnolio.selvetix.hal.landi

import app.emv.database.EmvDataManager
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import codec.tlv.ByteUtils
import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.Emv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The Landi-style pinpad as the SDK gets it from AutoProvider: its command set on the device
 * service's stand-in, with the keys, tables and card the run gives it.
 */
@RunWith(RobolectricTestRunner::class)
class LandiPinpadTest {
    private val terminal = LandiTerminal()
    private val keys = com.brirara.apiservice.Pinpad()
    private val emv = Emv()
    /**
     * Event ids the callbacks saw, with ABORTED added when onAbort runs.
     */
    private val events = mutableListOf<Int>()
    /**
     * Callback results arrive here, and the blocking queue lets the test thread wait for them.
     */
    private val results = LinkedBlockingQueue<PinpadResult>()
    private val answer = object : PinpadResultCallback {
        override fun onPinpadResult(pinpadResult: PinpadResult) {
            results.add(pinpadResult)
        }
    }
    private val callbacks = object : PinpadCallbacks {
        // The PIN prompt returns 0 without digits; the digits that end up in the PIN block are
        // those set in keys.typedPin.
        override fun onShowPinEntry(message: String, amount: Long, digits: Int) = 0
        override fun onShowMenu(eventId: Int, eventParam: String, items: Array<PinpadCallbacks.MenuItem>, menuResult: PinpadCallbacks.MenuResult) {}
        override fun onEvent(eventId: Int, eventParam: String): Int {
            events += eventId
            return 0
        }
        override fun onAbort() {
            events += ABORTED
        }
    }

    @Before
    fun setUp() {
        // Sets EmvDataManager.single to null before each test, because that field is static and
        // outlives the test instance.
        EmvDataManager.single = null
        terminal.service.pinpad = keys
        terminal.service.emv = emv
        // Reads go through the EMV object's reader, and the tests set or clear emv.card to put a
        // card in the slot or take it out.
        terminal.service.cpuReader = emv.reader
        // Maps key names to slots: master keys 10 and 11, DUKPT 30, and working keys 20 and 21.
        // Only slots 10, 11 and 30 receive keys below.
        terminal.service.paramFiles["KEYMAP.INI"] = mapOf("MK_3DES_PIN" to "10", "MK_3DES_BLOCK" to "11",
            "DUKPT_3DES_PIN" to "30", "WK_3DES_PIN" to "20", "WK_3DES_BLOCK" to "21")
        // Both master slots hold MASTER_KEY, the key encipher uses to wrap WORKING_KEY in the
        // commands below.
        keys.storeKey(10, MASTER_KEY)
        keys.storeKey(11, MASTER_KEY)
        // The DUKPT slot receives a key and a KSN, and getDUKPT later returns that same KSN.
        keys.storeKey(30, ByteUtils.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A"))
        keys.loadKsn(30, ByteUtils.hexToBytes("FFFF9876543210E00008"))
    }

    // The pinpad is closed at the end, which lets the device service go as the SDK does; the
    // provider no longer hears of the (process-wide) device helper's connection.
    private fun <T> session(job: (Pinpad) -> T): T = terminal.run {
        // Each session passes a new, empty mutable map along with the shared callbacks.
        val pinpad = terminal.provider.getPinpad(terminal.properties, mutableMapOf(), callbacks)
        try {
            job(pinpad)
        } finally {
            pinpad.close()
            DeviceHelper.getInstance().setServiceConnection(null)
        }
    }

    /**
     * Waits up to 10 seconds for the next callback result; poll returns null on timeout, and the
     * !! turns that into a failure.
     */
    private fun next(): PinpadResult = results.poll(10, TimeUnit.SECONDS)!!

    @Test
    fun commandsAnswerFromTheDeviceAndTheLoadedTables() = session { pinpad ->
        // A command before open is refused.
        assertEquals(15, pinpad.display("HELLO"))
        // open returns 0, and commands are accepted from here until close.
        assertEquals(0, pinpad.open())

        val info = pinpad.getInfo("00")
        assertEquals(0, info.resultCode)
        // The getInfo 00 answer is fixed-width, with space-padded fields at 20 to 39 and 40 to 60;
        // a one-digit 0 input is refused with 11.
        assertEquals("A8", info.output.substring(20, 39).trim())
        assertEquals("A8SN0042", info.output.substring(40, 60).trim())
        assertEquals(11, pinpad.getInfo("0").resultCode)

        assertEquals(0, pinpad.display("APPROVED"))
        // display reports event 0 through onEvent.
        assertTrue(events.contains(0))

        loadTables(pinpad)
        // getTimeStamp returns the timestamp the tables were loaded under.
        assertEquals("2026121601", pinpad.getTimeStamp("00").output)
        // A record whose length is not its own is refused.
        assertEquals(0, pinpad.tableLoadInit("00" + "2026121601"))
        // substring(3) drops the record's real three-digit length, and 999 claims a wrong one, so
        // the record is refused with 11. The load still ends with 0.
        assertEquals(11, pinpad.tableLoadRec("01" + "999" + aidRecord().substring(3)))
        assertEquals(0, pinpad.tableLoadEnd())

        assertEquals(0, pinpad.close())
        // After close, getInfo is refused with 15 again, as it was before open.
        assertEquals(15, pinpad.getInfo("00").resultCode)
    }

    @Test
    fun keysAreCheckedUsedAndTheirSerialNumberRead() = session { pinpad ->
        pinpad.open()
        // Working key, enciphered under the master key of slot 0, encrypts the buffer.
        val buffer = pinpad.encryptBuffer("1" + "00" + ByteUtils.bytesToHex(encipher(MASTER_KEY, WORKING_KEY)) + "0123456789ABCDEF")
        assertEquals(0, buffer.resultCode)
        assertEquals(ByteUtils.bytesToHex(encipher(WORKING_KEY, ByteUtils.hexToBytes("0123456789ABCDEF"))), buffer.output)

        // PIN master keys of slots 0 to 2: only slot 0 is mapped and present.
        assertEquals(0, pinpad.chipDirect("02" + "010" + "00" + "1" + "0" + "00" + "02", answer))
        // The answer comes through the callback rather than the return value, so it is read with
        // next().
        assertEquals(PinpadResult("GEN", "003100", 0), next())

        // Key type 3 at slot 00 returns the KSN stored in setUp, and slot 01, which has no key,
        // gives 42.
        assertEquals(PinpadResult("GDU", "FFFF9876543210E00008", 0), pinpad.getDUKPT("3" + "00"))
        assertEquals(42, pinpad.getDUKPT("3" + "01").resultCode)

        // The PIN block (ISO 9564 format 0) of the digits typed, under the working key.
        keys.typedPin = "1234"
        val pan = "5413330089010434"
        // The PAN follows its length 16, padded to 19 characters, and the prompt is padded to 32.
        // The answer comes through the callback.
        assertEquals(0, pinpad.getPIN("1" + "00" + ByteUtils.bytesToHex(encipher(MASTER_KEY, WORKING_KEY)) +
                "16" + pan.padEnd(19) + "1" + "04" + "12" + "SENHA".padEnd(32), answer))
        val pin = next()
        assertEquals("GPN", pin.command)
        assertEquals("041234FFFFFFFFFF", clearPinBlock(pin.output.take(16), pan))
        // The customer cancels.
        keys.typedPin = null
        // Here the working key field is all zeros; with no PIN typed, the result is code 13 with
        // empty output.
        pinpad.getPIN("1" + "00" + "0".repeat(32) + "16" + pan.padEnd(19) + "1" + "04" + "12" + "SENHA".padEnd(32), answer)
        assertEquals(PinpadResult("GPN", "", 13), next())

        // Secure mode: the PAN encryption key leaves enciphered under the host's RSA key.
        val host = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        // BigInteger.toByteArray can add a leading sign byte, so takeLast(128) keeps the 1024-bit
        // modulus at exactly 128 bytes.
        val modulus = (host.public as RSAPublicKey).modulus.toByteArray().takeLast(128).toByteArray()
        // The leading 2 comes first, then the modulus in hex and the public exponent 010001.
        val secure = pinpad.defineWKPAN("2" + ByteUtils.bytesToHex(modulus) + "010001")
        assertEquals(0, secure.resultCode)
        // Raw RSA without padding recovers the whole 128-byte block the pinpad built, which starts
        // with T1 and ends with X.
        val block = Cipher.getInstance("RSA/ECB/NoPadding").run {
            init(Cipher.DECRYPT_MODE, host.private)
            doFinal(ByteUtils.hexToBytes(secure.output))
        }
        assertEquals("T1", String(block, 0, 2))
        assertEquals('X'.code.toByte(), block[127])
    }

    @Test
    fun cardEventsAndRemovalAreReported() = session { pinpad ->
        pinpad.open()
        emv.card = chipCard()
        // The card stays until it is taken out.
        assertEquals(0, pinpad.removeCard("REMOVE CARD", answer))
        Thread.sleep(300)
        assertTrue(results.isEmpty())
        emv.card = null
        assertEquals(PinpadResult("RMC", "", 0), next())
        // With no card present, the removal answers right away.
        assertEquals(0, pinpad.removeCard("REMOVE CARD", answer))
        assertEquals(PinpadResult("RMC", "", 0), next())

        // Keys alone can't be watched on this device.
        emv.card = chipCard()
        // 1000 is refused with 17, while 0110 with a chip card inserted answers CKE 21.
        assertEquals(17, pinpad.checkEvent("1000", answer))
        assertEquals(0, pinpad.checkEvent("0110", answer))
        assertEquals(PinpadResult("CKE", "21", 0), next())
    }

    @Test
    fun chipCardIsReadGoesOnlineAndFinishes() = session { pinpad ->
        pinpad.open()
        loadTables(pinpad)
        emv.card = chipCard()
        keys.typedPin = "4321"

        // The timestamp matches the loaded tables; a different one is refused with 20, as shown in
        // the next test.
        assertEquals(0, pinpad.getCard(getCard("2026121601"), answer))
        val card = next()
        assertEquals(0, card.resultCode)
        // Fields sit at fixed positions. 03 marks the chip read, where the swiped card gives 00.
        // 990105 is application type 99, acquirer 01 and record 05 from aidRecord. The PAN is at
        // 235 to 254, the label at 256 to 272, the holder at 275 to 301 and the expiry at 301 to
        // 307.
        assertEquals("03", card.output.take(2))
        assertEquals("990105", card.output.substring(3, 9))
        assertEquals("5413330089010434", card.output.substring(235, 254).trim())
        assertEquals("MASTERCARD", card.output.substring(256, 272).trim())
        assertEquals("CARDHOLDER/TEST", card.output.substring(275, 301).trim())
        assertEquals("251231", card.output.substring(301, 307))

        // Online, with the PIN the card asks for.
        assertEquals(0, pinpad.goOnChip(goOnChip(), "002" + "9F27", "000", answer))
        val chip = next()
        assertEquals(0, chip.resultCode)
        assertEquals("2", chip.output.take(1))
        assertEquals("1", chip.output.substring(5, 6))
        assertEquals("044321FFFFFFFFFF", clearPinBlock(chip.output.substring(6, 22), "5413330089010434"))
        assertTrue(chip.output.endsWith("004" + "9F270180"))

        // finishChip is given 8A, answers with 9F27 and 8A, and leaves the card's transaction
        // counter at 2.
        val finish = pinpad.finishChip("0" + "0" + "00" + "000" + "000", "003" + "9F278A")
        assertEquals(PinpadResult("FNC", "0" + "008" + "9F270140" + "8A023030" + "00", 0), finish)
        assertEquals(2, emv.card!!.transactionCounter)
    }

    @Test
    fun cardSessionStepsOutOfOrderOrWithoutACardAreRefused() = session { pinpad ->
        pinpad.open()
        loadTables(pinpad)
        // Nothing read yet: neither go on chip nor finish.
        assertEquals(10, pinpad.goOnChip(goOnChip(), "000", "000", answer))
        assertEquals(10, pinpad.finishChip("0000000000", "000").resultCode)
        // Tables of another timestamp.
        assertEquals(20, pinpad.getCard(getCard("2026121699"), answer))

        // No card: the read times out, and an abort ends it; the next read starts afresh.
        assertEquals(0, pinpad.getCard(getCard("2026121601"), answer))
        // getCard itself returns 0, and the timeout shows up later as result 12 in the callback.
        assertEquals(12, next().resultCode)
        // abort reaches onAbort, which records ABORTED.
        pinpad.abort()
        assertTrue(events.contains(ABORTED))

        // A read resumed after its timeout still reports the card it then finds.
        assertEquals(0, pinpad.getCard(getCard("2026121601"), answer))
        assertEquals(12, next().resultCode)
        emv.card = chipCard()
        // resumeGetCard takes the read up again after its timeout, and with a card now present the
        // result is 0.
        assertEquals(0, pinpad.resumeGetCard())
        assertEquals(0, next().resultCode)
        pinpad.abort()
        emv.card = null

        // A card without any application of the tables.
        emv.card = chipCard().apply { applications[0] = "A0000000031010" }
        assertEquals(0, pinpad.getCard(getCard("2026121601"), answer))
        assertEquals(22, next().resultCode)

        // A swiped card is read from its tracks, and never goes on chip.
        emv.card = Emv.Card(Emv.Card.MAGNETIC).apply {
            track1 = "B5413330089010434^CARDHOLDER/TEST^2512201"
            track2 = "5413330089010434=2512201"
        }
        assertEquals(0, pinpad.getCard(getCard("2026121601"), answer))
        val swiped = next()
        assertEquals("00", swiped.output.take(2))
        assertEquals("5413330089010434", swiped.output.substring(235, 254).trim())
        // A swiped read leaves nothing for goOnChip, which returns 10, as when nothing has been
        // read.
        assertEquals(10, pinpad.goOnChip(goOnChip(), "000", "000", answer))
    }

    /**
     * Starts a load under 2026121601 with one AID record, so every later getCard must pass that
     * same timestamp.
     */
    private fun loadTables(pinpad: Pinpad) {
        pinpad.tableLoadInit("00" + "2026121601")
        assertEquals(0, pinpad.tableLoadRec("01" + aidRecord()))
        assertEquals(0, pinpad.tableLoadEnd())
    }

    private fun chipCard() = Emv.Card(Emv.Card.CHIP).apply {
        applications += "A0000000041010"
        tags["5A"] = "5413330089010434"
        tags["57"] = "5413330089010434D2512201000000000F"
        tags["5F20"] = ByteUtils.bytesToHex("CARDHOLDER/TEST".toByteArray())
        tags["5F24"] = "251231"
        tags["5F34"] = "01"
        tags["50"] = ByteUtils.bytesToHex("MASTERCARD".toByteArray())
        // CVM list: amounts X and Y, then online PIN always.
        tags["8E"] = "00000000000000000203"
    }

    /**
     * getCard input; it carries the amount 000000001500 and the table timestamp, which must equal
     * the loaded one.
     */
    private fun getCard(timestamp: String) = "00" + "99" + "000000001500" + "261216" + "150000" + timestamp + "00" + "0"

    /**
     * goOnChip input: the amount 1500 again, then slot 00 followed by the working key wrapped
     * under MASTER_KEY, padded to 35 characters.
     */
    private fun goOnChip() = "000000001500" + "000000000000" + "0" + "1" + "1" +
            ("00" + ByteUtils.bytesToHex(encipher(MASTER_KEY, WORKING_KEY))).padEnd(35) +
            "0" + "00000000" + "00" + "00000000" + "00" + "000"

    /**
     * Undoes the PIN block: decrypts it with WORKING_KEY, then XORs it with 0000 followed by the
     * 12 PAN digits before the last one. For 5413330089010434 those digits are 333008901043.
     */
    private fun clearPinBlock(block: String, pan: String): String {
        val clear = Cipher.getInstance("DESede/ECB/NoPadding").run {
            // DESede takes a 24-byte key, so the 16-byte key is extended by repeating its first 8
            // bytes.
            init(Cipher.DECRYPT_MODE, SecretKeySpec(WORKING_KEY + WORKING_KEY.copyOf(8), "DESede"))
            doFinal(ByteUtils.hexToBytes(block))
        }
        val account = ByteUtils.hexToBytes("0000" + pan.dropLast(1).takeLast(12))
        return ByteUtils.bytesToHex(ByteArray(8) { (clear[it].toInt() xor account[it].toInt()).toByte() })
    }

    companion object {
        /**
         * Recorded in events when onAbort runs.
         */
        const val ABORTED = -1
        /**
         * MASTER_KEY fills slots 10 and 11; WORKING_KEY only ever reaches the pinpad enciphered
         * under it.
         */
        val MASTER_KEY: ByteArray = ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210")
        val WORKING_KEY: ByteArray = ByteUtils.hexToBytes("89ABCDEF0123456776543210FEDCBA98")

        /**
         * Widens the key as clearPinBlock does; ECB without padding needs input in whole 8-byte
         * blocks, which the 16-byte key and 8-byte buffers are.
         */
        fun encipher(key: ByteArray, data: ByteArray): ByteArray = Cipher.getInstance("DESede/ECB/NoPadding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key + key.copyOf(8), "DESede"))
            doFinal(data)
        }

        /** An AID record of acquirer 01, record 05, application type 99: its length, type 1, then the fields. */
        fun aidRecord(): String {
            val fields = "01" + "05" + "07" + "A0000000041010".padEnd(32, '0') + "99" + "MASTERCARD".padEnd(16) + "03" +
                    "0002" + "0002" + "0002" + "076" + "986" + "2" + "MERCHANT".padEnd(15) + "5999" + "TERM0001" +
                    "E0F0C8" + "6000F0A001" + "22" + "0000000000" + "0000000000" + "0000000000" + "00000000" + "R" + "1" +
                    "0" + "00010000" + "00000000" + "00005000" + "0002" + "0" + "0".repeat(40) + "0".repeat(40) +
                    "Y1Z1Y3Z3" + "0".repeat(10) + "0".repeat(10) + "0".repeat(10) + "E0F0C8" + "0" + "6000F0A001" + "00010000" + "0"
            // The prefix counts the fields plus 4: its own 3 digits and the type digit 1.
            // loadTables then sends 01 before it.
            return "%03d".format(fields.length + 4) + "1" + fields
        }
    }
}
