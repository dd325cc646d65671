/*
 * Encodes and decodes framed serial messages. A ProtocolMessage checks its command, optional
 * result and parameters and turns them into a text payload. It frames that payload as SYN,
 * payload, ETB and a CRC-16 taken over payload plus ETB. Builder takes a received frame one byte
 * at a time through put and tracks its progress with a step machine. build then parses the stored
 * bytes back into a message, and reset must come before the next frame.
 */
package br.com.calnolio.selvetix.hal.serial.bc.protocol

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolConstants.Companion.ETB
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolConstants.Companion.SYN
import br.com.calnolio.selvetix.hal.serial.bc.utils.toSerialByteArray
import java.nio.ByteBuffer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Throws IllegalArgumentException unless command is three uppercase letters, result is null or
 * three digits, and each parameter has at most 999 characters, the most a three-digit length field
 * can hold.
 */
data class ProtocolMessage constructor(val command: String, val result: String? = null, val params: Array<String> = arrayOf()) {

    init {
        if (result != null && !RESULT_VALIDATION.matches(result)) {
            throw IllegalArgumentException("Parameter 'result' must have DDD format")
        }
        if (!COMMAND_VALIDATION.matches(command)) {
            throw IllegalArgumentException("Parameter 'command' must have AAA format")
        }
        params.forEach {
            if (it.length > 999) {
                throw IllegalArgumentException("Each entry of parameter 'params' must not exceed 999 in length")
            }
        }
    }

    /**
     * Zero-pads to three digits, e.g. 5 gives "005"; 1000 or -1 give "1000" or "-01", which init
     * rejects.
     */
    constructor(command: String, result: Int, params: Array<String> = arrayOf())
            : this(command, RESULT_MASK.format(result), params)

    @Suppress("UNCHECKED_CAST")
    constructor(command: String, vararg params: String) : this(command, result = null, params = params as Array<String>)

    constructor(command: String, result: Int, param: String) : this(command, result, arrayOf(param))

    /**
     * Payload: command, then the result if any, then each parameter after its three-digit length;
     * e.g. command OPN, no result and parameter AB give OPN002AB.
     */
    private val data by lazy {
        with(StringBuilder()) {
            append(command)
            append(result ?: NOTHING)
            params.forEach {
                append(PARAM_LEN_MASK.format(it.length))
                append(it)
            }
            toString()
        }
    }

    /**
     * Big-endian CRC bytes over payload plus ETB, computed on first use.
     */
    private val crc16: ByteArray by lazy {
        val crc = ByteBuffer.allocate(CRC_LEN)
        crc.putShort(crc16(data.toSerialByteArray() + ETB)).array()
    }

    private val resultCode get() = result?.toInt()

    // CRC-16 with polynomial 0x1021 and initial value 0
    private fun crc16(buffer: ByteArray): Short {
        // Each input byte is placed in bits 8 to 15. For each bit, the register shifts left and
        // XORs in the polynomial when bit 15 of register XOR data is set. Only bit 15 is tested,
        // so higher bits left by shifts or sign extension never reach the low 16 bits returned.
        var crc = 0
        buffer.forEach { b ->
            var byte = b.toInt() shl 8 and 0xFFFFFFFF.toInt()
            for (i in 0 until 8) {
                crc = if (crc xor byte and 0x8000 != 0) ((crc shl 1) and 0xFFFFFFFF.toInt()) xor CRC_MASK
                else (crc shl 1) and 0xFFFFFFFF.toInt()
                byte = (byte shl 1) and 0xFFFFFFFF.toInt()
            }
        }
        return (crc and 0xFFFF).toShort()
    }

    fun check(crc16: ByteArray) = this.crc16.contentEquals(crc16)

    fun frame() = byteArrayOf(SYN) + data.toSerialByteArray() + ETB + crc16

    fun isNotification() = command == NTM

    /**
     * Empty string for no parameters, the parameter itself for one; more throws
     * IllegalStateException.
     */
    fun output() = when (params.size) {
        NO_PARAM -> NOTHING
        ONE_PARAM -> params.single()
        else -> error("Tried to get Output of invalid Params data ('${params}')")
    }

    /**
     * No result maps to code 0; "012" gives 12.
     */
    fun toPinpadResult() = PinpadResult(command, output(), resultCode ?: 0)

    /**
     * Compares params by content, since the data class default would compare the array by
     * reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProtocolMessage

        if (command != other.command) return false
        if (result != other.result) return false
        if (!params.contentEquals(other.params)) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = command.hashCode()
        hash = 31 * hash + (result?.hashCode() ?: 0)
        hash = 31 * hash + params.contentHashCode()
        return hash
    }

    /**
     * The default buffer holds 2053 bytes, so a longer frame makes put throw
     * BufferOverflowException.
     */
    class Builder(private val data: ByteBuffer = ByteBuffer.allocate(PKT_MAX_LEN)) {

