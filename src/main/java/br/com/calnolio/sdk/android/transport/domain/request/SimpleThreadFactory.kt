/*
 * Builds uniquely named threads, using atomic counters so pool and thread numbers stay distinct
 * even under concurrent calls.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * A simple thread factory that creates daemon threads with normal priority,
 * named "sdk-http-<pool>-thread-<thread>".
 */
internal class SimpleThreadFactory : ThreadFactory {

    companion object {
        private val poolNumber = AtomicInteger(1)
    }

    private val group: ThreadGroup = Thread.currentThread().threadGroup
    private val threadNumber = AtomicInteger(1)
    /**
     * The pool number is read once per factory from the shared counter, so the first factory gets
     * 1 and the second 2, while each factory's threads count 1, 2, 3.
     */
    private val namePrefix = "sdk-http-${poolNumber.getAndIncrement()}-thread-"

    private fun getThreadName(): String {
        return namePrefix + threadNumber.getAndIncrement()
    }

    override fun newThread(runnable: Runnable): Thread {
        // The group comes from the thread that built the factory, and a stack size of 0 keeps the
        // default.
        val thread = Thread(group, runnable, getThreadName(), 0)
        thread.isDaemon = true
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        return thread
    }
}
