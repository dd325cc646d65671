package br.com.calnolio.selvetix.hal.serial.bc.protocol

import br.com.calnolio.selvetix.hal.serial.bc.comm.CommunicationChannel
import java.util.ArrayDeque
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ProtocolManagerTest {

    /** A channel whose pinpad sends [incoming] and records what the terminal sends back. */
    private class Channel(incoming: ByteArray) : CommunicationChannel {
        val incoming = ArrayDeque(incoming.toList())
        val sent = mutableListOf<Byte>()
        override suspend fun disconnect() {}
        override suspend fun receive(): Byte = incoming.removeFirst()
        override suspend fun send(buffer: ByteArray) { sent += buffer.toList() }
        override suspend fun send(value: Byte) { sent += value }
        override suspend fun connect() {}
        override fun setup(properties: Map<String, Any>) {}
    }

    @Test
    fun aReplyWhoseChecksumHoldsTheEotByteIsRead() {
        // The first reply of the kind whose CRC has a byte equal to EOT (0x04).
        val reply = (0..9999).map { ProtocolMessage("GIN", 0, "$it") }
            .first { message -> message.frame().takeLast(2).contains(0x04.toByte()) }
        val channel = Channel(reply.frame())

        assertEquals(reply, runBlocking { ProtocolManager(channel).receive() })
        assertEquals(listOf(0x06.toByte()), channel.sent)
    }
}
