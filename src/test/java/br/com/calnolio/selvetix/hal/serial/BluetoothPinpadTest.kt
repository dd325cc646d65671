package br.com.calnolio.selvetix.hal.serial

import android.Manifest
import android.bluetooth.BluetoothAdapter
import bcpinpad.BcCard
import bcpinpad.BluetoothPinpad
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.compiler.log.generated.DeviceProviderLogger
import br.com.calnolio.selvetix.hal.recorder.provider.DeviceProviderMockRecorder
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolManager
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolMessage
import br.com.calnolio.selvetix.hal.serial.bc.utils.forceTimeout
import br.com.calnolio.selvetix.hal.serial.bc.utils.toResultCode
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BluetoothPinpadTest {

    private val properties = mapOf<String, Any>("KEY_CONTEXT" to RuntimeEnvironment.getApplication())
    private val results = LinkedBlockingQueue<PinpadResult>()
    private val result = object : PinpadResultCallback {
        override fun onPinpadResult(pinpadResult: PinpadResult) { results.put(pinpadResult) }
    }
    private val callbacks = object : PinpadCallbacks {
        override fun onShowPinEntry(message: String, amount: Long, digits: Int) = 0
        override fun onShowMenu(eventId: Int, eventParam: String, items: Array<PinpadCallbacks.MenuItem>,
                                menuResult: PinpadCallbacks.MenuResult) = Unit
        override fun onEvent(eventId: Int, eventParam: String) = 0
        override fun onAbort() = Unit
    }

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** The socket that the terminal gets for [ADDRESS]. */
    private fun socket() = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
        .createRfcommSocketToServiceRecord(BTCommunicationChannel.UUID_CONNECTION)

    private fun pinpadOn(standIn: BluetoothPinpad): BluetoothPinpad =
        standIn.also { shadowOf(socket()).let { s -> it.serve(s.outputStreamSink, s.inputStreamFeeder) } }

    private fun next() = results.poll(10, TimeUnit.SECONDS)!!

    @Test
    fun runsACardSessionOverBluetooth() {
        val card = BcCard(3, "4111111111111111", "301231", "CARDHOLDER/TEST", "A0000000031010", "CREDITO",
            mapOf("9F26" to "1122334455667788", "82" to "5800"), pin = "1234")
        val standIn = pinpadOn(BluetoothPinpad(card))
        val pinpad: Pinpad = AutoProvider.provider.getPinpad(properties, mutableMapOf(), callbacks)

        assertEquals(0, pinpad.open(ADDRESS))
        assertTrue(pinpad.getInfo("00").output.endsWith(standIn.serial.padEnd(20)))
        assertEquals(0, pinpad.tableLoadInit("160000000042"))
        assertEquals(0, pinpad.tableLoadRec("01" + "02410105" + "07A0000000031010"))
        assertEquals(0, pinpad.tableLoadEnd())
        assertEquals("0000000042", pinpad.getTimeStamp("16").output)
        assertEquals(10, pinpad.changeParameter("00"))

        assertEquals(0, pinpad.getCard("1699" + "000000001000" + "261216120000" + "0000000042", result))
        next().run {
            assertEquals(0, resultCode)
            assertEquals("4111111111111111", output.substring(235, 251))
            assertEquals("05", output.substring(7, 9))
        }
        assertEquals(0, pinpad.goOnChip("000000001000000000000000" + "010", "0039F2682", "", result))
        next().run {
            assertEquals("2", output.take(1))
            assertTrue(output.endsWith("9F26081122334455667788" + "82025800"))
        }
        val approved = pinpad.finishChip("0000000000", "0018A")
        assertEquals("0" + "004" + "8A023030", approved.output.take(12))
        assertEquals(0, pinpad.close("BYE"))
        assertEquals(listOf("BYE"), standIn.shown)
    }

    @Test
    fun openingAnAddressWithNoPinpadFails() {
        // Nothing answers the page: the socket's connect fails.
        socket().let { it.close(); shadowOf(it).setConnectException(IOException("no device")) }
        assertEquals(31, AutoProvider.provider.getPinpad(properties, mutableMapOf(), callbacks).open(ADDRESS))
    }

    @Test
    fun framesCarryLengthsAndAChecksumThatTheBuilderReads() {
        val message = ProtocolMessage("GIN", 0, "AB")
        val frame = message.frame()
        assertArrayEquals(byteArrayOf(0x16) + "GIN000002AB".toByteArray() + 0x17 + 0x8A.toByte() + 0xA2.toByte(), frame)
        val builder = ProtocolMessage.Builder()
        frame.forEach { builder.put(it) }
        assertTrue(builder.complete())
        assertEquals(message, builder.build())
    }

    @Test
    fun aFrameWithABadChecksumIsRefusedAndReadAgain() {
        val socket = shadowOf(socket())
        val channel = BTCommunicationChannel().apply { setup(mapOf(BTCommunicationChannel.BT_ADDRESS to ADDRESS)) }
        val good = ProtocolMessage("GIN", 0, "AB").frame()
        val bad = good.copyOf().also { it[it.size - 1] = (it.last() + 1).toByte() }
        socket.inputStreamFeeder.run { write(bad + good); flush() }
        val received = runBlocking { channel.connect(); ProtocolManager(channel).receive() }
        assertEquals(ProtocolMessage("GIN", 0, "AB"), received)
        assertArrayEquals(byteArrayOf(0x15, 0x06), ByteArray(2).also { socket.outputStreamSink.read(it) })
    }

    @Test
    fun failuresBecomeResultCodes() {
        val timeout = runCatching { runBlocking { forceTimeout<Unit>() } }.exceptionOrNull() as Exception
        assertEquals(12, timeout.toResultCode())
        assertEquals(13, CancellationException().toResultCode())
        assertEquals(31, IOException().toResultCode())
    }

    @Test
    fun recordsAndTracesAPinpadSession() {
        pinpadOn(BluetoothPinpad())
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            val pinpad = DeviceProviderMockRecorder(DeviceProviderLogger(AutoProvider.provider))
                .getPinpad(properties, mutableMapOf(), callbacks)
            pinpad.open(ADDRESS)
            pinpad.getInfo("00")
            pinpad.close()
        } finally {
            System.setOut(console)
        }
        val lines = out.toString().lines()
        val recorded = lines.filter { it.contains("PinpadMockRecorder - ") }
            .map { JsonParser.parseString(it.substringAfter(" - ")).asJsonObject }
        assertEquals(listOf("OPN", "GIN", "CLO"), recorded.mapNotNull { it.getAsJsonObject("PinpadCommand")?.get("command")?.asString })
        val info = recorded.mapNotNull { it.getAsJsonObject("PinpadResult") }.single { it["command"].asString == "GIN" }
        assertTrue(info["output"].asString.contains("BTPP0001"))
        assertTrue(recorded.any { it.has("delay") })
        assertTrue(lines.any { it.contains("PinpadLogger - getInfo = ") })
    }

    private companion object {
        const val ADDRESS = "00:11:22:33:44:55"
    }
}
