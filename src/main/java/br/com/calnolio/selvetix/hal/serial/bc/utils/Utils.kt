package br.com.calnolio.selvetix.hal.serial.bc.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

private const val DELAY_TIME_FOR_TIMEOUT = 10L

/**
 * Simulate bytes as if they were unsigned: each int is truncated to a byte.
 */
fun byteArrayOfInts(vararg ints: Int) = ByteArray(ints.size) { pos -> ints[pos].toByte() }

/**
 * Never returns normally, because withTimeout(0) throws TimeoutCancellationException. That is why
 * generic T can stand in for any result. The thread first sleeps 11 ms, one past
 * DELAY_TIME_FOR_TIMEOUT.
 */
suspend fun <T> forceTimeout(): T {
    Thread.sleep(DELAY_TIME_FOR_TIMEOUT + 1)
    withTimeout(0) {
        delay(1)
    }
    error("Should not reach here")
}

@OptIn(ExperimentalContracts::class)
inline fun <reified T : Throwable, U> ignoringException(block: () -> U): U {
    contract { callsInPlace(block) }
    while (true) {
        try {
            return block()
        } catch (e: Throwable) {
            if (e !is T) throw e
        }
    }
}

fun Exception.toResultCode(): Int {
    val exception = this
    // The first matching branch wins, so a timeout is tested before IOException. Anything unlisted maps
    // to 16.
    return when (exception) {
        is CancellationException -> 13
        is TimeoutCancellationException -> 12
        is IOException -> 31
        is NumberFormatException -> 11
        else -> 16
    }
}

fun String.toSerialByteArray(): ByteArray = toByteArray(Charsets.US_ASCII)

/**
 * Run a [block] asynchronously on [CoroutineScope] once the calling thread is no longer
 * RUNNABLE, probably because it is waiting for an IO read.
 *
 * The calling thread state is polled every 10ms; if the thread has terminated an
 * [IllegalStateException] is thrown instead of running [block].
 *
 * @param block to be run
 */
fun <T> CoroutineScope.whenBlockedAsync(
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    // Captured before async, because inside the coroutine currentThread would be the dispatcher's
    // thread.
    val serialThread = Thread.currentThread()
    return this.async {
        while (serialThread.state == Thread.State.RUNNABLE) {
            delay(10L)
        }

        // Any other non-runnable state, such as WAITING or BLOCKED, lets block run.
        if (serialThread.state == Thread.State.TERMINATED) {
            throw IllegalStateException("Thread is terminated")
        }

        block()
    }
}
