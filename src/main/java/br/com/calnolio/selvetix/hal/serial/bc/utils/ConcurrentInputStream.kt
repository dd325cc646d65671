/*
 * Shares single-byte reads among concurrent callers. Whichever thread wins the flag reads from the
 * wrapped stream and records the byte or the thrown error, then wakes the others, which return
 * that same byte or rethrow that same error. Array reads, skip, mark, reset, available and close
 * go straight to the wrapped stream without this coordination.
 */
package br.com.calnolio.selvetix.hal.serial.bc.utils

import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ConcurrentInputStream(private val stream: InputStream) : InputStream() {

    private var replay: Int? = null
    private var replayError: Throwable? = null
    private val lockReplays = ReentrantLock()
    private val replayCondition = lockReplays.newCondition()
    private val isFirstRunning = AtomicBoolean(false)

    override fun available(): Int = stream.available()

    override fun close() = stream.close()

    @Synchronized
    fun firstConcurrentExecution(): Boolean {
        // Only one caller gets true until releaseReplays clears the flag.
        return isFirstRunning.compareAndSet(false, true)
    }

    override fun mark(readlimit: Int) = stream.mark(readlimit)

    override fun markSupported(): Boolean = stream.markSupported()

    override fun read(): Int {
        return if (firstConcurrentExecution()) {
            try {
                // Clearing replayError keeps an earlier failure from being rethrown to the waiters
                // of this read.
                stream.read().also { replay = it; replayError = null }
            } catch (e: Throwable) {
                replayError = e
                throw e
            } finally {
                // Runs on success and failure alike, so waiters are woken either way.
                releaseReplays()
            }
        } else {
            // Concurrent readers wait for the first reader and replay its byte
            lockReplays.withLock {
                // The loop re-checks the flag after every wakeup, including spurious ones.
                while (isFirstRunning.get()) replayCondition.await()
                replayError?.let { throw it }
                replay!!
            }
        }
    }

    @Synchronized
    fun releaseReplays() = lockReplays.withLock {
        // Clearing the flag and signalling under the lock means a waiter cannot test the flag and
        // then miss the signal.
        isFirstRunning.set(false)
        replayCondition.signalAll()
    }

    override fun reset() = stream.reset()

    override fun skip(n: Long): Long = stream.skip(n)

    override fun read(b: ByteArray?): Int = stream.read(b)

    override fun read(b: ByteArray?, off: Int, len: Int): Int = stream.read(b, off, len)
}
