// Stands in for an external pinpad that speaks the BC protocol over Bluetooth (serial port profile):
// the device on the other end of the terminal's RFCOMM socket (under Robolectric, the two pipes of the
// shadow BluetoothSocket). It checks and acknowledges each frame, answers from the card the run sets
// and the tables the terminal loads into it, and answers CAN with EOT.
package bcpinpad

import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolConstants
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolMessage
import codec.tlv.ByteUtils
import codec.tlv.Tlv
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * A card in front of the pinpad: [type] 0 magnetic stripe, 3 chip (no [aid]: a chip that answers
 * nothing), 6 contactless chip. A card that [declines] refuses the payment offline.
 */
class BcCard(
    val type: Int,
    val pan: String,
    val expiry: String, // YYMMDD
    val holder: String,
    val aid: String = "",
    val label: String = "",
    val tags: Map<String, String> = emptyMap(), // EMV tag -> value, both hex
    val pin: String? = null, // typed for online PIN; null when the card asks for none
    val serviceCode: String = "201",
    val declines: Boolean = false
) {
    val track2 get() = "$pan=${expiry.take(4)}$serviceCode"
    val track1 get() = "B$pan^$holder^${expiry.take(4)}$serviceCode"

    /** The chip's data objects: the run's tags, then those its application, PAN and holder give. */
    val chip get() = tags + mapOf("84" to aid, "5A" to pan.padEnd(pan.length + pan.length % 2, 'F'),
        "57" to "${pan}D${expiry.take(4)}$serviceCode".let { it.padEnd(it.length + it.length % 2, 'F') },
        "5F24" to expiry, "5F20" to ByteUtils.bytesToHex(holder.toByteArray()),
        "50" to ByteUtils.bytesToHex(label.toByteArray())).filterValues { it.isNotEmpty() }
}

/**
 * The card in front of the pinpad ([card]) may change while it serves: the customer inserts, taps or
 * swipes it, or takes it away. The pinpad waits up to [timeout] ms for a card (CKE) or its removal
 * (RMC), and gives up waiting on CAN.
 */
class BluetoothPinpad(@Volatile var card: BcCard? = null, val serial: String = "BTPP0001") {
    val shown = mutableListOf<String>()
    /** The command codes received, in order, and CAN for each abort. */
    val received: MutableList<String> = CopyOnWriteArrayList()
    var timeout = 5_000L
    private lateinit var input: InputStream
    private lateinit var output: OutputStream
    private val timestamps = mutableMapOf<String, String>()
    private val tables = mutableMapOf<String, List<String>>()
    private var loading: Pair<String, String>? = null
    private val records = mutableListOf<String>()
    private var open = false
    private var ksn = 0L

    /** Reads the terminal's bytes from [input] and writes the answers to [output] on its own thread, until closed. */
    fun serve(input: InputStream, output: OutputStream) = thread(isDaemon = true, name = "bc-pinpad") {
        this.input = input
        this.output = output
        try {
            while (true) {
                val request = receive(input, output) ?: continue
                received += request.command
                try { send(answer(request)) } catch (e: Aborted) { continue }
                if (request.command == "CLO") break // the terminal drops the link after closing
            }
        } catch (e: IOException) {
        }
    }

    /** Writes a frame until the terminal acknowledges it, three times at most; CAN instead aborts. */
    private fun send(message: ProtocolMessage) {
        var tries = 0
        do {
            output.write(message.frame()); output.flush()
        } while (read(input).also { if (it == CAN) aborted() } == NAK && ++tries < 3)
    }

    private class Aborted : Exception()

    /** The terminal's CAN: EOT, and the command ends with no answer. */
    private fun aborted(): Nothing {
        received += "CAN"
        output.write(EOT); output.flush()
        throw Aborted()
    }

