/*
 * Runs a framed request and reply protocol over a byte channel, using single control bytes: ACK,
 * NAK, EOT and CAN. send writes a frame and reads one reply byte. receive collects incoming bytes
 * in the builder until a frame is complete, then acknowledges it. The exchangeAsync methods send
 * at once and read the reply in a coroutine stored in execution. Later sends and aborts join that
 * coroutine before going on.
 */
package br.com.calnolio.selvetix.hal.serial.bc.protocol

import br.com.calnolio.selvetix.hal.serial.bc.comm.CommunicationChannel
import br.com.calnolio.selvetix.hal.serial.bc.utils.whenBlockedAsync

import java.util.concurrent.CancellationException
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

import org.slf4j.LoggerFactory

/**
 * Each retry counter starts at 1, and a failure seen with attempt 3 throws, so each operation gets
 * three tries.
 */
@Suppress("MagicNumber")
class ProtocolManager(
    private val channel: CommunicationChannel,
    private val builder: ProtocolMessage.Builder = ProtocolMessage.Builder(),
    private val scope: CoroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
) {
    companion object {
        private val logger = LoggerFactory.getLogger("ProtocolManager")
        /**
         * Milliseconds, as withTimeout reads it.
         */
        const val SYNC_COMMAND_TIME = 10000L
    }

    /**
     * Kept apart from scope, whose default is a single thread, so the CAN can go out while an
     * exchange holds that thread.
     */
    val aborting = CoroutineScope(Dispatchers.Default)

    var execution: Deferred<ProtocolMessage>? = null

    /**
     * Retries any number of times; it returns only when a frame arrives or another exception
     * escapes.
     */
    private tailrec suspend fun receiveIgnoringTimeout(): ProtocolMessage =
        try {
            receive()
        } catch (ex: TimeoutCancellationException) {
            receiveIgnoringTimeout()
        }

    suspend fun abort(attempt: Int = 1) {
        execution?.cancel()

        // CAN
        val send = aborting.whenBlockedAsync {
            channel.send(0x18.toByte())
        }

        try {
            // Wait for the EOT that confirms the abort
            while (true) {
                // A timeout here starts a new CAN attempt; await also rethrows a failure of the
                // CAN send.
                val byte = channel.receive()
                send.await()
                if (byte == 0x04.toByte()) break
            }
        } catch (ex: TimeoutCancellationException) {
            if (attempt >= 3) {
                logger.error("More than 3 EOT tried")
                throw CancellationException("Failed to receive EOT")
            }

            abort(attempt + 1)
        }

        // Returns only once the cancelled reply coroutine has finished.
        execution?.join()
    }

    suspend fun exchangeAsync(message: ProtocolMessage): Deferred<ProtocolMessage> {
        send(message)

        return scope.async {
            // If no frame arrives within 10000 ms, the deferred fails with
            // TimeoutCancellationException.
            withTimeout(SYNC_COMMAND_TIME) { receive() }
        }.also { this.execution = it }
    }

    suspend fun exchangeAsync(
        message: ProtocolMessage,
        notification: (ProtocolMessage) -> Unit
    ): Deferred<ProtocolMessage> {
        send(message)

        return scope.async {
            // Has no overall time limit; each notification goes to the callback until a frame that
            // is not a notification arrives.
            var ptr = receiveIgnoringTimeout()
            while(ptr.isNotification()) {
                notification(ptr)
                ptr = receiveIgnoringTimeout()
            }
            ptr
        }.also { this.execution = it }
    }

    suspend fun receive(attempt: Int = 1): ProtocolMessage {
        // Drops bytes left over from an earlier failed attempt.
        builder.reset()
        try {
            while (true) {
                val byte = channel.receive()
                // EOT, except as one of the two CRC bytes after ETB, which may take any value
                if (byte == 0x04.toByte() && !builder.etb() && !builder.crc16()) throw CancellationException("EOT received")

                builder.put(byte)
                if (builder.complete()) {
                    val msg = builder.build()
                    // ACK
                    channel.send(0x06.toByte())
                    return msg
                }
            }
        } catch (ex: SecurityException) {
            if (attempt >= 3) {
                logger.error("More than 3 NAK sent")
                throw CancellationException("Failed CRC 3x")
            }
            // NAK
            channel.send(0x15.toByte())
            return receive(attempt + 1)
        }
    }

    suspend fun send(message: ProtocolMessage, attempt: Int = 1) {
        // As after abort, a new frame waits until the last exchange has read and acknowledged its
        // reply: the pinpad would take the frame for the acknowledgement it waits for.
        execution?.join()
        channel.send(message.frame())

        // Only the single reply byte is read; any other value is logged and send returns normally.
        when (channel.receive()) {
            // ACK
            0x06.toByte() -> {
                logger.info("ACK confirmed for ${message.command}")
                return
            }
            // NAK
            0x15.toByte() -> {
                if (attempt >= 3) {
                    logger.error("More than 3 NAK received")
                    throw CancellationException("Received NAK x3")
                }
                send(message, attempt + 1)
            }
            // EOT
            0x04.toByte() -> throw CancellationException("Send was cancelled with EOT")
            else -> logger.error("Ignoring byte that is not NAK, ACK or EOT")
        }
    }

    /**
     * Only opens or closes the channel; scope and aborting stay as they are.
     */
    suspend fun start() {
        channel.connect()
    }

    suspend fun stop() {
        channel.disconnect()
    }
}
