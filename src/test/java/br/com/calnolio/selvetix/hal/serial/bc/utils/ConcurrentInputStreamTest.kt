package br.com.calnolio.selvetix.hal.serial.bc.utils

import java.io.InputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import org.junit.Assert.assertEquals
import org.junit.Test

class ConcurrentInputStreamTest {

    @Test
    fun aReaderThatCameWhileAByteWasReadGetsItEvenIfTheByteIsOutBeforeItWaits() {
        lateinit var replays: ReentrantLock
        lateinit var waiter: Thread
        // The pinpad's EOT arrives while a second reader comes: that reader is held on its way to
        // the wait until the first reader has handed the byte out.
        val shared = ConcurrentInputStream(object : InputStream() {
            override fun read(): Int {
                replays.lock()
                waiter.start()
                while (!replays.hasQueuedThread(waiter)) Thread.sleep(1)
                return 0x04
            }
        })
        replays = ConcurrentInputStream::class.java.getDeclaredField("lockReplays")
            .apply { isAccessible = true }.get(shared) as ReentrantLock
        val replayed = CompletableFuture<Int>()
        waiter = Thread { replayed.complete(shared.read()) }.apply { isDaemon = true }

        assertEquals(0x04, shared.read())
        replays.unlock()
        assertEquals(0x04, replayed.get(5, TimeUnit.SECONDS))
    }
}
