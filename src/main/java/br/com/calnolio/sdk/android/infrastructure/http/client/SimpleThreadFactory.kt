/*
 * Creates daemon threads at normal priority, named per factory: async-http-client-1-thread-1, then
 * -thread-2 for the next thread. The shared poolNumber counter gives each factory instance its own
 * number. Daemon threads do not keep the JVM running.
 */
package br.com.calnolio.sdk.android.infrastructure.http.client

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class SimpleThreadFactory: ThreadFactory {

    private val group: ThreadGroup = Thread.currentThread().threadGroup
    private val threadNumber: AtomicInteger = AtomicInteger(1)
    private val namePrefix: String = "async-http-client-${poolNumber.getAndIncrement()}-thread-"

    private val threadName: String
        get() = "$namePrefix${threadNumber.getAndIncrement()}"

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(group, runnable, threadName, 0)

        thread.isDaemon = true
        when (thread.priority) {
            Thread.NORM_PRIORITY -> { }
            else -> thread.priority = Thread.NORM_PRIORITY
        }

        return thread
    }

    companion object {
        private val poolNumber: AtomicInteger = AtomicInteger(1)
    }

}