    /** Waits for [found] to give an answer; PP_TIMEOUT after [timeout] ms; on CAN, EOT and no answer. */
    private fun waitFor(found: () -> Any?): Any {
        val deadline = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < deadline) {
            found()?.let { return it }
            if (input.available() > 0 && input.read() == CAN) aborted()
            Thread.sleep(5)
        }
        return PP_TIMEOUT
    }

    private fun read(input: InputStream): Int {
        while (input.available() == 0) Thread.sleep(2)
        return input.read()
    }

    /** One frame of the terminal, acknowledged; null after a bad frame (NAK) or an abort (EOT). */
    private fun receive(input: InputStream, output: OutputStream): ProtocolMessage? {
        when (read(input)) {
            CAN -> { received += "CAN"; output.write(EOT); output.flush(); return null }
            SYN -> Unit
            else -> return null
        }
        val data = StringBuilder()
        var b = read(input)
        while (b != ETB) { data.append(b.toChar()); b = read(input) }
        val crc = byteArrayOf(read(input).toByte(), read(input).toByte())
        val message = runCatching { parse(data.toString()) }.getOrNull()
        val ok = message != null && message.check(crc)
        output.write(if (ok) ACK else NAK); output.flush()
        return if (ok) message else null
    }

    private fun parse(data: String): ProtocolMessage {
        val params = mutableListOf<String>()
        var pos = 3
        while (pos < data.length) {
            val len = data.substring(pos, pos + 3).toInt()
            params += data.substring(pos + 3, pos + 3 + len)
            pos += 3 + len
        }
        require(pos == data.length)
        return ProtocolMessage(data.substring(0, 3), *params.toTypedArray())
    }

    private fun answer(m: ProtocolMessage): ProtocolMessage {
        val input = m.params.firstOrNull() ?: ""
        if (!open && m.command != "OPN") return ProtocolMessage(m.command, PP_NOTOPEN)
        val output: Any = when (m.command) {
            "OPN" -> { open = true; "" }
            "CLO" -> { open = false; shown += input; "" }
            "DSP", "DEX" -> { shown += input; "" }
            "GIN" -> if (input == "00") "BT PINPAD".padEnd(20) + "BC".padEnd(19) + "1" + "1.0".padEnd(20) +
                    "2.12" + "1.0".padEnd(16) + serial.padEnd(20) else PP_INVPARM
            "GTS" -> timestamps[input.take(2)] ?: "0".repeat(10)
            "TLI" -> { loading = input.take(2) to input.substring(2, 12); records.clear(); "" }
            "TLR" -> if (loading == null) PP_INVCALL else loadRecords(input)
            "TLE" -> loading?.let { (acquirer, timestamp) ->
                tables[acquirer] = records.toList(); timestamps[acquirer] = timestamp; loading = null; ""
            } ?: PP_INVCALL
            "CKE" -> waitFor { card?.let { event(it, input) } }
            "GCR" -> card?.let { getCard(it, input, m.params.getOrElse(1) { "" }) } ?: PP_NOCARD
            "GOC" -> card?.let { goOnChip(it, input, m.params.getOrElse(1) { "" }) } ?: PP_NOCARD
            "FNC" -> card?.let { finishChip(it, input, m.params.getOrElse(1) { "" }) } ?: PP_NOCARD
            "GDU" -> nextKsn()
            "GEN" -> generic(input)
            "RMC" -> { shown += input; waitFor { if (inSlot() == null) "" else null } }
            else -> PP_INVCALL
        }
        return if (output is Int) ProtocolMessage(m.command, output)
        else if (output == "") ProtocolMessage(m.command, 0) else ProtocolMessage(m.command, 0, output as String)
    }

    // Records as the terminal sends them: a two-digit count, then each record led by its 3-digit length.
    private fun loadRecords(input: String): Any {
        var pos = 2
        repeat(input.take(2).toIntOrNull() ?: return PP_INVPARM) {
            val len = input.substring(pos, pos + 3).toIntOrNull() ?: return PP_INVPARM
            if (pos + len > input.length) return PP_INVPARM
            records += input.substring(pos, pos + len)
            pos += len
        }
        return ""
    }

    // Flags in the order key, magnetic stripe, chip, contactless; null while no card asked for is there.
    private fun event(card: BcCard, flags: String): Any? = when {
        card.type == 0 && flags.getOrNull(1) == '1' -> "1" + tracks(card)
        card.type == 3 && flags.getOrNull(2) == '1' -> "21"
        card.type == 6 && flags.getOrNull(3) == '1' -> "31"
        else -> null
    }

    private fun inSlot() = card?.takeIf { it.type == 3 }

    // Input: "04", the length of the rest, then a function: 01 card presence, 04 the chip's tags (led
    // by their length). Each answer opens with the chip slot: "000" empty, else "1" and the card's kind.
    private fun generic(input: String): Any {
        val slot = inSlot()?.let { "1" + "%02d".format(it.type) } ?: "000"
        return when (input.substring(5, 7)) {
            "01" -> slot
            "04" -> inSlot()?.let { chip ->
                val data = tlv(chip, input.drop(10))
                slot + "%03d".format(data.length / 2) + data
            } ?: PP_NOCARD
            else -> PP_INVPARM
        }
    }

    private fun tracks(card: BcCard) = "%02d".format(card.track1.length) + card.track1.padEnd(76) +
            "%02d".format(card.track2.length) + card.track2.padEnd(37) + "000" + "".padEnd(104)

    // Input: acquirer, application type, amount, date, time, table timestamp, ...; then the tags wanted.
    private fun getCard(card: BcCard, input: String, tags: String): Any {
        val acquirer = input.take(2)
        if (input.length < 38 || input.substring(28, 38) != (timestamps[acquirer] ?: "0".repeat(10))) return PP_TABEXP
        if (card.type == 3 && card.aid.isEmpty()) return PP_DUMBCARD
        val index = if (card.type == 0) "00" else tables[acquirer].orEmpty().firstOrNull {
            it.length > 10 && it[3] == '1' && it.substring(10).startsWith(card.aid)
        }?.substring(6, 8) ?: return PP_NOAPPLIC
        return "%02d".format(card.type) + "0" + input.substring(2, 4) + "00" + index + tracks(card) +
                "%02d".format(card.pan.length) + card.pan.padEnd(19) + "00" + card.label.padEnd(16) + card.serviceCode +
                card.holder.padEnd(26) + card.expiry + "00" + "076" + "000".padEnd(33) + tlv(card, tags.drop(3))
    }

    // Input: amount, cashback, exception list, can go online, ...; then the tags wanted. The customer
    // types the PIN on the pinpad, which shows a star per digit.
    private fun goOnChip(card: BcCard, input: String, tags: String): Any {
        val online = input.getOrNull(25) == '1'
        card.pin?.indices?.forEach { send(ProtocolMessage("NTM", 2, "PIN " + "*".repeat(it + 1))) }
        val pin = card.pin?.let { pinBlock(it, card.pan) to nextKsn() }
        val decision = if (card.declines) "1" else if (online) "2" else "0"
        val data = tlv(card, tags.drop(3), "9F27" to mapOf("1" to "00", "2" to "80", "0" to "40").getValue(decision))
        return decision + "0000" + (if (pin != null) "1" else "0") +
                (pin?.first ?: " ".repeat(16)) + (pin?.second ?: " ".repeat(20)) +
                "000" + "%03d".format(data.length / 2) + data
    }

    // Input: communication status, issuer kind, authorisation response code, issuer data, ...
    private fun finishChip(card: BcCard, input: String, tags: String): Any {
        val arc = input.substring(2, 4)
        val decision = when {
            input[0] != '0' -> "1"
            arc == "00" -> "0"
            else -> "2"
        }
        val data = tlv(card, tags.drop(3), "9F27" to if (decision == "0") "40" else "00",
            "8A" to ByteUtils.bytesToHex(arc.toByteArray()))
        return decision + "%03d".format(data.length / 2) + data + "00"
    }

    // The card's value of each wanted tag (all of them when none is named) as TLV, computed ones first.
    private fun tlv(card: BcCard, wanted: String, vararg computed: Pair<String, String>): String {
        val values = card.chip + computed
        val names = mutableListOf<String>()
        val bytes = ByteUtils.hexToBytes(wanted)
        var pos = 0
        while (pos < bytes.size) {
            val size = Tlv.tagFieldSize(bytes, pos)
            names += ByteUtils.bytesToHex(bytes.copyOfRange(pos, pos + size))
            pos += size
        }
        return (names.ifEmpty { values.keys.toList() }).mapNotNull { name ->
            values.entries.firstOrNull { it.key.equals(name, true) }?.let {
                ByteUtils.bytesToHex(Tlv.of(it.key, ByteUtils.hexToBytes(it.value)).encoded)
            }
        }.joinToString("")
    }

    // ISO 9564 format 0: the PIN field XOR the 12 rightmost PAN digits before the check digit.
    private fun pinBlock(pin: String, pan: String): String {
        val field = ("0" + pin.length.toString(16) + pin).padEnd(16, 'F')
        val account = "0000" + pan.dropLast(1).takeLast(12)
        return field.zip(account) { a, b -> (a.digitToInt(16) xor b.digitToInt(16)).toString(16) }
            .joinToString("").uppercase()
    }

    private fun nextKsn() = "FFFF" + serial.toByteArray().joinToString("") { "%02X".format(it) }.take(10).padEnd(10, '0') +
            "%06X".format(++ksn)

    companion object {
        private val SYN = ProtocolConstants.SYN.toInt()
        private val ETB = ProtocolConstants.ETB.toInt()
        private val ACK = ProtocolConstants.ACK.toInt()
        private val NAK = ProtocolConstants.NAK.toInt()
        private val EOT = ProtocolConstants.EOT.toInt()
        private val CAN = ProtocolConstants.CAN.toInt()
        const val PP_INVCALL = 10
        const val PP_INVPARM = 11
        const val PP_TIMEOUT = 12
        const val PP_NOTOPEN = 15
        const val PP_TABEXP = 20
        const val PP_NOAPPLIC = 22
        const val PP_NOCARD = 43
        const val PP_DUMBCARD = 60
    }
}