        /**
         * Reads from the buffer start and skips a leading SYN. It takes three command bytes, then
         * three result bytes whenever room remains, then length-prefixed parameters up to ETB.
         */
        fun build(): ProtocolMessage {
            logger.debug("building message for frame $data")
            data.rewind()
            val bytes = ByteArray(DEFAULT_LEN)

            val array = data.array()
            if (array.first() == SYN) {
                data.get()
            }

            data.get(bytes)
            val command = bytes.toString(Charsets.UTF_8)
            var result: String? = null
            if (data.hasRemaining()) {
                data.get(bytes)
                result = bytes.toString(Charsets.UTF_8)
            }

            val params = mutableListOf<String>()
            // rewind keeps the limit, so for a buffer filled by put the limit is the capacity and
            // only the ETB peek stops this loop.
            while (data.hasRemaining()) {
                if (data[data.position()] == ETB) break
                data.get(bytes)
                // Non-digit length bytes throw NumberFormatException.
                val length = String(bytes).toInt()
                val byteArray = ByteArray(length)
                data.get(byteArray)
                params.add(byteArray.toString(Charsets.UTF_8))
            }
            val message = ProtocolMessage(
                command,
                result,
                params.toTypedArray()
            )

            // The checksum is tested only if ETB follows. Then fewer than two remaining bytes, or
            // a mismatch with the checksum recomputed from the parsed fields, throw
            // SecurityException.
            if (data.hasRemaining() && data.get() == ETB) {
                if (data.remaining() < CRC_LEN) throw SecurityException("Checksum failed")
                val crc = ByteArray(CRC_LEN)
                data.get(crc)
                if (!message.check(crc)) throw SecurityException("Checksum failed")
            }
            return message
        }

        fun complete() = step == PackageMessageStep.COMPLETE

        fun crc16() = step == PackageMessageStep.CRC16

        fun data() = step == PackageMessageStep.DATA

        fun empty() = step == PackageMessageStep.EMPTY

        fun etb() = step == PackageMessageStep.ETB

        private var step: PackageMessageStep = PackageMessageStep.EMPTY

        /**
         * Bytes before SYN are dropped. Steps: SYN, DATA until an ETB, then two bytes counted, not
         * inspected, as the checksum, then COMPLETE.
         */
        fun put(byte: Byte) {
            logger.trace("builder.put(byte = {})", byte)
            if (step != PackageMessageStep.EMPTY || byte == SYN) {
                data.put(byte)
            }
            step = when {
                step == PackageMessageStep.EMPTY -> {
                    if (byte == SYN) {
                        PackageMessageStep.SYN
                    } else PackageMessageStep.EMPTY
                }
                // The byte right after SYN enters DATA even if it is ETB.
                step == PackageMessageStep.SYN -> PackageMessageStep.DATA
                step == PackageMessageStep.DATA -> {
                    if (byte == ETB) {
                        PackageMessageStep.ETB
                    } else PackageMessageStep.DATA
                }
                step == PackageMessageStep.ETB -> PackageMessageStep.CRC16
                // A put after COMPLETE falls to the else branch and throws IllegalStateException.
                step == PackageMessageStep.CRC16 -> PackageMessageStep.COMPLETE

                else -> error("Step is $step and received byte '$byte'")
            }
        }

        /**
         * clear resets position and limit without erasing old bytes.
         */
        fun reset() {
            step = PackageMessageStep.EMPTY
            data.clear()
        }

        fun syn() = step == PackageMessageStep.SYN

        enum class PackageMessageStep {
            EMPTY,
            SYN,
            DATA,
            ETB,
            CRC16,
            COMPLETE
        }

    }

    companion object {
        const val NTM = "NTM"

        private val RESULT_VALIDATION = Regex("[0-9]{3}")
        private val COMMAND_VALIDATION = Regex("[A-Z]{3}")

        private const val NO_PARAM = 0
        private const val ONE_PARAM = 1

        private const val NOTHING = ""

        private const val RESULT_MASK = "%03d"
        private const val PARAM_LEN_MASK = "%03d"

        private const val SYN_LEN = 1
        private const val DEFAULT_LEN = 3
        private const val ETB_LEN = 1
        private const val CRC_LEN = 2

        private const val DATA_BUFFER_LEN = 2049 // Max data buffer size
        /**
         * 1 + 2049 + 1 + 2 = 2053 bytes.
         */
        private const val PKT_MAX_LEN = SYN_LEN + DATA_BUFFER_LEN + ETB_LEN + CRC_LEN

        private const val CRC_MASK = 0x1021

        private val logger: Logger = LoggerFactory.getLogger("ProtocolMessage")
    }
}
